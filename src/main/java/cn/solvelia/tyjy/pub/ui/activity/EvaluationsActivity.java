/*
 * Shows a paged list of evaluations for one doctor, whose id comes from the intent extra "did".
 * Three fields carry the paging state: page is the next page to request, pageAll is the total page
 * count from the last response, and list accumulates every loaded entry. selectByPage posts the id
 * and page number; on success it appends the new entries, hands the whole list to the adapter and
 * advances page. Pull-down resets list and page before reloading, while pull-up stops once page
 * passes pageAll. Umeng analytics records page start and end on resume and pause.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.EvaluationDoctorEntity;
import cn.solvelia.tyjy.pub.ui.adapter.EvaluationAdapter;
import cn.solvelia.tyjy.pub.ui.pulllistview.PullToRefreshLayout;
import cn.solvelia.tyjy.pub.ui.pulllistview.PullableListView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationsActivity extends BaseActivity {
	private PullableListView evaluation_lv;
	private ImageView img_backAdd;
	private EvaluationAdapter adapter;
	private List<EvaluationDoctorEntity> list;
	private String docId;
	private final String mPageName = "EvaluationsActivity";
	/**
	 * pageAll is 0 until the first successful response. Example: with totalPage 3, after three
	 * successful loads page is 4, which is greater than 3, so load-more stops.
	 */
	private int page = 1,pageAll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluations);
		initView();
	}

	private void initView(){
		((TextView) findViewById(R.id.tv_text)).setText("更多评价");
		docId = getIntent().getStringExtra("did");
		list = new ArrayList<>();
		img_backAdd = (ImageView)findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(assayListener);
		evaluation_lv = (PullableListView)findViewById(R.id.evaluation_lv);
		adapter = new EvaluationAdapter(this);
		evaluation_lv.setAdapter(adapter);

		//加载dialog
		showLoadingView(this);
		// Passes null because no pull gesture is running on the first load, so the callback skips
		// the finish calls.
		selectByPage(null);

		((PullToRefreshLayout) findViewById(R.id.refresh_view))
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						//下拉加载
						//先把list归空，再设置page=1，重新加载
						if(list != null){
							// The adapter is handed this new list only when the response reaches
							// setData.
							list = new ArrayList<>();
						}
						page = 1;
						selectByPage(pullToRefreshLayout);
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						//上拉加载
						if(page > pageAll){
							//说明已经加载完了，没有更多数据了
							pullToRefreshLayout.loadmoreFinish(0);
							Toast.makeText(EvaluationsActivity.this,"没有更多评价数据了",Toast.LENGTH_SHORT).show();
							return;
						}else{
							// Requests the page held in page, which the last successful load
							// already advanced.
							selectByPage(pullToRefreshLayout);
						}
					}
				});
	}

	private void selectByPage(final PullToRefreshLayout pullToRefreshLayout) {
		Map<String,String> map = new HashMap<>();
		map.put("did",docId);
		// The server receives the page number as a decimal string.
		map.put("currentPage",page+"");
		HttpClientUtil.doPost(mBaseActivity, "https://api.example/interfaces/evaluate/selectByPage", map, new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				if(result != null){
					Log.i("info",result);
					JSONObject json = JSONObject.parseObject(result);
					// 先根据字段("state")进行数据的解析
					// state为true返回数据
					if (json.getBooleanValue("state")) {
						// 解析原始数据
						String strData = json.getString("data");
						JSONObject json1 = JSONObject.parseObject(strData);
						//先提取第一层中的数据
						//分页的总页数
						String regData1 = json1.getString("totalPage");
						// totalPage must be a decimal integer string for parseInt.
						pageAll = Integer.parseInt(regData1);
						//第二层
						String regData2 = json1.getString("doctorEvaluateList");
						List<EvaluationDoctorEntity>  entities = JSONArray.parseArray(regData2,EvaluationDoctorEntity.class);
						// Appends rather than replaces, so load-more pages add below the rows
						// already shown.
						list.addAll(entities);
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						// Advanced only on success, so a failed or rejected request leaves page
						// unchanged and the next gesture asks for the same page again.
						page++;
					}else{
						NormalUtil.showToast(mBaseActivity,json.getString("msg"));
					}
					// Ends whichever gesture is running, refresh or load-more.
					if (pullToRefreshLayout != null) {
						pullToRefreshLayout.refreshFinish(0);
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}else{
					//无数据显示，也需要finishloadingview  ,下拉刷新也需要关闭掉
					if (pullToRefreshLayout != null) {
						pullToRefreshLayout.refreshFinish(0);
						pullToRefreshLayout.loadmoreFinish(0);
					}
					// A null result is treated as a failed request.
					NormalUtil.showToast(mBaseActivity,"数据获取失败");
				}
				dismissLoadingView();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, using mPageName as the page label.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Only the back image finishes the activity; any other view id falls through with no effect.
	 */
	View.OnClickListener assayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.img_backAdd:
					finish();
					break;
				default:
					break;
			}
		}
	};
}
