/*
 * Manages the logged-in account: it shows the avatar and the masked bound phone number, replaces
 * the avatar, opens ChangeSecateActivity and BindingPhoneActivity, and logs out. A new avatar goes
 * from the camera or gallery, through the crop step and a Base64 JPEG upload, to the stored
 * account and the RCIM preferences. A send_head_image broadcast then tells listeners, including
 * this screen's own receiver, to reload the picture. The receiver is registered in initViews and
 * unregistered in onDestroy. Logout clears the stored account and the chat login values,
 * disconnects RongIM, opens the login screen and broadcasts close_all_activity.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.entity.Userinfo;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.views.ActionSheetDialog;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.FileUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.ImageUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.SystemInfoUtil;
import cn.solvelia.tyjy.pub.util.android.ComponentInteractive;
import cn.solvelia.tyjy.pub.util.imagecahe.Base64;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AccountManageActivity extends BaseActivity{
	private final String mPageName = "AccountManageActivity";
	private Button btnExit;
	private CircleImageView imageView2;
	private TextView secate_phone;
	private RelativeLayout rl_setaccount, rl_setuserinfo, rl_setbasic;
	
	/**
	 * These request codes route results in onActivityResult: TAKE_PHOTO and PHOTOS both lead to a
	 * crop started with CROP_IMAGE, and that crop result triggers the upload.
	 */
	private final int TAKE_PHOTO = 1; // 拍照获取图片
	private final int PHOTOS = 2; // 从相册中获取图片
	private final int CROP_IMAGE = 3; //截图
	private final int BIND = 4;
	private MyBroadcastReciver broadcastReciver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_accountmanage);
		initViews();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	private void initViews() {
		TextView tv_title = (TextView) findViewById(R.id.tv_text);
		tv_title.setText("账号管理");
		View v =findViewById(R.id.img_backAdd);
		v.setOnClickListener(fOnClickListener);
		imageView2 = (CircleImageView)findViewById(R.id.imageView2);
		btnExit = (Button) findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(fOnClickListener);
		
		secate_phone = (TextView) findViewById(R.id.secate_phone);
		secate_phone.setOnClickListener(fOnClickListener);
		
		rl_setaccount = (RelativeLayout) findViewById(R.id.rl_setaccount);
		rl_setaccount.setOnClickListener(fOnClickListener);
		rl_setuserinfo = (RelativeLayout) findViewById(R.id.rl_setuserinfo);
		rl_setuserinfo.setOnClickListener(fOnClickListener);
		rl_setbasic = (RelativeLayout) findViewById(R.id.rl_setbasic);
		rl_setbasic.setOnClickListener(fOnClickListener);
		
		// Accounts whose source is "tfyjk" hide the user-info and bind-phone rows. A source that
		// fails isNotNull is never compared, so both rows stay visible.
		String source = RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getSource();
		if (StringUtil.isNotNull(source)&&source.equals("tfyjk")) {
			rl_setuserinfo.setVisibility(View.GONE);
			rl_setbasic.setVisibility(View.GONE);
		}
		
		try
		{
			// A failure while loading the avatar is caught, so the rest of setup still runs,
			// including receiver registration and checkBind.
			RongYunUtil.getImageHead(this, imageView2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// savePicture sends this same action after a successful upload, so the receiver reloads
		// the avatar here.
		intentFilter.addAction("send_head_image");
		broadcastReciver = new MyBroadcastReciver();
		this.registerReceiver(broadcastReciver, intentFilter);

		checkBind();
	}
	View.OnClickListener fOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.rl_setaccount:
				// Both image folders are created before the sheet opens. savePicture deletes the
				// cameraPatient folder after a successful upload.
				FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(AccountManageActivity.this)
						+ "/tyjy/pub/images/");
				FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(AccountManageActivity.this)
						+ "/tyjy/pub/images/cameraPatient/");
				new ActionSheetDialog(AccountManageActivity.this)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("拍照",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// The camera starts only when SystemInfoUtil reports the
										// SD card as mounted; otherwise the tap does nothing.
										if(SystemInfoUtil.isSDCardMounted()){
											ComponentInteractive.launchCamera(
													mBaseActivity,TAKE_PHOTO);
										}
									}
								})
						.addSheetItem("从相册选择",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										ComponentInteractive.launchPhoto(
												mBaseActivity,PHOTOS);
									}
								}).show();
				break;
			case R.id.rl_setuserinfo:
				// The literal request code 1 equals TAKE_PHOTO, so an OK result from this screen
				// is handled by the TAKE_PHOTO branch in onActivityResult.
				startActivityForResult(new Intent(AccountManageActivity.this,ChangeSecateActivity.class),1);
				break;
			case R.id.rl_setbasic:
				Intent intent1 = new Intent(AccountManageActivity.this, BindingPhoneActivity.class);
				startActivityForResult(intent1,BIND);
				break;
			case R.id.btn_exit:
				// 退出登录
				ShareManager.setAccount(mBaseActivity, null);
				// 清除融云的登录信息
				SharedPreferences sharedPreferences = mBaseActivity.getSharedPreferences("RCIM", MODE_PRIVATE);
				SharedPreferences.Editor rongYunEditor = sharedPreferences.edit();
				// Resets the RCIM preferences to an empty token, the default nickname and account
				// 0; savePicture writes its picture URL into this same file.
				rongYunEditor.putString("token", "");
				rongYunEditor.putString("nickName", "昵称");
				rongYunEditor.putInt("account", 0);
				rongYunEditor.commit();
				stopMsg();// 退出融云登录
				// Disabled after stopMsg, so the button takes no further taps while the activity
				// finishes.
				btnExit.setEnabled(false);
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Disconnects RongIM when an instance exists, opens the login screen, broadcasts
	 * close_all_activity and finishes this screen. If that throws, the catch broadcasts first and
	 * then retries with this as the context.
	 */
	private void stopMsg() {
		if(RongIM.getInstance()!=null){
			RongIM.getInstance().disconnect();
		}
		try{
			if(mBaseActivity!=null){
				startActivity(new Intent(mBaseActivity,LoginNewActivity.class));
				Intent intent=new Intent("close_all_activity");
				sendBroadcast(intent);
				finish();
			}
			
		}catch(Exception e){
			 Intent intent=new Intent("close_all_activity");
			 sendBroadcast(intent);
			if(this!=null){
				startActivity(new Intent(this,LoginNewActivity.class));
				finish();
			}
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera, gallery, crop or bind result does
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PHOTO: {
				// The photo path comes from ShareUtil rather than from the result intent. The
				// image is compressed and rotated through ImageUtil before cropping, and the crop
				// result comes back here as CROP_IMAGE.
				String fileName = ShareUtil.getCameraPhotoPath(this);
				if (fileName != null) {
					try {
						Bitmap b = ImageUtil.YasuoBitMap(fileName);
						ImageUtil.reviewPicRotate(mBaseActivity,b, fileName);
						
						ComponentInteractive.cropPic(this,
								Uri.fromFile(new File(fileName)), this.CROP_IMAGE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
				break;
			case PHOTOS: {
				if (data != null) {
					Uri uri = data.getData();
					Log.i("info", "PHOTOS..."+uri.toString());
					// A gallery pick skips the compress and rotate steps and goes straight to
					// cropping.
					ComponentInteractive.cropPic(this, uri, this.CROP_IMAGE);
				}
			}
				break;
			case CROP_IMAGE:{
				if (data != null) {
					Bundle extras = data.getExtras();
					// The crop returns its bitmap in the "data" extra, which is JPEG-compressed at
					// quality 60, Base64-encoded and uploaded. Any exception on the way, such as a
					// missing bitmap, shows the free-cache toast instead.
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						photo.compress(Bitmap.CompressFormat.JPEG, 60, baos);
						byte[] b = baos.toByteArray();
						String tp = new String(Base64.encode(b));
						savePicture(tp);
					}catch(Exception e){
						Toast.makeText(this, "请释放手机缓存，再尝试更换头像", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
				break;
			case BIND:
				String bindNum = data.getStringExtra("phone");
				if(bindNum!=null)
				{
					try
					{
						// 隐藏手机号中间四位
						StringBuffer sb = new StringBuffer();
						sb.append(bindNum);
						// Masks characters 3 to 6: for example, 12345678901 becomes 123****8901. A
						// string shorter than seven characters makes setCharAt throw, and the
						// empty catch keeps the old text.
						sb.setCharAt(3, '*');
						sb.setCharAt(4, '*');
						sb.setCharAt(5, '*');
						sb.setCharAt(6, '*');
						secate_phone.setText(sb.toString());
					}
					catch (Exception e)
					{

					}
				}
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * Shows the loading view, then posts the uid, the Base64 image and an extension field set to
	 * "png".
	 */
	private void savePicture(String baseFile) {
		showLoadingView(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long
				.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		map.put("base64Code", baseFile);
		map.put("extension", "png");
		HttpClientUtil.doPost(mBaseActivity,
				"https://api.example/interfaces/user/changePictureByBase64", map, new HttpClientUtil.HttpCallBack() {

					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = JSONObject.parseObject(result);
							// On a true state, the returned Userinfo picture URL is written to
							// both the RCIM preferences and the stored account JSON.
							// getCurrentLoginReponseEntity and the receiver therefore read the new
							// picture afterwards.
							if (json.getBooleanValue("state")) {
								String regData = json.getString("data");
								Userinfo parseObject = JSONObject.parseObject(regData, Userinfo.class);
								String picUrl = parseObject.getPicture();
								SharedPreferences sharedPreferences = getSharedPreferences("RCIM", MODE_PRIVATE);
								SharedPreferences.Editor rongYunEditor = sharedPreferences.edit();
								rongYunEditor.putString("picture", picUrl);
								rongYunEditor.commit();
								// 保存个人信息
								LoginReponseEntity entity = RongYunUtil.getCurrentLoginReponseEntity(mBaseActivity);
								entity.getUserinfo().setPicture(picUrl);
								String logData = JSONObject.toJSON(entity).toString();
								// 保存个人信息
								ShareManager.setAccount(mBaseActivity, logData);
								try{
									Glide.with(AccountManageActivity.this).load(picUrl)
									.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
									.error(R.drawable.sex_boy).centerCrop().crossFade()
									.into(imageView2);	
								}catch(Exception e){
									e.printStackTrace();
								}
								
								
								// The camera folder is cleared only after a successful upload; a
								// failed upload leaves its files in place.
								FileUtil.deleteFile(
										AppInfoUtil.getAppFilePath(AccountManageActivity.this)
										+ "/tyjy/pub/images/cameraPatient/");
								//通知信息刷新
								Intent intent = new Intent("send_head_image");
								AccountManageActivity.this.sendBroadcast(intent);
								// The sync request starts here, but the loading view is dismissed
								// below as soon as this callback ends, without waiting for the
								// sync to answer.
								savePictureHtml(picUrl);
								}
							// The server's msg is toasted for both a true and a false state; only
							// a null result uses the doclist_error string.
							NormalUtil.showToast(mBaseActivity, json.getString("msg"));
						} else {
							NormalUtil.showToast(mBaseActivity,R.string.doclist_error);
						}
						dismissLoadingView();
					}
				});
	}
	/**
	 * Sends the uid, the new picture URL and the current nickname. The response is not read, and
	 * the callback only dismisses the loading view.
	 */
	private void savePictureHtml(String pictureString) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		map.put("picture", pictureString);
		map.put("nickname", RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getNickname());
		HttpClientUtil.doPost(mBaseActivity, "https://sync.example/sync/", map,new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				dismissLoadingView();
				
			}
		});
	}
	/**
	 * Asks the server for the bound username and shows it masked the same way as a BIND result. A
	 * null result toasts 数据异常, a false state or an empty username leaves the text unchanged, and
	 * an exception thrown while building or sending the request is caught and printed.
	 */
	private void checkBind() {
		try
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			HttpClientUtil.doPost(this, "https://api.example/interfaces/account/checkBind", map, new HttpClientUtil.HttpCallBack()
			{

				@Override
				public void callBack(String result)
				{
					if (result != null)
					{
						JSONObject json = JSONObject.parseObject(result);
						if (json.getBooleanValue("state"))
						{
							String regData = json.getString("data");
							JSONObject json1 = JSONObject.parseObject(regData);
							String regData1 = json1.getString("username");
							if (regData1 != null && regData1.length() > 0)
							{
								try
								{
									StringBuffer sb = new StringBuffer();
									sb.append(regData1);
									sb.setCharAt(3, '*');
									sb.setCharAt(4, '*');
									sb.setCharAt(5, '*');
									sb.setCharAt(6, '*');
									secate_phone.setText(sb.toString());
								}
								catch (Exception e)
								{

								}
							}
						}
					} else
					{
						NormalUtil.showToast(AccountManageActivity.this, "数据异常");
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reloads the avatar from the stored account rather than from the intent. It therefore relies
	 * on savePicture saving the account before it broadcasts.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("send_head_image")) {
				String pictureString=RongYunUtil.getCurrentLoginReponseEntity(AccountManageActivity.this).getUserinfo().getPicture();
				try{
					Glide.with(AccountManageActivity.this).load(pictureString)
					.thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.sex_boy).centerCrop().crossFade()
					.into(imageView2);	
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset mean that, if initViews stopped before registering, onDestroy
		// does not try to unregister a receiver that was never registered.
		if (broadcastReciver != null) {
			unregisterReceiver(broadcastReciver);
			broadcastReciver = null;
		}
	}
}
