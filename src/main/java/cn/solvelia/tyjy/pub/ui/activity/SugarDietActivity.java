/*
 * A shake screen that leads into the random diet post. A ShakeListener triggers once: it plays the
 * frame animation, vibrates, plays a shake sound, then after two seconds plays a second sound and
 * opens SugarDetailsActivity flagged to load a random cookbook. The listener stops itself on a
 * shake and is restarted in onResume, so returning to this screen allows another shake. A text
 * button skips to SugarDietSecondActivity.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.ShakeListener;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.HashMap;

/**
 * @ClassName: SugarDietActivity
 * @Description: 糖尿病饮食
 */
@SuppressLint("UseSparseArrays") public class SugarDietActivity extends BaseActivity {
	private ImageView iv1, iv2, img_backAdd;
	private TextView tv_jump;
	private AnimationDrawable animationDrawable;
	
	private Vibrator vibrator = null;
	private ShakeListener mShakeListener = null;
	
	private SoundPool sndPool;
	/**
	 * Key 0 holds the shake sound and key 1 the match sound, each mapped to its SoundPool sound
	 * id.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sugar_diet);
		
		initView();
	}
	
	
	@SuppressLint("NewApi") private void initView() {
		MyApp myApp = (MyApp) getApplication();
		// 参数初始化 震动服务
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		
		((TextView)findViewById(R.id.tv_text)).setText("糖友饮食");
		iv1 = (ImageView) findViewById(R.id.iv1);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
		// 3/5 of the screen width at a 770:229 ratio; e.g. 1080 px gives 648 x 192 (648 * 229 /
		// 770, truncated).
		linearParams.width = myApp.widthPixels* 3 /5;
		linearParams.height = linearParams.width * 229 / 770;
		iv1.setLayoutParams(linearParams);
		
		
		iv2 = (ImageView) findViewById(R.id.iv2);
		RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) iv2.getLayoutParams();
		// Square, two thirds of the width: 720 x 720 on a 1080 px screen.
		linearParams2.width = myApp.widthPixels* 2 / 3;
		linearParams2.height = linearParams2.width;
		iv2.setLayoutParams(linearParams2);
		
		try {
			Glide.with(this).load(R.drawable.shake).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().error(R.drawable.bg_default_img).into(iv1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// If the animation resource cannot be set or cast, a static image is loaded instead;
			// if that fails too, the screen goes straight to SugarDietSecondActivity.
			iv2.setImageResource(R.anim.yao_yi_yao);
			animationDrawable = (AnimationDrawable) iv2.getDrawable(); 
			animationDrawable.stop();
		} catch (Exception e) {
			
			try {
				Glide.with(this).load(R.drawable.shake2).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().error(R.drawable.bg_default_img).into(iv2);
			} catch (Exception e2) {
				e2.printStackTrace();
				Intent intent = new Intent(SugarDietActivity.this, SugarDietSecondActivity.class);
				startActivity(intent);
			}
		}
		
		tv_jump = (TextView) findViewById(R.id.tv_jump);
		RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) tv_jump.getLayoutParams();
		linearParams3.width = myApp.widthPixels* 1 / 5;
		// e.g. 1080 / 5 = 216 px wide, 216 * 114 / 302 = 81 px high.
		linearParams3.height = linearParams3.width * 114 / 302;
		tv_jump.setLayoutParams(linearParams3);
		tv_jump.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(SugarDietActivity.this, SugarDietSecondActivity.class);
				startActivity(intent);
			}
		});

		img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		
		loadSound();
		
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				if(animationDrawable != null) {
					animationDrawable.start();
				}
				// Stopped first so one shake fires only one sequence and one launch.
				mShakeListener.stop();
				startVibrato(); // 开始 震动
				// Plays once at normal volume, with no loop, at 1.2x speed.
				sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
				
				// After 2000 ms the second sound plays, vibration stops and the details screen
				// opens.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
						vibrator.cancel();
						Intent intent = new Intent(SugarDietActivity.this, SugarDetailsActivity.class);
						// This extra makes SugarDetailsActivity fetch a random cookbook instead of
						// reading a pid.
						intent.putExtra("activity", "SugarDietActivity");
						startActivity(intent);
					}
				}, 2000); // 2秒之后开始跳转
			}
		});
	}
	
	
	
	private void loadSound(){
		// At most two sounds play at once, on the system stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		// Sound files are opened from assets on a background thread, so keys 0 and 1 are filled
		// only after loading ends.
		new Thread() {
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
				} catch (IOException e) {
				    e.printStackTrace();
				}
			};
		}.start();
	}

	
	
	
	public void startVibrato() {

		// Waits 500 ms, vibrates 200 ms, waits 500 ms, vibrates 200 ms; -1 plays the pattern once.
		long [] pattern = {500, 200, 500, 200}; // 停止 开启 停止 开启
		vibrator.vibrate(pattern, -1);
	}
	
	
	
	@Override protected void onResume() {
	    super.onResume();
	    // Rearms shake detection each time the screen returns, including after onShake stopped it.
	    mShakeListener.start();
	}
	@Override protected void onPause() {
	    super.onPause();
	    if(animationDrawable != null) {
			animationDrawable.stop();
		}
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}
}
