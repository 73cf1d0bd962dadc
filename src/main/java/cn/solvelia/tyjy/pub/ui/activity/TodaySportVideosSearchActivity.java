/*
 * Searches videos by keyword. init wires the back image, the search text and the keyboard's search
 * action, and both search triggers end in searchVideos. searchVideos trims the input and rejects
 * an empty keyword with a toast. Otherwise it hides the soft keyboard, loads matches through
 * DatabaseHelperDrugs.selectVideos, hands them to the one SportVideosAdapter built in init, and
 * shows the empty-result label when nothing matched. onResume and onPause report page start, page
 * end, resume and pause to MobclickAgent under mPageName.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.SportVideosEntity;
import cn.solvelia.tyjy.pub.ui.adapter.SportVideosAdapter;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 按名称搜索视频库：在视频库列表存入本地数据库的视频中查找名称包含关键字的视频。
 */
public class TodaySportVideosSearchActivity extends BaseActivity {

	/**
	 * The same string goes to onPageStart and onPageEnd, so both calls name one page.
	 */
	private final String mPageName = "TodaySportVideosSearchActivity";
	private EditText et_search;
	private ListView lv_videos;
	private TextView tv_search_null;
	private SportVideosAdapter videosAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_video_seach);
		// init must run after setContentView, since every findViewById in it looks up views of
		// that layout.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void init() {
		ImageView img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(sOnClickListener);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(sOnClickListener);
		tv_search_null = (TextView) findViewById(R.id.tv_search_null);
		lv_videos = (ListView) findViewById(R.id.lv_search_videos);
		// The adapter is made once here, and each search swaps its data instead of building a new
		// adapter.
		videosAdapter = new SportVideosAdapter(this);
		lv_videos.setAdapter(videosAdapter);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search, and returning true consumes
				// it. Other actions return false so their default handling still happens.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchVideos();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shared by the back image and the search text, and the view id decides which action runs.
	 */
	private View.OnClickListener sOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_backAdd:
				finish();
				break;
			case R.id.tv_search:
				searchVideos();
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void searchVideos() {
		// Trimmed so input of only spaces counts as empty; for example, "  " becomes "" and gets
		// the toast.
		String keyword = et_search.getText().toString().trim();
		if (StringUtil.isEmpty(keyword)) {
			NormalUtil.showToast(this, "请输入要搜索的视频名称");
			return;
		}
		// The keyboard is hidden only after the keyword passed the check, so an empty search
		// leaves it open for typing.
		hideKeyboard();
		List<SportVideosEntity> videos = new DatabaseHelperDrugs(this).selectVideos(keyword);
		videosAdapter.setData(videos);
		videosAdapter.notifyDataSetChanged();
		// The label is set on every search, so a search with results hides a label left over from
		// an earlier empty search.
		tv_search_null.setVisibility(videos.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
