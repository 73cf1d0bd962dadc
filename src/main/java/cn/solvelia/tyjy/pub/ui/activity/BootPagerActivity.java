/*
 * Shows a four-page swipeable guide and keeps a row of four dot indicators in step with the
 * selected page. onCreate loads the layout, then initData, then initViews. initData stores the
 * instance in a static field, clears the first-start flag through ShareManager and reads the
 * EXTRA_TOKEN_OK extra. initViews builds four fragments, hands them to BootPagerAdapter and
 * attaches a page listener. The listener also sends one broadcast the first time page 1 is reached
 * and another the first time page 2 is reached.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.BootPagerAdapter;
import cn.solvelia.tyjy.pub.ui.fragment.Fragment_boot1;
import cn.solvelia.tyjy.pub.ui.fragment.Fragment_boot2;
import cn.solvelia.tyjy.pub.ui.fragment.Fragment_boot3;
import cn.solvelia.tyjy.pub.ui.fragment.Fragment_boot4;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import java.util.ArrayList;

/**
 * 启动页
 */
public class BootPagerActivity extends BaseActivity{
	
	/**
	 * Set to the running instance in initData, so other classes can reach this screen through the
	 * class.
	 */
	public static  BootPagerActivity bootPagerActivity;
	private ViewPager vp;
	private ImageView iv_index1;
	private ImageView iv_index2;
	private ImageView iv_index3;
	private ImageView iv_index4;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Copied from the launching intent's EXTRA_TOKEN_OK extra, and false when the extra is absent;
	 * nothing in this class reads it.
	 */
	public boolean mTokenOk;
	/**
	 * isSecond and isThird make each page's broadcast one-shot: once set they stay true for this
	 * instance, so swiping back to page 1 or 2 sends nothing.
	 */
	public boolean isSecond;
	public boolean isThird;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootpager);
    	initData();
    	initViews();
    }
    /**
	 * 初始化数据
	 */
	private void initData() {
		bootPagerActivity = this;
		//首次启动标记为false
		ShareManager.setFirstStart(this, false);
        mTokenOk = getIntent().getBooleanExtra("EXTRA_TOKEN_OK", false);
	}
	/**
     * 初始化界面
     */
    private void initViews() {
    	iv_index1 = (ImageView) findViewById(R.id.iv_index1);
		iv_index2 = (ImageView) findViewById(R.id.iv_index2);
		iv_index3 = (ImageView) findViewById(R.id.iv_index3);
		iv_index4 = (ImageView) findViewById(R.id.iv_index4);
		vp = (ViewPager) findViewById(R.id.vp);
    	fragmentList = new ArrayList<Fragment>();
		Fragment f1 = new Fragment_boot1();
		Fragment f2 = new Fragment_boot2();
		Fragment f3 = new Fragment_boot3();
		Fragment f4 = new Fragment_boot4();
		fragmentList.add(f1);
		fragmentList.add(f2);
		fragmentList.add(f3);
		fragmentList.add(f4);

		FragmentManager fm = getSupportFragmentManager();
		BootPagerAdapter adapter = new BootPagerAdapter(fm, fragmentList);
		vp.setAdapter(adapter);
		// The listener is attached only after this call, so the first page's indicator state comes
		// from the layout, not from onPageSelected.
		vp.setCurrentItem(0);
		//滑动监听页面加载不同图片
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Each branch gives the selected page's dot page_circle2 and the other three
				// page_circle1; e.g. selecting index 2 highlights iv_index3. An index outside 0 to
				// 3 changes nothing.
				if(arg0==0){
					iv_index1.setBackgroundResource(R.drawable.page_circle2);
					iv_index2.setBackgroundResource(R.drawable.page_circle1);
					iv_index3.setBackgroundResource(R.drawable.page_circle1);
					iv_index4.setBackgroundResource(R.drawable.page_circle1);
				}else if(arg0==1){
					//如果已经显示了就不发送广播了
					if(!isSecond){
						isSecond = true;
						Intent mBroadcast = new Intent("data.broadcast.action");
						sendBroadcast(mBroadcast);
					}
					iv_index1.setBackgroundResource(R.drawable.page_circle1);
					iv_index2.setBackgroundResource(R.drawable.page_circle2);
					iv_index3.setBackgroundResource(R.drawable.page_circle1);
					iv_index4.setBackgroundResource(R.drawable.page_circle1);
				}else if(arg0==2){
					//如果已经显示了就不发送广播了
					if(!isThird){
						isThird = true;
						Intent mBroadcast = new Intent("data.broadcast2.action");
						sendBroadcast(mBroadcast);
					}
					iv_index1.setBackgroundResource(R.drawable.page_circle1);
					iv_index2.setBackgroundResource(R.drawable.page_circle1);
					iv_index3.setBackgroundResource(R.drawable.page_circle2);
					iv_index4.setBackgroundResource(R.drawable.page_circle1);
				}else if(arg0==3){
					iv_index1.setBackgroundResource(R.drawable.page_circle1);
					iv_index2.setBackgroundResource(R.drawable.page_circle1);
					iv_index3.setBackgroundResource(R.drawable.page_circle1);
					iv_index4.setBackgroundResource(R.drawable.page_circle2);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
}
