/*
 * Last boot-guide page: it inflates and caches its layout, sizes three images as fractions of the
 * screen's pixel height and width, and loads two of them through Glide while the third gets a
 * fixed drawable. Tapping the third image leaves the guide. It opens HomeActivity when
 * BootPagerActivity's mTokenOk is true and LoginNewActivity otherwise, then finishes the hosting
 * activity with a fade transition.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.BootPagerActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**Fragment_boot_page_4布局引导页 第四个Fragment
 * 
 */
public class Fragment_boot4 extends Fragment{
	private View view;
	private MyApp myApp;
	
	private boolean isClose;//是否点击关闭翻页
	/**
	 * Never cleared in this class, so initView runs once per fragment instance, and the cached
	 * view keeps its sizes, images and click listener when the view is recreated.
	 */
	private boolean isUpdate;
	
	private ImageView page4_rl1_iv1;
	private ImageView page4_rl1_iv2;
	private ImageView page4_rl1_iv3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
	        if (view == null) { 
	        	view = inflater.inflate(R.layout.fragment_boot_page_4, container,false);
	        }
	        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isUpdate) {
			initView();
			isUpdate = true;
		}
	}

	private void initView() {
		myApp = (MyApp) getActivity().getApplication();
		
		page4_rl1_iv1 = (ImageView) view.findViewById(R.id.page4_rl1_iv1);
		// Height scales with screen height on a 605 grid, and width keeps the image's 640:846
		// ratio; for highPixels 1210 the height is 840 and the width 840*640/846 = 635 after
		// truncation.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) page4_rl1_iv1.getLayoutParams();
		params1.height = (myApp.highPixels * 420)/605;
		params1.width = (params1.height * 640)/846;
		page4_rl1_iv1.setLayoutParams(params1);
		
		page4_rl1_iv2 = (ImageView) view.findViewById(R.id.page4_rl1_iv2);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) page4_rl1_iv2.getLayoutParams();
		int bottom2 = (myApp.highPixels * 109)/605;
		params2.setMargins(0, 0, 0, bottom2);
		params2.height = (myApp.highPixels * 60)/605;
		params2.width = (params2.height * 640)/115;
		page4_rl1_iv2.setLayoutParams(params2);
		
		page4_rl1_iv3 = (ImageView) view.findViewById(R.id.page4_rl1_iv3);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) page4_rl1_iv3.getLayoutParams();
		int bottom3 = (myApp.highPixels * 59)/605;
		params3.setMargins(0, 0, 0, bottom3);
		params3.width = (myApp.widthPixels * 130)/340;
		params3.height = (params3.width * 142)/460;
		page4_rl1_iv3.setLayoutParams(params3);
		
		//关闭翻页
		page4_rl1_iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isClose makes later taps no-ops, so a double tap cannot start the next activity
				// twice while this one finishes.
				if (!isClose) {
					// Reads a static reference to the boot pager activity; whichever target is
					// chosen gets its boolean extra, "first" or "netNumber", set to true.
					if (BootPagerActivity.bootPagerActivity.mTokenOk) { //启动HomeActivity
						Intent intent = new Intent(getActivity(),
								HomeActivity.class);
						intent.putExtra("first", true);
						startActivity(intent);
					} else {//启动LoginNewActivity
						Intent intent = new Intent(getActivity(),
								LoginNewActivity.class);
						intent.putExtra("netNumber", true);
						startActivity(intent);
					}// end else
					getActivity().finish();
					// Called right after finish so the fade applies to this activity leaving and
					// the new one entering.
					getActivity().overridePendingTransition(R.anim.boot_alaph_1, R.anim.boot_alaph_2);// 淡入淡出
					isClose = true;
				}// end if
			}
		});

		// Each Glide load is wrapped separately, so a failure on one still lets the other load and
		// the fixed drawable below be set.
		try {
			Glide.with(getActivity()).load(R.drawable.font_1).asBitmap().thumbnail(0.5f).
			diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
			.error(R.drawable.bg_default_img).into(page4_rl1_iv1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Glide.with(getActivity()).load(R.drawable.font_2).asBitmap().thumbnail(0.5f).
			diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
			.error(R.drawable.bg_default_img).into(page4_rl1_iv2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		page4_rl1_iv3.setImageDrawable(getResources().getDrawable(R.drawable.boot_pager_enter));
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is removed from its parent so onCreateView can hand it to a new
		// container without an IllegalStateException.
		if (view != null) {
			((ViewGroup)view.getParent()).removeView(view);
		}
		
		System.gc();
	}
	
}
