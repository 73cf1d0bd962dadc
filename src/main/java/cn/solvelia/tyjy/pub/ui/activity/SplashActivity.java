/*
 * Startup screen that sizes Glide's memory cache from the device memory class, shows two logos,
 * the version name and a warning when there is no network. It then uses a background thread to
 * make sure the bundled SQLite database bas_drugs.db can be opened, copying it from a raw resource
 * when it cannot be opened or on first start. Only after that step, checkLocalAccount runs and
 * posts a delayed SKIP message. handleMessage receives it through NormalHandler and navigates via
 * ActivityGoToUtil, passing whether a stored account was found.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.ActivityGoToUtil;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HandlerCallback;
import cn.solvelia.tyjy.pub.util.NormalHandler;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.SystemInfoUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.GlobalManager;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends BaseActivity implements HandlerCallback {
	/**
	 * Created with this activity as callback, so its messages arrive in handleMessage below.
	 */
	protected NormalHandler<HandlerCallback> mHandler;
	private final int SKIP = 1;
	private final long SKIP_DELAY_TIME = 2000;
	private ImageView imageView1;
	private ImageView imageView2;
	private TextView splash_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mHandler = new NormalHandler<HandlerCallback>(this);
		//兼容机型,动态处理图片缓存大小
		MyApp m = (MyApp)getApplication();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class is in megabytes and is capped at 32, so the cache is at most 4 MB: 32
		// gives 1024*1024*32/8 = 4194304 bytes, and 16 gives 2 MB.
		int memoryClass = manager.getMemoryClass();
		if(memoryClass > 32){
			memoryClass = 32;
		}
		final int cacheSize =  1024 * 1024 * memoryClass / 8;
		GlideBuilder builder = new GlideBuilder(this).setMemoryCache(
				new LruResourceCache(cacheSize));
		// Fixed bitmap pool of 102400 bytes, independent of the memory class.
		builder.setBitmapPool(new LruBitmapPool(102400));
		// The guard means the builder is applied only when Glide is not yet set up, for example
		// not again when the splash is created a second time in the same process.
		if(!Glide.isSetup()){
			Glide.setup(builder);
		}
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		try {
			Glide.with(this)
			.load(R.drawable.splash_logo)
			.asBitmap()
			.thumbnail(0.5f)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.error(R.drawable.bg_default_img)
			.into(imageView1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Glide.with(this)
			.load(R.drawable.splash_logo1)
			.asBitmap()
			.thumbnail(0.5f)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.error(R.drawable.bg_default_img)
			.into(imageView2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout splash_ll1 = (LinearLayout) findViewById(R.id.splash_ll1);
		splash_version = (TextView) findViewById(R.id.splash_version);
		splash_version.setText(AppInfoUtil.getVersionName(this));
		// The strip's height is a fixed share of highPixels: 1920 gives 1920*45/311 = 277 after
		// integer division.
		splash_ll1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m.highPixels * 45 / 311));
		//判断网络状态，用于显示提示信息
		if(!SystemInfoUtil.isNetworkAvailable(mBaseActivity)
				&& !SystemInfoUtil.isWifiNetWork(mBaseActivity)){
			NormalUtil.showToast(this, getString(R.string.unavailable_network));
		}
		checkDB();
	}
	
	/**复制并检测数据库*/
	private void checkDB(){
		// Runs on its own thread so the file check and copy stay off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean checkDB = checkDataBase();
				// A copy happens when the database cannot be opened or the first-start flag is
				// set, so the bundled file replaces the stored one on first start.
				if(checkDB && !ShareManager.isFirstStart(mBaseActivity)){
					Log.d("TAG", "db Exist");
				}else{
					Log.d("TAG", "db not Exist");
					try {
						copyDataBase();
						Log.d("TAG", "do copy");
					} catch (IOException io) {
						Log.d("TAG", "copy error");
						// A failed copy surfaces as an Error on this worker thread, and
						// checkLocalAccount is then not reached.
						throw new Error("Error copying database");
					}
				}
				// Reached after either branch, so navigation is scheduled only once the database
				// step has finished.
				checkLocalAccount();
			}
		}).start();
		
	}
	
	public void copyDataBase() throws IOException {
		String dbpath = getDatabasePath("bas_drugs.db").getPath();
		File file = getDatabasePath("bas_drugs.db").getParentFile();
		// The database directory is set up before the output stream is opened, so that the stream
		// can be created.
		if(!file.exists()){
			file.mkdirs();
		}else{
			file.delete();
			file.mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(dbpath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		InputStream is = getResources().openRawResource(R.raw.bas_drugs);
		// Copies in 8192-byte chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[8192];
		int count = 0;
		try {
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
				os.flush();
			}
		} catch (IOException e1){
			// Deletes the partly written file before rethrowing the read or write error.
			new File(dbpath).delete();
			throw e1;
		} finally {
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when a read-only open succeeds; the handle is closed at once and is used
	 * only as a test.
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = getDatabasePath("bas_drugs.db").getPath();
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}
	
	private void checkLocalAccount() {
		String account = ShareManager.getAccount(mBaseActivity);
		// A non-empty stored account is loaded into MyApp and flagged with arg1 = 1, while the
		// empty message leaves arg1 at 0; both fire after 2000 ms.
		if(!StringUtil.isEmpty(account)){
			MyApp m = (MyApp) getApplicationContext();
			m.setLoginEntity(GlobalManager.getAccount(mBaseActivity));
			Message msg = new Message();
			msg.what = SKIP;
			msg.arg1 = 1;
			mHandler.sendMessageDelayed(msg, SKIP_DELAY_TIME);
		}else{
			mHandler.sendEmptyMessageDelayed(SKIP, SKIP_DELAY_TIME);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SKIP:
			// arg1 of 1 tells goTo that a stored account was loaded, and 0 that none was.
			ActivityGoToUtil.goTo(msg.arg1==0?false:true, this);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
