/*
 * A multi-image picker over every image on the device. init flattens all AlbumHelper buckets into
 * dataList, seeds the selection from the "Ipictures" extra, and collects the selected grid
 * positions, stored as position+1 tags, into integers. Grid clicks add or remove images up to the
 * "picsNum" limit. Each click keeps tempSelectBitmap, integers and hashMap in step, then refreshes
 * the adapter and the counter label. Preview passes the selection to GalleryActivity, and Finish
 * returns it under "backPicture" with RESULT_OK.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.AlbumGridViewAdapter;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.utils.AlbumHelper;
import cn.solvelia.tyjy.pub.util.utils.ImageBucket;
import cn.solvelia.tyjy.pub.util.utils.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends BaseActivity{
	//显示手机里的所有图片的列表控件
	private GridView gridView;
	//当手机里没有图片时，提示用户没有图片的控件
	private TextView tv;
	//返回按钮
	private Button back;
	//完成按钮
	private Button okButton;
	//预览按钮
	private Button preview;
	//启动该Activity的Intent
	private Intent intent;
	//显示手机里的所有图片集合
	private  List<ImageBucket> contentList;
	// 被选中图片的集合
	private ArrayList<ImageItem> tempSelectBitmap;
	/**
	 * Grid positions plus one of the selected images; the adapter uses them to mark selected
	 * cells.
	 */
	private ArrayList<Integer>integers;
	private ArrayList<ImageItem> dataList;
	private AlbumGridViewAdapter gridImageAdapter;
	/**
	 * Maximum number of images that can be selected.
	 */
	private int indexCounts;
	/**
	 * Keyed by the position as a string. The value is the position itself while unselected and -1
	 * while selected.
	 */
	private HashMap<String, Integer>hashMap;
	private Context mContext;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		mContext = this;
		init();
		initListener();
		// Runs after init so the buttons reflect any preselected images.
		isShowOkBt();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bucket list so it can be garbage collected.
		if(contentList!=null){
			contentList.clear();
			contentList=null;
		}
		System.gc();
	}

	private void init() {
		//初始化AlbumHelper类
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		//tempSelectBitmap先前选中的图片
		tempSelectBitmap = new ArrayList<ImageItem>();
		ArrayList<ImageItem> arrayList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("Ipictures");
		// The caller must supply the "Ipictures" list; a missing extra makes addAll throw.
		tempSelectBitmap.addAll(arrayList);
		if(contentList==null){
		contentList = helper.getImagesBucketList(false);
		}
		if(dataList==null){
			dataList=new ArrayList<ImageItem>();
			// Buckets are concatenated in order, and a grid position indexes this flat list. For
			// example, buckets of 3 and 2 images give positions 0 to 4.
			for(int i=0;i<contentList.size();i++){
				dataList.addAll(contentList.get(i).imageList);
			}
		}
        hashMap = new HashMap<String, Integer>();
        for (int i = 0; i < dataList.size(); i++) {
			hashMap.put(""+i, i);
		} 
		
        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(new BackListener());
        preview = (Button)findViewById(R.id.preview);
        preview.setOnClickListener(new PreviewListener());
        intent = getIntent();
        gridView = (GridView)findViewById(R.id.myGrid);
        integers = new ArrayList<Integer>();
        if (tempSelectBitmap!=null) {
           for (ImageItem imageItem : tempSelectBitmap) {
        	   // A TAG of 0 means no grid position. A nonzero TAG is position+1 from an earlier
        	   // pick, so the item at position 4 carries 5.
        	   if(imageItem.getTAG()!=0){
        		   integers.add(imageItem.getTAG());
        	   }
		    }
        }
        
        gridImageAdapter = new AlbumGridViewAdapter(this,dataList,integers);
        gridView.setAdapter( gridImageAdapter );
        gridImageAdapter.notifyDataSetChanged();
        tv = (TextView)findViewById(R.id.myText);
        gridView.setEmptyView(tv);
        // Defaults to 9 when the caller gives no limit.
        indexCounts = getIntent().getIntExtra("picsNum", 9);
        okButton = (Button)findViewById( R.id.ok_button );
        // For 2 preselected images and the default limit, the label ends in "(2/9)".
        okButton.setText(getString(R.string.finish)+ "(" + tempSelectBitmap.size()+ "/"+ indexCounts+")");
	}
	private void initListener(){
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			public void onItemClick(final ToggleButton toggleButton,int position,//toggleButton被点击的那个选项卡，一个GridView中的每一个选项卡
					boolean isChecked,final ImageView chooseBt) {
				//图片选中的数量已达上限
				//若当前的图片已经是选中的,先把当前的图片从集合中移除,再把按钮设置为未选中
				if (tempSelectBitmap.size() >= indexCounts) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					//若当前的图片不是选中的,则提示用户已达可选数量上限
					if (!removeOneData(dataList.get(position))) {
						Toast.makeText(AlbumActivity.this,R.string.only_choose_num,200).show();
					} else {
						// Integer.valueOf makes this remove(Object), so it removes by value rather
						// than by index.
						integers.remove(Integer.valueOf(position+1));
						hashMap.put(""+position, position);
						gridImageAdapter.setDataList(integers);
						gridImageAdapter.notifyDataSetChanged();
						isShowOkBt();
					}
				} else {
					if (!isChecked) {
						for (int i = 0; i < tempSelectBitmap.size(); i++) {
							// Matching on TAG finds the selected entry that came from this grid
							// position.
							if (tempSelectBitmap.get(i).getTAG()==position+1) {
								tempSelectBitmap.remove(i);
							}
						}
						for (int i = 0; i < integers.size(); i++) {
							// The Integer is unboxed here, so this compares values.
							if (integers.get(i)==position+1) {
								integers.remove(i);
							}
						}
						hashMap.put(""+position, position);
						chooseBt.setVisibility(View.GONE);
						okButton.setText(getString(R.string.finish)+ "(" + tempSelectBitmap.size()+ "/"+ indexCounts+")");
					} else {
						chooseBt.setVisibility(View.VISIBLE);
						tempSelectBitmap.add(dataList.get(position));
						// Tagging with position+1 lets a later deselect, or a later launch of this
						// screen, map the item back to its cell.
						tempSelectBitmap.get(tempSelectBitmap.size()-1).setTAG(position+1);
						integers.add(position+1);
						hashMap.put(""+position, -1);
						okButton.setText(getString(R.string.finish)+ "(" + tempSelectBitmap.size()+ "/"+ indexCounts+")");
					}
					gridImageAdapter.setDataList(integers);
					gridImageAdapter.notifyDataSetChanged();
					isShowOkBt();
				}
			}
		});
		//完成按钮的监听
		okButton.setOnClickListener(new AlbumSendListener());
	}
	/**
	 * Returns whether the image was selected; when it was, it also removes it and updates the
	 * counter label.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if(tempSelectBitmap.contains(imageItem)){
			 tempSelectBitmap.remove(imageItem);
			 okButton.setText(getString(R.string.finish)+"(" + tempSelectBitmap.size() +"/"+ indexCounts+")");
			 return true; 
		}
		return false;
	}
	//当没有选中图片时预览按钮,完成按钮不能点击
	public void isShowOkBt() {
		if (tempSelectBitmap.size() > 0) {
			okButton.setText(getString(R.string.finish)+ "(" + tempSelectBitmap.size()+ "/"+ indexCounts+")");
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else {
			okButton.setText(getString(R.string.finish)+ "(" +tempSelectBitmap.size()+ "/"+ indexCounts +")");
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	
	/**
	 * 取消按钮的监听
	 */
	private class CancelListener implements View.OnClickListener{//实现OnClickListener接口
		public void onClick(View v) {
			finish();
		}
	}
	
	/**
	 * 返回按钮监听
	 */
	private class BackListener implements View.OnClickListener{//实现OnClickListener接口
		public void onClick(View v) {
			finish();
		}
	}
	/**
	 * 监听返回按钮，调用系统方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing without setResult gives the caller RESULT_CANCELED. False is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	/**
	 * 从图片预览界面回到图片选择界面
	 */
	@Override
	protected void onRestart() {
		// Refreshes the buttons when returning, for example from GalleryActivity.
		isShowOkBt();
		super.onRestart();
	}
	/**
	 * 预览按钮的监听
	 */
	private class PreviewListener implements View.OnClickListener{
		public void onClick(View v) {
			if (tempSelectBitmap.size() > 0) {
				// intent is this screen's own launching intent, so these extras stay on it,
				// including on the intent later returned by Finish.
				intent.putExtra("position", "1");
				intent.setClass(AlbumActivity.this, GalleryActivity.class);
				intent.putExtra("Ipictures", tempSelectBitmap);
				startActivity(intent);
			}
		}
	}
		/**
		 * 完成按钮的监听
		 */
    private class AlbumSendListener implements View.OnClickListener{
		public void onClick(View v) {
			Intent intent = getIntent();
			// Hands back the launching intent with the current selection attached as the result.
			intent.putExtra("backPicture", tempSelectBitmap);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
}
