/*
 * Shows a profile editor seeded from the launching intent's name, sex, age, height, weight and BMI
 * extras, and lets the user change each value through bottom dialogs or a child nickname screen.
 * Changes to height or weight recompute and recolour the BMI. Leaving through the back image or
 * the back key returns the edited values as a RESULT_OK result, but only when the name is not
 * blank. An avatar change runs from an action sheet to the camera or gallery, then a crop, then a
 * Base64 JPEG upload. A successful upload updates the stored login entity, reloads the image,
 * broadcasts the change and posts picture plus nickname to a sync endpoint. The click listener,
 * dialog callbacks and result handler share state through the sex, ageNum, heightNum and weightNum
 * fields.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.entity.Userinfo;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoItem;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetDialog2;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetDialog2.PrioListenerSet2;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetHighDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetHighDialog.PrioListenerSetHigh;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetSexDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetSexDialog.PrioListenerSetSex;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetWeightDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountSetWeightDialog.PrioListenerSetWeight;
import cn.solvelia.tyjy.pub.ui.views.ActionSheetDialog;
import cn.solvelia.tyjy.pub.ui.views.ActionSheetDialog.OnSheetItemClickListener;
import cn.solvelia.tyjy.pub.ui.views.ActionSheetDialog.SheetItemColor;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.FileUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.ImageUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.SystemInfoUtil;
import cn.solvelia.tyjy.pub.util.android.ComponentInteractive;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.imagecahe.Base64;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "NewApi", "ShowToast" })
public class SettingInfoEditorActivity extends BaseActivity {
    private final String mPageName = "SettingInfoEditorActivity";

    private RelativeLayout rl_setaccount;
    private RelativeLayout rl_setbasic;
    private RelativeLayout rl_setuserinfo;

    private RelativeLayout rl_set_height;
    private RelativeLayout rl_set_weight;

    private TextView tv_userinfo;    
    private TextView tv_name;
    private TextView tv_agebasic;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_bmi;
    
    // Raw values without units, as received from the intent or a dialog. Units are appended only
    // for display; these strings are what go back in the result and what seed the dialogs.
    private String ageNum;
    private String heightNum;
    private String weightNum;

    private MyApp myApp;
    // Only used to fill tv_name at start; the returned name is read from tv_name, so a later
    // nickname edit is not reflected here.
    private String OldName;
    // Kept in step with tv_userinfo by the sex dialog; the result reads the TextView, not this
    // field.
    private String sex;

    // Request codes for onActivityResult. CROP_IMAGE equals the literal 3 passed to cropPic, so
    // crop results land in the CROP_IMAGE case.
    private final int INTENT_SET_USERNAME = 0;
    private final int TAKE_PHOTO = 1;
    private final int PHOTOS = 2;
    private final int CROP_IMAGE = 3;
    private ImageView img_backAdd;
    private CircleImageView imageView2;
    private RelativeLayout rl_set_img;
    private boolean isWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there depends on it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_document_editor);
        initViews();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
        // Page and session tracking for the analytics agent, paired with the end calls in onPause.
        MobclickAgent.onPageStart("SettingInfoEditorActivity");
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("SettingInfoEditorActivity");
        MobclickAgent.onPause(this);
	}
    
    private void initViews() {
        // The application object supplies widthPixels and highPixels, which size every picker
        // dialog below.
        myApp = (MyApp) getApplication();

        img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
        img_backAdd.setOnClickListener(bOnClickListener);

        imageView2 = (CircleImageView) findViewById(R.id.imageView2);
        
        // A failure to load the head image is only printed, so the rest of the screen still
        // initialises.
        try {
            RongYunUtil.getImageHead(SettingInfoEditorActivity.this,imageView2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        rl_set_img = (RelativeLayout) findViewById(R.id.rl_set_img);
        rl_set_img.setOnClickListener(bOnClickListener);

        rl_setaccount = (RelativeLayout) findViewById(R.id.rl_setaccount);
        rl_setaccount.setOnClickListener(bOnClickListener);

        rl_setuserinfo = (RelativeLayout) findViewById(R.id.rl_setuserinfo);
        rl_setuserinfo.setOnClickListener(bOnClickListener);

        rl_setbasic = (RelativeLayout) findViewById(R.id.rl_setbasic);
        rl_setbasic.setOnClickListener(bOnClickListener);

        rl_set_height = (RelativeLayout) findViewById(R.id.rl_set_height);
        rl_set_height.setOnClickListener(bOnClickListener);

        rl_set_weight = (RelativeLayout) findViewById(R.id.rl_set_weight);
        rl_set_weight.setOnClickListener(bOnClickListener);

        tv_name = (TextView) findViewById(R.id.tv_username);
        tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
        tv_agebasic = (TextView) findViewById(R.id.tv_agebasic);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);
        
        // Any extra may be absent and come back null; the emptiness checks below keep a unit
        // suffix from being shown next to a missing value.
        Intent intent = getIntent();
        OldName = intent.getStringExtra("name");
        sex = intent.getStringExtra("sex");
        ageNum = intent.getStringExtra("age");
        heightNum = intent.getStringExtra("height");
        weightNum = intent.getStringExtra("weight");
        // This extra is shown only briefly: the block below either overwrites it with a computed
        // value or clears it.
        tv_bmi.setText(intent.getStringExtra("BMI"));

        tv_name.setText(OldName);

        tv_userinfo.setText(sex);
        
        // The suffix is added only for display; ageNum itself stays a bare number string.
        if(!StringUtil.isEmpty(ageNum)){
        	tv_agebasic.setText(ageNum + "岁");
        }
        
        if(!StringUtil.isEmpty(heightNum)){
        	tv_height.setText(heightNum + "cm");
        }
        
        if(!StringUtil.isEmpty(weightNum)){
        	tv_weight.setText(weightNum + "Kg");
        }
        
		// BMI is kg divided by height in metres squared, with height converted from cm by dividing
		// by 100. For example, 70 and 175 give 70 / (1.75 × 1.75) = 22.857, shown as "22.9".
		// Because both values are parsed as doubles, a non-numeric string would throw here.
		if (!StringUtil.isTrimEmpty(weightNum)
				&& !StringUtil.isTrimEmpty(heightNum)) {
			double BMI = Double.parseDouble(weightNum)
					/ ((Double.parseDouble(heightNum) / 100) * (Double
							.parseDouble(heightNum) / 100));
			tv_bmi.setText(String.format("%.1f", BMI));
			// Values outside the range [18.5, 24) turn red. For example, 65 kg at 160 cm gives
			// 25.4, which is red; 22.9 keeps the black1 colour.
			if (BMI < 18.5 || BMI >= 24) {
				tv_bmi.setTextColor(Color.RED);
			} else {
				tv_bmi.setTextColor(getResources().getColor(
						R.color.black1));
			}
		} else {
			tv_bmi.setText("");
		}
        
    }

    // A single listener serves every clickable row and the back image, dispatching on the view id.
    OnClickListener bOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_backAdd:
                // The back image applies the same rule as the back key. A blank or whitespace-only
                // name blocks leaving with a toast. Otherwise the result carries the keys name,
                // sex, ageNum, heightNum and weightNum. The last three differ from the age, height
                // and weight keys this screen reads on entry.
                if(StringUtil.isTrimEmpty(tv_name.getText().toString())){
                    NormalUtil.showToast(mBaseActivity, R.string.reg_name_null);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("name", tv_name.getText().toString());
                    intent.putExtra("sex", tv_userinfo.getText().toString());
                    intent.putExtra("ageNum", ageNum);
                    intent.putExtra("heightNum", heightNum);
                    intent.putExtra("weightNum", weightNum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.rl_set_img:
                // Both image folders are created before any capture, with the nested camera folder
                // after its parent.
                FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(SettingInfoEditorActivity.this)+"/tyjy/pub/images/");
                FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(SettingInfoEditorActivity.this)+"/tyjy/pub/images/cameraPatient/");
                
                new ActionSheetDialog(SettingInfoEditorActivity.this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The camera is launched only when the SD card is mounted;
                                // otherwise tapping this item does nothing.
                                if (SystemInfoUtil.isSDCardMounted()) {
                                    ComponentInteractive.launchCamera(mBaseActivity, TAKE_PHOTO);
                                }
                            }
                        })
                        .addSheetItem("从相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The gallery result arrives as a URI in the PHOTOS case of
                                // onActivityResult.
                                ComponentInteractive.launchPhoto(mBaseActivity, PHOTOS);
                            }
                        }).show();
                break;
            case R.id.rl_setaccount:
                // The child screen gets the current nickname and a title; its reply is read from
                // the "userresult" extra under INTENT_SET_USERNAME.
                Intent intent1 = new Intent(mBaseActivity, RegUserInfoItem.class);
                intent1.putExtra("userinfo", tv_name.getText().toString());
                intent1.putExtra("title", "昵称");
                startActivityForResult(intent1, INTENT_SET_USERNAME);
                break;
            case R.id.rl_setuserinfo:
                /**
                 * 设置性别
                 */
                AmountSetSexDialog amDialog3 = new AmountSetSexDialog(SettingInfoEditorActivity.this,
                        new PrioListenerSetSex() {

                            @Override
                            public void refreshTimeUIType(String amount) {
                                // The field and the label are both updated so that later reads
                                // from either agree.
                                sex = amount;
                                tv_userinfo.setText(sex);
                            }

                        }, myApp.widthPixels, myApp.highPixels);
                // All four picker dialogs use the same setup: anchored to the bottom, animated
                // with dialogstyle and cancelable.
                Window window3 = amDialog3.getWindow();
                window3.setGravity(Gravity.BOTTOM);
                window3.setWindowAnimations(R.style.dialogstyle);
                amDialog3.setCancelable(true);
                amDialog3.show();
                break;
            case R.id.rl_setbasic:
                // The current ageNum is passed in so the dialog can start at the existing value.
                AmountSetDialog2 amDialog2 = new AmountSetDialog2(SettingInfoEditorActivity.this,
                        new PrioListenerSet2() {

                            @Override
                            public void refreshTimeUI2(String amount) {
                                tv_agebasic.setText(amount + "岁");
                                ageNum = amount;
                            }

                        }, myApp.widthPixels, myApp.highPixels,ageNum);
                Window window2 = amDialog2.getWindow();
                window2.setGravity(Gravity.BOTTOM);
                window2.setWindowAnimations(R.style.dialogstyle);
                amDialog2.setCancelable(true);
                amDialog2.show();
                break;
            case R.id.rl_set_height:
                /**
                 * 选择身高
                 */
                AmountSetHighDialog setHigh = new AmountSetHighDialog(SettingInfoEditorActivity.this,
                        new PrioListenerSetHigh() {
                            @Override
                            public void refreshTimeUI(String amount) {
                                tv_height.setText(amount + "cm");
                                // heightNum is stored before the BMI check below, so the
                                // recomputation uses the newly picked height.
                                heightNum = amount;

                                // This repeats the calculation from initViews. If weight is still
                                // empty, the BMI label is cleared rather than left stale.
                                if (!StringUtil.isTrimEmpty(weightNum)
                                        && !StringUtil.isTrimEmpty(heightNum)) {
                                    double BMI = Double.parseDouble(weightNum)
                                            / ((Double.parseDouble(heightNum) / 100) * (Double
                                                    .parseDouble(heightNum) / 100));
                                    tv_bmi.setText(String.format("%.1f", BMI));
                                    if (BMI < 18.5 || BMI >= 24) {
                                        tv_bmi.setTextColor(Color.RED);
                                    } else {
                                        tv_bmi.setTextColor(getResources().getColor(
                                                R.color.black1));
                                    }
                                } else {
                                    tv_bmi.setText("");
                                }
                            }
                        }, myApp.widthPixels, myApp.highPixels, heightNum);

                // The window is configured before show() so the gravity and animation apply from
                // the first display.
                Window windowHigh = setHigh.getWindow();
                windowHigh.setGravity(Gravity.BOTTOM);
                windowHigh.setWindowAnimations(R.style.dialogstyle);
                setHigh.setCancelable(true);
                setHigh.show();
                break;
            case R.id.rl_set_weight:
                /**
                 * 选择体重
                 */
                AmountSetWeightDialog setWeight = new AmountSetWeightDialog(SettingInfoEditorActivity.this,
                        new PrioListenerSetWeight() {
                            @Override
                            public void refreshTimeUI(String amount) {
                                tv_weight.setText(amount + "Kg");
                                // weightNum is updated before recomputing, mirroring the height
                                // callback. An empty height clears the BMI label.
                                weightNum = amount;
                                if (!StringUtil.isTrimEmpty(weightNum)
                                        && !StringUtil.isTrimEmpty(heightNum)) {
                                    double BMI = Double.parseDouble(weightNum)
                                            / ((Double.parseDouble(heightNum) / 100) * (Double
                                                    .parseDouble(heightNum) / 100));
                                    tv_bmi.setText(String.format("%.1f", BMI));
                                    if (BMI < 18.5 || BMI >= 24) {
                                        tv_bmi.setTextColor(Color.RED);
                                    } else {
                                        tv_bmi.setTextColor(getResources().getColor(
                                                R.color.black1));
                                    }
                                } else {
                                    tv_bmi.setText("");
                                }
                            }
                        }, myApp.widthPixels, myApp.highPixels, weightNum);

                Window windowWeight = setWeight.getWindow();
                windowWeight.setGravity(Gravity.BOTTOM);
                windowWeight.setWindowAnimations(R.style.dialogstyle);
                setWeight.setCancelable(true);
                setWeight.show();
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera, gallery, crop or nickname
        // screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            String fileName;
            switch (requestCode) {
            case INTENT_SET_USERNAME:
                // The new nickname is shown and immediately synced together with the picture URL
                // currently stored in the login entity.
                String bindname = data.getStringExtra("userresult");
                tv_name.setText(bindname);
                savePictureHtml(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getPicture(), bindname);
                break;
            case TAKE_PHOTO:
                // The camera writes to a path recorded by ShareUtil. The image is shrunk and its
                // rotation reviewed before it is handed to the crop step with request code 3.
                fileName = ShareUtil.getCameraPhotoPath(this);
                if (fileName != null) {
                    try {
                        Bitmap bm = ImageUtil.YasuoBitMap(fileName);
                        ImageUtil.reviewPicRotate(mBaseActivity, bm, fileName);
                        ComponentInteractive
                                .cropPic(SettingInfoEditorActivity.this, Uri.fromFile(new File(fileName)), 3);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Any failure while decoding or rotating, including running out of memory,
                        // ends in a toast asking the user to free phone storage.
                        Toast.makeText(SettingInfoEditorActivity.this, "请释放手机缓存，再尝试更换头像", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PHOTOS:
                if (data != null) {
                    // The gallery URI goes straight to cropping; the null check covers pickers
                    // that return no intent.
                    Uri uri = data.getData();
                    ComponentInteractive.cropPic(SettingInfoEditorActivity.this, uri, 3);
                }
                break;
            case CROP_IMAGE:
                if (data != null) {
                    // The crop step returns the bitmap itself in the "data" extra. It is
                    // compressed to JPEG at quality 60, and the bytes are Base64-encoded into the
                    // string sent to savePicture.
                    Bitmap photo = data.getExtras().getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try {
                        photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                        byte[] b = stream.toByteArray();
                        String tp = new String(Base64.encode(b));
                        savePicture(tp);
                    } catch (Exception e) {
                        Toast.makeText(SettingInfoEditorActivity.this, "请释放手机缓存，再尝试更换头像", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, a blank name consumes the key and keeps the user on this screen. Otherwise the
        // same result as the back image is set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(StringUtil.isTrimEmpty(tv_name.getText().toString())){
                NormalUtil.showToast(mBaseActivity, R.string.reg_name_null);
                return true;
            }else{
                Intent intent = new Intent();
                intent.putExtra("name", tv_name.getText().toString());
                intent.putExtra("sex", tv_userinfo.getText().toString());
                intent.putExtra("ageNum", ageNum);
                intent.putExtra("heightNum", heightNum);
                intent.putExtra("weightNum", weightNum);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // Keys other than back fall through here without being consumed.
        return false;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTimeNow(String date) {
        // The argument must be epoch milliseconds as a decimal string; Long.parseLong throws
        // NumberFormatException otherwise. The output is year, month and day with Chinese
        // separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(Long.parseLong(date)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the soft keyboard. It first checks for a focused
        // view and then for its window token, because either may be null.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (SettingInfoEditorActivity.this.getCurrentFocus() != null) {
                if (SettingInfoEditorActivity.this.getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(SettingInfoEditorActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void savePicture(String baseFile) {
        // The loading view opened here is closed at the end of the HTTP callback, on both the
        // success and failure paths.
        showLoadingView(SettingInfoEditorActivity.this);
        Map<String, String> map = new HashMap<String, String>();
        // The uid comes from the login entity stored for the current session.
        map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        map.put("base64Code", baseFile);
        map.put("extension", "png");
        HttpClientUtil.doPost(mBaseActivity,
                "https://api.example/interfaces/user/changePictureByBase64", map,
                new HttpClientUtil.HttpCallBack() {

                    @Override
                    public void callBack(String result) {
                        // A null result means the request failed, and only the generic error toast
                        // is shown.
                        if (result != null) {
                            JSONObject json = JSONObject.parseObject(result);
                            // On state true, the returned user JSON supplies the new picture URL.
                            // It is written into the stored login entity, which is then saved back
                            // as JSON, so later reads of the account see the new avatar.
                            if (json.getBooleanValue("state")) {
                                String regData = json.getString("data");
                                Userinfo parseObject = JSONObject.parseObject(regData, Userinfo.class);
                                String picUrl = parseObject.getPicture();
                                LoginReponseEntity entity = RongYunUtil
                                        .getCurrentLoginReponseEntity(SettingInfoEditorActivity.this);
                                entity.getUserinfo().setPicture(picUrl);
                                String logData = JSONObject.toJSON(entity).toString();
                                ShareManager.setAccount(SettingInfoEditorActivity.this, logData);
                                // Glide loads the new URL into the header, with the sex_boy
                                // drawable as a fallback on error.
                                Glide.with(SettingInfoEditorActivity.this).load(picUrl)
                                .centerCrop().crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.sex_boy).into(imageView2);
                                // The "send_head_image" broadcast lets other receivers refresh
                                // their copy of the avatar.
                                Intent intent = new Intent("send_head_image");
                                sendBroadcast(intent);
                                // The new picture is synced with the nickname as it currently
                                // appears on screen, not with OldName.
                                savePictureHtml(picUrl, tv_name.getText().toString());
                            }
                            // The server's msg is toasted whether state was true or false.
                            NormalUtil.showToast(mBaseActivity, json.getString("msg"));
                        } else {
                            NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
                        }
                        dismissLoadingView();
                    }
                });
    }
    
    private void savePictureHtml(String picString,String name) {
        // Posts uid, picture and nickname to the sync endpoint. The response body is ignored, and
        // the callback only dismisses the loading view.
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        map1.put("picture", picString);
        map1.put("nickname", name);
        HttpClientUtil.doPost(mBaseActivity, "https://sync.example/tyjysync/", map1,
                new HttpClientUtil.HttpCallBack() {

                    @Override
                    public void callBack(String result) {
                        dismissLoadingView();
                    }

                });
    }

}
