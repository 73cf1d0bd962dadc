/*
 * Builds and displays the app's confirmation, notice and status dialogs from one shared layout,
 * and decodes downscaled drawable resources. Callers construct a Builder with a numeric sign and
 * text, set the listeners, call create(), then call show() on the result. create() inflates a
 * layout holding many panels, uses sign to pick the visible panel and its text, and wires every
 * button to either the positive or the negative listener. show() only displays the dialog when its
 * context is an Activity that is not finishing. The static helper decodes a resource in two passes
 * so that large images are subsampled toward a maximum width.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;

/**
 * 自定义dialog
 * 
 */
public class MyDialog extends Dialog {
  /**
   * Kept from the constructor so show() can test whether the dialog belongs to a live Activity.
   */
  private Context conMenu;

  public MyDialog(Context context, int theme) {
    super(context, theme);
    conMenu = context;
  }

  public MyDialog(Context context) {
    super(context);
    conMenu = context;
  }

  @Override
  public void show() {
    // flag starts false, so a non-Activity context, such as an application context, means the
    // dialog is never shown. An Activity that is finishing is skipped as well.
    Boolean flag = false;
    if (conMenu instanceof Activity) {
      flag = !((Activity) conMenu).isFinishing();
    }
    if (flag) {
      super.show();
    }
  }

  /**
   * Settings collected here are read by create(). The view fields are filled during create(), so a
   * Builder reflects only the most recent dialog it built.
   */
  public static class Builder {
    private Context context;
    DialogInterface.OnClickListener positiveButtonClickListener,
        negativeButtonClickListener;
    /**
     * Selects the panel and wording in create(). bind is the text that is spliced into the chosen
     * case, and update holds the '|'-separated release notes used by case 7.
     */
    private int sign;
    private String bind;
    private TextView dialog_miss1,title,blood_tv,tv_phone_num,go_to_doc,dialog_missdoc,go_to_cart2,go_to_cart,dialog_miss,go_to_cart1,tv2,tv_bind,tv_msginfo,tv_OK,tv_reginfo,dialog_update,tv_msg,control_error_miss,control_dialog_miss,
        control_to_change, control_error_tv1, control_tv,go_to_choose,doc_ziliao_confirm, doc_ziliao_cancel;
    private String update;
    private View.OnClickListener clickListener;
    public boolean flag;
    RelativeLayout successful_bind,score_service,main_doc_ziliao,main_imagereginfo,main_imagedoc,successful_deal,blood_rl,main_image_update,main_image,control_error,control_nor,fail_bind,phrase_dialog;
    private ImageView gou_xuan,view;
    private LinearLayout ll,ll_dialog;
    /**
     * Only stores values. Nothing is inflated until create().
     */
    public Builder(Context context,String bind,String update,int sign) {

      this.context = context;
      this.sign=sign;
      this.bind=bind;
      this.update=update;

    }

    /**
     * The anonymous click handlers read this field when a click happens, not when create() runs.
     * It may therefore be set after create(), but it must be set before a positive button is
     * clicked.
     */
    public Builder setPositiveButton(android.content.DialogInterface.OnClickListener listener) {

      this.positiveButtonClickListener = listener;
      return this;
    }
    /**
     * Unlike the button listeners, this one is copied onto the image during create(), so it must
     * be set before create() to take effect.
     */
    public Builder setOnClickImage(android.view.View.OnClickListener listener) {

      this.clickListener = listener;
      return this;
    }

    public Builder setNegativeButton(android.content.DialogInterface.OnClickListener listener) {

      this.negativeButtonClickListener = listener;
      return this;
    }
    /**
     * Inflates the layout and assigns every view field. It then shows or fills panels according to
     * sign, attaches the click handlers, and sets the content view last.
     */
    public MyDialog create() {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final MyDialog dialog = new MyDialog(context,R.style.Dialog);
      // Inflated with a null root, so the layout's root parameters are not applied. main_image is
      // the default panel, and most cases hide it and reveal another panel in its place.
      View layout = inflater.inflate(R.layout.dialog_view, null);
      // The dialog can only close through a button handler or the timed dismiss in case 3, not
      // through a tap outside it.
      dialog.setCanceledOnTouchOutside(false);
      main_imagereginfo=(RelativeLayout) layout.findViewById(R.id.main_imagereginfo);
  		tv_OK = (TextView) layout.findViewById(R.id.tv_OK); 
  	    tv_reginfo = (TextView) layout.findViewById(R.id.tv_reginfo); 	
  	    tv_msginfo = (TextView) layout.findViewById(R.id.tv_msginfo); 
  	    main_imagedoc=(RelativeLayout) layout.findViewById(R.id.main_imagedoc);
  	    go_to_doc = (TextView) layout
  				.findViewById(R.id.go_to_doc);
  		dialog_missdoc = (TextView) layout
  				.findViewById(R.id.dialog_missdoc);
    	go_to_cart = (TextView) layout
  				.findViewById(R.id.go_to_cart);
  		dialog_miss = (TextView) layout
  				.findViewById(R.id.dialog_miss);	
      //弹框
      main_image=(RelativeLayout) layout.findViewById(R.id.main_image);
      //弹框
  	  successful_deal=(RelativeLayout) layout.findViewById(R.id.successful_deal);
  	  tv2 = (TextView) layout
  				.findViewById(R.id.tv2);
  	  tv_bind = (TextView) layout
  				.findViewById(R.id.tv_bind);
  	  go_to_cart1 = (TextView) layout
  				.findViewById(R.id.go_to_cart1);
  	  fail_bind=(RelativeLayout) layout.findViewById(R.id.fail_bind);
  	  blood_rl=(RelativeLayout) layout.findViewById(R.id.blood_rl);
  	  blood_tv=(TextView) layout.findViewById(R.id.blood_tv);
  	  view=(ImageView) layout.findViewById(R.id.blood_iv);
      // The application object supplies the screen width, which sizes the image used by cases 10
      // to 12.
      MyApp app = (MyApp) context.getApplicationContext();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
      // The image is four fifths of the screen width, and its height keeps a 499:505 ratio using
      // integer math. For example, widthPixels 1080 gives a width of 864 and a height of
      // 864*499/505 = 853.
      int width=app.widthPixels*4/5;
      layoutParams.width=width;
      layoutParams.height=width*499/505;
      view.setLayoutParams(layoutParams);
      // Left unset when no listener was given, so a tap on the image then does nothing from this
      // builder.
      if (clickListener != null) {
        view.setOnClickListener(clickListener);
      }
  	  ll_dialog=(LinearLayout) layout.findViewById(R.id.ll_dialog);
  	  tv_phone_num = (TextView) layout
  				.findViewById(R.id.tv_phone_num);
  	  go_to_cart2 = (TextView) layout
          .findViewById(R.id.go_to_cart2);
      successful_bind=(RelativeLayout) layout.findViewById(R.id.successful_bind);
      //更新
      main_image_update=(RelativeLayout) layout.findViewById(R.id.main_image_update);
  	  title = (TextView) layout
      .findViewById(R.id.title);
  	  tv_msg = (TextView) layout
        .findViewById(R.id.tv_msg);
      dialog_miss1 = (TextView) layout
              .findViewById(R.id.dialog_miss1);
      dialog_update = (TextView) layout
        .findViewById(R.id.dialog_update);
      //控血正常
      control_nor=(RelativeLayout) layout.findViewById(R.id.control_nor);
      //控血下降
  	  control_error=(RelativeLayout) layout.findViewById(R.id.control_error);
  	  control_tv=(TextView) layout.findViewById(R.id.control_tv);
  	  control_dialog_miss = (TextView) layout .findViewById(R.id.control_dialog_miss);
  	  control_to_change = (TextView) layout.findViewById(R.id.control_to_change);
  	  control_error_tv1=(TextView) layout.findViewById(R.id.control_error_tv1);
  	  control_error_miss = (TextView) layout .findViewById(R.id.control_error_miss);
  	  phrase_dialog =(RelativeLayout) layout.findViewById(R.id.phrase_dialog);
      go_to_choose=(TextView) layout
        .findViewById(R.id.go_to_choose);
    //选择资料弹框
    main_doc_ziliao =(RelativeLayout) layout.findViewById(R.id.main_doc_ziliao);
         doc_ziliao_confirm=(TextView) layout
           .findViewById(R.id.doc_ziliao_confirm);
         doc_ziliao_cancel =(TextView) layout
           .findViewById(R.id.doc_ziliao_cancel);
      // Any sign without a case, such as 16, leaves the default panel with whatever text the
      // layout defines.
      switch(sign){

        // Cases 1, 2, 6, 8, 19, 20, 21, 22 and 24 reuse the default panel and only change its
        // message and button labels. Case 2 and some others also turn the message red.
        case 1:
          tv2.setText("您确定要取消本次购买吗?");
          go_to_cart.setText("确定");
          dialog_miss.setText("取消");
          break;
        case 2:
          tv2.setText("您确认已收到货并已验收？");
          tv2.setTextColor(Color.RED);
          go_to_cart.setText("确定");
          dialog_miss.setText("取消");
          break;
        //显示一秒后自动关闭
        case 3:
          main_image.setVisibility(View.GONE);
          successful_deal.setVisibility(View.VISIBLE);
            // The no-argument Handler posts to the calling thread's looper, and the one-second
            // timer starts when create() runs, not when show() is called. The check inside run()
            // skips the dismiss if the dialog is no longer showing or its window has lost its
            // token.
            Handler  handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (dialog.isShowing() && dialog.getWindow().getDecorView().getWindowToken() != null) {
                    dialog.dismiss();
                  }
                }
              }, 1000);
          break;
        //绑定失败
        case 4:
          main_image.setVisibility(View.GONE);
          fail_bind.setVisibility(View.VISIBLE);
          // Here bind is shown as the failure message. In case 5 it goes into the phone-number
          // field instead.
          tv_bind.setText(bind);
      		break;
      	//绑定成功
        case 5:
          main_image.setVisibility(View.GONE);
          successful_bind.setVisibility(View.VISIBLE);
          tv_phone_num.setText(bind);
          break;
        case 6:
          tv2.setText("您确认取消该提醒？");
          tv2.setTextColor(Color.RED);
          go_to_cart.setText("确定");
          dialog_miss.setText("取消");
          break;
        //更新dialog
        case 7:
          main_image.setVisibility(View.GONE);
          main_image_update.setVisibility(View.VISIBLE);
          // bind holds the version text. update is split on a literal '|', which is escaped
          // because split takes a regex. Each piece is followed by a newline, so "a|b" becomes
          // "a\nb\n". Trailing empty pieces are dropped by split.
          title.setText("最新版本："+bind);
          String[] msg = update.split("\\|");
          StringBuffer mStringBuffer = new StringBuffer();
          for (int i = 0; i < msg.length; i++) {
            mStringBuffer.append(msg[i] + "\n");
          }
          tv_msg.setText(mStringBuffer.toString());
          break;
          case 8:
            tv2.setText("您确认删除吗？");
            tv2.setTextColor(Color.RED);
            go_to_cart.setText("确定");
            dialog_miss.setText("取消");
            break;
          case 9:
            // Case 9 hides both the cancel view and ll_dialog, leaving confirm as the only action.
            tv2.setText("警告，不能选择未来日期");
            go_to_cart.setText("确定");
            dialog_miss.setVisibility(View.GONE);
            ll_dialog.setVisibility(View.GONE);
            break;
          case 10:
            main_image.setVisibility(View.GONE);
              // Cases 10, 11 and 12 differ only in the drawable loaded into the sized image. A
              // half-size thumbnail loads first and bg_default_img replaces a failed load. An
              // exception is only printed, so blood_rl is still made visible.
              try{
                  Glide.with(context)
                          .load(R.drawable.blood_dialog1)
                          .thumbnail(0.5f)
                          .error(R.drawable.bg_default_img)
                          .centerCrop()
                          .into(view);
              }catch (Exception e){
                  e.printStackTrace();
              }
            blood_rl.setVisibility(View.VISIBLE);
            break;
          case 11:
            main_image.setVisibility(View.GONE);
            try{
                Glide.with(context)
                        .load(R.drawable.blood_dialog2)
                        .thumbnail(0.5f)
                        .error(R.drawable.bg_default_img)
                        .centerCrop()
                        .into(view);
            }catch (Exception e){
                e.printStackTrace();
            }
            blood_rl.setVisibility(View.VISIBLE);
            break;
          case 12:
            main_image.setVisibility(View.GONE);
            try{
                Glide.with(context)
                        .load(R.drawable.blood_dialog3)
                        .thumbnail(0.5f)
                        .error(R.drawable.bg_default_img)
                        .centerCrop()
                        .into(view);
            }catch (Exception e){
                e.printStackTrace();
            }
            blood_rl.setVisibility(View.VISIBLE);
            break;
          case 13:
            main_image.setVisibility(View.GONE);
            control_nor.setVisibility(View.VISIBLE);
            control_tv.setText(bind);
            break;
          case 14:
            main_image.setVisibility(View.GONE);
            control_error.setVisibility(View.VISIBLE);
            control_error_tv1.setText(bind);
            break;
          case 15:
            main_image.setVisibility(View.GONE);
            phrase_dialog.setVisibility(View.VISIBLE);
            break;
          case 17:
            main_image.setVisibility(View.GONE);
            // The nickname comes from the stored login response. If that response or its doctor
            // info is absent, the chain has nothing to read.
            tv_msginfo.setText(RongYunUtil.getCurrentLoginReponseEntity(context).getDoctorinfo().getNickname()+"患者已满，是否选择其他医生");
            main_imagedoc.setVisibility(View.VISIBLE);
            break;
          case 18:
            main_image.setVisibility(View.GONE);
            tv_reginfo.setText("您的私人医生添加请求已经成功发送，正在等待"+bind+"的确认");
            main_imagereginfo.setVisibility(View.VISIBLE);
            break;
          case 19:
            tv2.setText("您确定花费"+bind+"积分购买该服务吗？");
            go_to_cart.setText("确定");
            dialog_miss.setText("取消");
            break;
          case 20:
            tv2.setText("您确定选择"+bind+"作为你的私人医生？");
            go_to_cart.setText("确定");
            dialog_miss.setText("取消");
            break;
          case 21:
            tv2.setText("尊敬的用户，您新更换的私人医生正在审核您的邀请，请耐心等待。");
            go_to_cart.setText("确定");
            dialog_miss.setText("取消");
            break;
          //积分不足
          case 22:
            tv2.setText("您的积分不足，是否前往充值？");
            go_to_cart.setText("确定");
            dialog_miss.setText("取消");
            break;

          case 23:
            main_image.setVisibility(View.GONE);
            main_doc_ziliao.setVisibility(View.VISIBLE);
            break;
        case 24:
          tv2.setText(bind);
          go_to_cart.setText("确定");
          dialog_miss.setText("取消");
                break;
      }
      // Every handler passes this same dialog to the listener together with a button constant.
      // Nothing here dismisses the dialog, so closing it is left to the listener.
      doc_ziliao_confirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });
      // The handlers are attached for every sign, including views inside hidden panels. Only the
      // visible panel's buttons can actually be tapped.
      go_to_cart.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });
      tv_OK.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });
      go_to_cart1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });

      go_to_cart2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });
      blood_tv.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
          }
      });
        // These two views report BUTTON_POSITIVE, the same constant as the confirm buttons, so a
        // listener cannot tell them apart by the which value.
        control_error_miss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
            }
        });
      control_dialog_miss.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });

      dialog_update.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });
      go_to_doc.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          positiveButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_POSITIVE);
        }
      });
      // From here on, each handler reports BUTTON_NEGATIVE, so negativeButtonClickListener must be
      // set before any of these views is clicked.
      go_to_choose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
      }
      });
      control_to_change.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          negativeButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_NEGATIVE);
        }
       });
      dialog_miss.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          negativeButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_NEGATIVE);
        }
      });
      dialog_missdoc.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          negativeButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_NEGATIVE);
        }
      });
        dialog_miss1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                negativeButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_NEGATIVE);
            }
        });
        doc_ziliao_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          negativeButtonClickListener.onClick(dialog,	DialogInterface.BUTTON_NEGATIVE);
        }
      });
      // The content is attached only after all panels are configured and all handlers are wired.
      dialog.setContentView(layout);
      return dialog;
    }
  }


  /**
   * Decodes a drawable resource subsampled so that its width approaches maxWidth. The first pass
   * reads only the bounds, and the second decodes the pixels.
   */
  public static Bitmap getBitmapForPath(int id, Context context, int maxWidth) {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // In bounds-only mode decodeResource fills outWidth and outHeight without allocating pixels,
    // and its return value is ignored here.
    opt.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(context.getResources(), id, opt);

    int picWidth = opt.outWidth;
    if (picWidth > maxWidth) {
      // The ratio is truncated to an int, so the result can stay wider than maxWidth. For example,
      // a width of 1000 and a maxWidth of 400 give 2.5, which becomes a sample size of 2 and a
      // width of about 500.
      float zoomModule = picWidth
          / (float) maxWidth;
      opt.inSampleSize = (int) zoomModule;
    }
    else {

      opt.inSampleSize = 1;
    }
    // Must be reset, or the second call would again return only bounds instead of a bitmap.
    opt.inJustDecodeBounds = false;

    return BitmapFactory.decodeResource(context.getResources(), id, opt);
  }
}
