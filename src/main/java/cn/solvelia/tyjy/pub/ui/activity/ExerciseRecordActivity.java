/*
 * Fetches the logged-in user's past step-ranking entries from a server and shows them as a list.
 * onCreate sets the title, the back button, the list view and the adapter, then calls
 * showSportWalkHistory. That method posts the user's uid and, on a successful reply, parses the
 * nested sportWalkHistory array into RankEntity objects, which it hands to the adapter before
 * attaching the adapter to the list. The adapter draws rank 1 entries with a champion image and
 * other entries with a number. Tapping a row opens ExerciseRecordRankActivity for that entry's
 * day.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.RankEntity;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseRecordActivity extends BaseActivity {

	private ListView lv_recorded;
	/**
	 * Created in onCreate but only attached to lv_recorded when a successful response arrives, so
	 * the list stays empty until then.
	 */
	private SportRecordRankAdapter recordRankAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_recorded);
		TextView title = (TextView) findViewById(R.id.tv_text);
		title.setText("历史记录");

		View v = this.findViewById(R.id.img_backAdd);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.lv_recorded = (ListView) findViewById(R.id.lv_recorded);
		this.recordRankAdapter = new SportRecordRankAdapter(this);

		// Must run after lv_recorded and the adapter are assigned, because the response callback
		// uses both.
		showSportWalkHistory();
	}

	private void showSportWalkHistory() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The uid is sent as a decimal string; any exception while building or sending the
			// request, including from this lookup, is caught below and only printed.
			map.put(
					"uid",
					Long.toString(RongYunUtil
							.getCurrentLoginReponseEntity(this).getUserinfo()
							.getUid()));
			HttpClientUtil
					.doPost(this, "https://api.example/interfaces/sport/showSportWalkHistory", map,
							new HttpClientUtil.HttpCallBack() {

						@Override
						public void callBack(String result) {
							Log.i("TAG", String.valueOf(result));
							// A null result shows an error toast, while a non-null result whose
							// state is false is ignored and leaves the list unchanged.
							if (result != null) {
								JSONObject json = JSONObject
										.parseObject(result);
								Boolean state = json
										.getBooleanValue("state");
								if (state) {
									// data and then sportWalkHistory are each read as strings and
									// parsed again, so the reply is expected to nest the array as
									// data.sportWalkHistory.
									String strData = json
											.getString("data");
									JSONObject jsonData = JSONObject
											.parseObject(strData);
									String strSportWalkHistory = jsonData
											.getString("sportWalkHistory");
									List<RankEntity> rankentities = JSONArray
											.parseArray(strSportWalkHistory,
													RankEntity.class);
									recordRankAdapter.setData(rankentities);
									lv_recorded.setAdapter(recordRankAdapter);
									recordRankAdapter.notifyDataSetChanged();
								}
							} else {
								NormalUtil.showToast(ExerciseRecordActivity.this,
										R.string.doclist_error);
							}
						}
					});
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	class SportRecordRankAdapter extends BaseAdapter {
		/**
		 * Null until setData is called; getCount then reports 0, so the list renders no rows.
		 */
		private List<RankEntity> data;
		private LayoutInflater inflater;
		private Context context;
		/**
		 * One span object is shared by every row and reapplied to each new builder.
		 */
		private ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffea3431);
		private SpannableStringBuilder builder;
		/**
		 * Turns addDate, read as epoch milliseconds, into month-and-day text for the row message.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

		public SportRecordRankAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<RankEntity> sportRankEntities) {
			this.data = sportRankEntities;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row is inflated once and its child views are cached in a Holder stored as the
			// view's tag. Later calls reuse that row, so each branch below must set visibility and
			// colors explicitly or values from an earlier entry would remain.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.activity_health_recorded_item, null);
				holder.ll_rank = (LinearLayout) convertView.findViewById(R.id.ll_rank);
				holder.iv_champion = (ImageView) convertView.findViewById(R.id.iv_champion);
				holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
				holder.tv_rank_steps = (TextView) convertView.findViewById(R.id.tv_rank_steps);
				holder.tv_rank_steps_num = (TextView) convertView.findViewById(R.id.tv_rank_steps_num);
				holder.tv_rank_name = (TextView) convertView.findViewById(R.id.tv_rank_name);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			final RankEntity entity = data.get(position);
			String date = dateFormat.format(new Date(entity.getAddDate()));
			final int rank = entity.getRank();
			// Rank 1 hides the numbered block, shows the champion image and turns the step texts
			// orange; any other rank restores the numbered block and the black1 color.
			if(rank == 1){
				holder.ll_rank.setVisibility(View.GONE);
				holder.iv_champion.setVisibility(View.VISIBLE);
				holder.tv_rank_steps.setTextColor(0xFFfa4b13);
				holder.tv_rank_steps_num.setTextColor(0xFFfa4b13);
				holder.tv_rank_name.setText("恭喜您夺得"+date+"排行榜冠军，请再接再厉");
				builder = new SpannableStringBuilder(holder.tv_rank_name.getText().toString());
				// Colors only the single character from index 2 to 3 of the fixed champion
				// message.
				builder.setSpan(redSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				holder.ll_rank.setVisibility(View.VISIBLE);
				holder.iv_champion.setVisibility(View.GONE);
				if(rank == -1){
					// A rank of -1 is shown as 0.
					holder.tv_rank.setText("0");
				}else{
					holder.tv_rank.setText(rank+"");
				}
				holder.tv_rank_steps.setTextColor(getResources().getColor(R.color.black1));
				holder.tv_rank_steps_num.setTextColor(getResources().getColor(R.color.black1));
				holder.tv_rank_name.setText(entity.getNickname()+"夺得"+date+"排行榜冠军");
				builder = new SpannableStringBuilder(holder.tv_rank_name.getText().toString());
				// Colors the nickname prefix; for a nickname of length 3 the span covers indices 0
				// to 3.
				builder.setSpan(redSpan, 0, entity.getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.tv_rank_name.setText(builder);
			
			// Only tv_rank_steps receives text here; tv_rank_steps_num only has its color changed
			// above.
			holder.tv_rank_steps.setText(entity.getStepCount()+"");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					// Rebuilds the entry's day as yyyy-MM-dd followed by a midnight time and
					// passes it, together with the row position as index, to the rank screen.
					String date = format.format(new Date(entity.getAddDate()))+" 00:00:00";
					Intent intent = new Intent(context, ExerciseRecordRankActivity.class);
					intent.putExtra("date", date);
					intent.putExtra("index", position);
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		class Holder {
			LinearLayout ll_rank;
			ImageView iv_champion;
			TextView tv_rank;
			TextView tv_rank_steps;
			TextView tv_rank_steps_num;
			TextView tv_rank_name;
		}
	}
}
