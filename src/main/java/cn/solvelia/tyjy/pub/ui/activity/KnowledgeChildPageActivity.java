/*
 * Shows the article list for one category chosen by the launching screen. onCreate reads the
 * "title" and "articleType" intent extras, binds the title text and list view, makes the back
 * image close the page, and then requests posts of that type. The request callback parses the JSON
 * reply, takes the "recommendPosts" and "posts" lists from its "data" object, and binds both to a
 * new ArticleAdapter together with the type parsed as an int. onResume and onPause report page
 * start and end to the analytics agent.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.ArticleAdapter;
import cn.solvelia.tyjy.pub.util.BaseActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KnowledgeChildPageActivity extends BaseActivity {
	private ArticleAdapter articleAdapter;
	private ListView lv_all;
	/**
	 * Page name sent to MobclickAgent, and the same string is used for both start and end so the
	 * analytics agent can pair the visit.
	 */
	private final String mPageName = "KnowledgeChildPageActivity";
	private TextView tv_text;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_child_page);
		// initView must run before the request, because it assigns lv_all, and that field is
		// passed to selectPostByType as the list to fill.
		initView();
		View img_backAdd = findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The same "articleType" extra is sent to the server as postType and later parsed to an
		// int for the adapter.
		selectPostByType(getIntent().getStringExtra("articleType"), lv_all);
	}
	
	@Override 
	protected void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override 
	protected void onResume() {
		super.onResume(); 
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);          
	}
	
	private void initView(){
		tv_text = (TextView)findViewById(R.id.tv_text);
		tv_text.setText(getIntent().getStringExtra("title"));
		lv_all = (ListView) findViewById(R.id.lv_all);
	}
	
	//按类型查找文章列表
		public void selectPostByType (final String type,final ListView ls){
			try {
				AjaxCallBack callBack = new AjaxCallBack() {
					public void callBack(AjaxStatus sta) {
						// A null status shows nothing at all, not even the no-data toast.
						if (sta != null) {
							JsonUtil jsonUtil = new JsonUtil();
							Object object = jsonUtil.initJson(sta.getContentAsString());
							// The toast appears only when the top-level reply is not a map. A map
							// without a "data" map leaves the list unchanged and silent.
							if (object instanceof HashMap) {
								Map<String, Object> map = (HashMap) object;
								if (map.containsKey("data")
										&& map.get("data") instanceof HashMap) {
									HashMap<String, Object> hashMap = (HashMap<String, Object>) map
											.get("data");
									// Each list stays null when its key is missing or is not an
									// ArrayList, and the adapter then receives null for it.
									ArrayList<HashMap<String, Object>> arrayListCart = null;
									if (hashMap.containsKey("recommendPosts")
											&& hashMap.get("recommendPosts") instanceof ArrayList) {
										arrayListCart = (ArrayList) hashMap
												.get("recommendPosts");
									}
		
									ArrayList<HashMap<String, Object>> arrayListposts = null;
									if (hashMap.containsKey("posts")
											&& hashMap.get("posts") instanceof ArrayList) {
										arrayListposts = (ArrayList) hashMap.get("posts");
									}
					
									// Every completed request builds a fresh adapter that replaces
									// the one on the list.
									articleAdapter = new ArticleAdapter(KnowledgeChildPageActivity.this,arrayListCart,arrayListposts, Integer.parseInt(type));
									ls.setAdapter(articleAdapter);
									articleAdapter.notifyDataSetChanged();
								}
							}else
								Toast.makeText(KnowledgeChildPageActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						}
					}
				}; 
				Map<String, String> maps = new HashMap<String, String>();	
				maps.put("postType", type);
				FastHttp.ajax("https://api.example/interfaces/post/selectPostByType",maps, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
