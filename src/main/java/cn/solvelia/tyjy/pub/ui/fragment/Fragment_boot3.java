/*
 * Third boot-guide page: it inflates and caches its layout once, sizes a background and four
 * images as fractions of the screen's pixel height and width, and loads their bitmaps through
 * Glide. initView registers a receiver for "data.broadcast2.action". When that broadcast arrives,
 * the first two images are made visible and slide in together, the third follows 1200 ms later and
 * the fourth 1550 ms later, after which the receiver unregisters itself. The four Animation fields
 * are shared by initView, the receiver's delayed runnables and onDestroyView, which clears them
 * and unregisters the receiver if it is still registered.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**Fragment_boot_page_3布局 
 * 引导页 第三个Fragment
 */
public class Fragment_boot3 extends Fragment {
	/**
	 * Inflated once and returned on every later onCreateView, so the same view tree and its sized
	 * images are reused when the fragment's view is recreated.
	 */
	private View view;
	private MyApp myApp;

	/**
	 * Loaded by initView and started by the receiver; onDestroyView nulls all four, so a delayed
	 * runnable that fires after that throws a NullPointerException, which its try block absorbs.
	 */
	private Animation animation = null;
	private Animation animation2 = null;
	private Animation animation3 = null;
	private Animation animation4 = null;

	//第四个动画结束通知关闭 BroadcastReceiver
	private boolean isRegister;
	
	/**
	 * True once initView has run for the current view, which keeps onActivityCreated from
	 * registering the receiver a second time.
	 */
	private boolean isUpdate;
	
	private ImageView page3_back;//第三张引导图,背景

	private ImageView page3_iv1;
	private ImageView page3_iv2;
	private ImageView page3_iv3;
	private ImageView page3_iv4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
        if (view == null) { 
        	view = inflater.inflate(R.layout.fragment_boot_page_3, container,false);
        }
        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
		// initView runs once per view; onDestroyView clears isUpdate so a recreated view
		// registers the receiver and loads the animations again.
		if (!isUpdate) {
			initView();
			isUpdate = true;
		}
	}
	
	private void initView() {
		myApp = (MyApp) getActivity().getApplication();
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("data.broadcast2.action");
		getActivity().registerReceiver(broadcastReceiver2, filter);
		isRegister = true;
		
		//四张图片的坐标转移动画
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.boot_slide_right_in);//动画1
		animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.boot_slide_left_in);//动画2
		animation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.boot_bottom_in);//动画3
		animation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.boot_bottom_in);//动画4
		
		page3_back = (ImageView) view.findViewById(R.id.page3_back);
		// Sizes below scale a 340 by 605 grid to the real screen using integer division, which
		// truncates. For highPixels 1210 the bottom margin is 1210*175/605 = 350 and the height is
		// 1210*316/605 = 632, and the width keeps the 640:632 ratio, 632*640/632 = 640.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page3_back.getLayoutParams();
		int boottom = (myApp.highPixels * 175)/605;
		params.setMargins(0, 0, 0, boottom);
		params.height = (myApp.highPixels * 316)/605;
		params.width = (params.height * 640)/632;
		page3_back.setLayoutParams(params);
		
		page3_iv1 = (ImageView) view.findViewById(R.id.page3_iv1);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) page3_iv1.getLayoutParams();
		// Horizontal values use widthPixels/340, and each height follows from its image's own
		// ratio; with widthPixels 680 the right margin is 106, the width 216 and the height
		// 216*183/386 = 102 after truncation.
		int right = (myApp.widthPixels * 53)/340;
		int bottom = (myApp.highPixels * 467)/605;
		params1.setMargins(0, 0, right, bottom);
		params1.width = (myApp.widthPixels * 108)/340;
		params1.height = (params1.width * 183)/386;
		Log.i("info", "params1.width...."+ params1.width);
		Log.i("info", "params1.height...."+ params1.height);
		page3_iv1.setLayoutParams(params1);
		
		page3_iv2 = (ImageView) view.findViewById(R.id.page3_iv2);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) page3_iv2.getLayoutParams();
		int right2 = (myApp.widthPixels * 30)/340;
		int bottom2 = (myApp.highPixels * 428)/605;
		params2.setMargins(0, 0, right2, bottom2);
		params2.width = (myApp.widthPixels * 64)/340;
		params2.height = (params2.width * 99)/217;
		page3_iv2.setLayoutParams(params2);
		
		page3_iv3 = (ImageView) view.findViewById(R.id.page3_iv3);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) page3_iv3.getLayoutParams();
		int boottom3 = (myApp.highPixels * 150)/605;
		params3.setMargins(0, 0, 0, boottom3);
		params3.width = (myApp.widthPixels * 100)/340;
		params3.height = (params3.width * 82)/367;
		page3_iv3.setLayoutParams(params3);
		
		page3_iv4 = (ImageView) view.findViewById(R.id.page3_iv4);
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) page3_iv4.getLayoutParams();
		int boottom4 = (myApp.highPixels * 115)/605;
		params4.setMargins(0, 0, 0, boottom4);
		params4.width = (myApp.widthPixels * 242)/340;
		params4.height = (params4.width * 84)/871;
		page3_iv4.setLayoutParams(params4);
		
		// Each Glide load has its own try so one failure does not skip the rest; a half-size
		// thumbnail is shown first, and bg_default_img replaces the image if loading fails.
		try {
			Glide.with(getActivity()).load(R.drawable.ysplash_11).asBitmap().thumbnail(0.5f).
			diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
			.error(R.drawable.bg_default_img).into(page3_iv1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Glide.with(getActivity()).load(R.drawable.splash_12).asBitmap().thumbnail(0.5f).
			diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
			.error(R.drawable.bg_default_img).into(page3_iv2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Glide.with(getActivity()).load(R.drawable.splash_6).asBitmap().thumbnail(0.5f).
			diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
			.error(R.drawable.bg_default_img).into(page3_iv3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Glide.with(getActivity()).load(R.drawable.splash_7).asBitmap().thumbnail(0.5f).
			diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
			.error(R.drawable.bg_default_img).into(page3_iv4);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Glide.with(getActivity()).load(R.drawable.boot_page_back_3).asBitmap().thumbnail(0.5f).
			diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
			.error(R.drawable.bg_default_img).into(page3_back);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//广播2  此页的图进入动画
	BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				page3_iv1.setVisibility(View.VISIBLE);
				page3_iv2.setVisibility(View.VISIBLE);
				page3_iv1.setAnimation(animation);
				animation.start();
				page3_iv2.setAnimation(animation2);
				animation2.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//第1.2张图.动画结束后,开始第3张图的动画
	    	 new Handler().postDelayed(new Runnable() { 
	            public void run() { 
	            	// new Handler() binds to the looper of the thread running onReceive, which is
	            	// the main thread for a receiver registered this way, so these view changes
	            	// run on the UI thread.
	            	try {
	            		page3_iv3.setVisibility(View.VISIBLE);
					 			page3_iv3.setAnimation(animation3);
					 			animation3.start();
						} catch (Exception e) {
						 	e.printStackTrace();
						}
	            } 
	        }, 1200); 
	    	 
	    	 //第3张图动画结束后,开始第4张图的动画
	    	 new Handler().postDelayed(new Runnable() { 
		            public void run() { 
		            	// Both delays count from the broadcast, not from the previous animation,
		            	// so image 4 starts 350 ms after image 3.
		            	try {
		            		page3_iv4.setVisibility(View.VISIBLE);
						 			page3_iv4.setAnimation(animation4);
						 			animation4.start();
						} catch (Exception e) {
						 	e.printStackTrace();
						}
		            	// Nulling the field is what stops onDestroyView from unregistering again.
		            	// Unregistering a receiver twice throws IllegalArgumentException.
		            	if (broadcastReceiver2!=null&&isRegister) {
		        			getActivity().unregisterReceiver(broadcastReceiver2);
		        			broadcastReceiver2 = null;
		        		}
		            } 
		        }, 1550); 
	    	 
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isUpdate = false;
		// The cached view is detached from its old container because onCreateView will return this
		// same instance, and adding a view that still has a parent throws IllegalStateException.
		if (view != null) {
			((ViewGroup)view.getParent()).removeView(view);
			try {
				//解绑2广播
				if (broadcastReceiver2!=null&&isRegister) {
	    			// Skipped when the receiver's last runnable has already unregistered it and
	    			// nulled the field; isRegister is reset so a later onDestroyView does not try
	    			// again.
	    			getActivity().unregisterReceiver(broadcastReceiver2);
	    			isRegister = false;
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Dropping the Animation references lets them be collected; initView loads new ones if the
		// view is recreated.
		if (animation != null) {
			animation = null;
		}
		if (animation2 != null) {
			animation2 = null;
		}
		if (animation3 != null) {
			animation3 = null;
		}
		if (animation4 != null) {
			animation4 = null;
		}
		
		// System.gc only requests a collection, which the runtime may ignore.
		System.gc();
	}
}
