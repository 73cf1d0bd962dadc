/*
 * Pops up a menu that lets the user take a photo or pick one from the gallery, then crops it and
 * returns the cropped bitmap to the caller. A click launches the camera or the gallery with
 * request code TAKE_PHOTO or PHOTOS. onActivityResult passes either image to the crop screen under
 * CROP_IMAGE, puts the crop's "data" bitmap in the result intent, and finishes. Cancel, back, or a
 * touch not taken by a child view closes the popup without setting a result.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.android.ComponentInteractive;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;

import java.io.File;

/**
 * 选择图片popwin
 */
public class MenuPopActivity extends BaseActivity  implements View.OnClickListener{	
	/**
	 * 拍照
	 */
	public static final int TAKE_PHOTO = 0x01;
	/**
	 * 相册（调用系统的相册）
	 */
	public static final int PHOTOS = 0x02;
	/**
	 * Request code for the crop step. It differs from the other two codes so onActivityResult can
	 * tell the three results apart.
	 */
	public static final int CROP_IMAGE = 0x03;
	private TextView m_photo,m_photo_album,m_Cancel;
	private LinearLayout m_Layout;
	/**
	 * Key under which the cropped Bitmap itself is returned to the caller, despite the word path
	 * in its value.
	 */
	private String EXTRA_PHOTO_PATH = "extra_photo_path";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_window);		
		
		//初始化控件
		m_photo = (TextView) findViewById(R.id.pop_photo);
		m_photo_album = (TextView) findViewById(R.id.pop_photo_album);
		m_Cancel = (TextView) findViewById(R.id.pop_cancel);
		m_Layout = (LinearLayout) findViewById(R.id.pop_layout);

		//注册监听
		m_photo.setOnClickListener(this);
		m_photo_album.setOnClickListener(this);
		m_Cancel.setOnClickListener(this);	

	}
	
	
	/**
	 * 触摸界面即关闭
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, meaning no child view consumed it, closes the
		// popup.
		finish();
		return true;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_cancel:			//取消按钮	
			finish();
			break;
		case R.id.pop_photo:			//拍照	
			//启动相机程序	
			ComponentInteractive.launchCamera(mBaseActivity, TAKE_PHOTO);			
			break;
			
		case R.id.pop_photo_album:			//相册	
			//打开相册
			ComponentInteractive.launchPhoto(mBaseActivity, PHOTOS);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:	//按下返回键，关闭界面程序	
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*-------------------
	 * 剪裁返回数据 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result from any step is ignored, and the popup stays open.
		if(resultCode == Activity.RESULT_OK)	//返回正常
		{
			switch(requestCode)
			{
				case TAKE_PHOTO:			//拍照	
					// The camera result is found through the path ShareUtil gives, not through the
					// returned intent, which this case never reads.
					String fileName = ShareUtil.getCameraPhotoPath(this.mBaseActivity);	
					ComponentInteractive.cropPic(this.mBaseActivity, Uri.fromFile(new File(fileName)), CROP_IMAGE);
					break;
				case PHOTOS:				//相册
					if( data != null) {				//得到Uri
						Uri mUri = data.getData();
						ComponentInteractive.cropPic(this.mBaseActivity, mUri, CROP_IMAGE);
					}
					break;
				case CROP_IMAGE:
					if( data != null ) {		
						Bundle extras = data.getExtras();
						// The crop screen hands back the cropped image as the Parcelable extra
						// "data".
						Bitmap photo = extras.getParcelable("data");	
						
						Intent intent=new Intent();
						intent.putExtra(EXTRA_PHOTO_PATH, photo);
						setResult(Activity.RESULT_OK, intent); 
						finish();
						//释放资源
						if( (photo != null) && (!photo.isRecycled()) )
						{
							photo.recycle();
						}
					}					
					break;
			}
		}
	}

	
}
