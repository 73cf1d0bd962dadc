/*
 * Shows the logged-in user's follow-up records as one list, with past records placed ahead of
 * upcoming ones. Upcoming pages load on open and on pull-up; past pages load on pull-down. A user
 * whose doctor mark is "0" instead sees a banner and two links, and no adapter is ever created for
 * them. Each direction keeps its own page counter and page total. Each successful response
 * rebuilds listAll as listPastAll followed by listFuture and hands it to FollowUpAdapter, which
 * groups rows under date headers.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.pulllistview.PullToRefreshLayout;
import cn.solvelia.tyjy.pub.ui.pulllistview.PullableListView;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 随访计划列表
 *
 */
public class FollowUpActivity extends BaseActivity {


    /**
     * Made visible only when the doctor mark is "0". It holds the banner and the two link views,
     * which open score details and the doctor list.
     */
    private LinearLayout layout_include;
    private ImageView iv_sirendoctorbanner;//设置广告图片图片
    private ImageView img_backAdd, iv_back_today;
    private RelativeLayout rl_visiter;
    private TextView tv_for_details, tv_for_service;


    private FollowUpAdapter adapter;
    /**
     * listFuture collects future pages in the order they arrive. listPastAll holds the past
     * records, with each newly fetched page placed in front. listPast is a scratch copy used
     * during that merge. listAll is the list the adapter shows.
     */
    private ArrayList<HashMap<String, Object>> listFuture, listPast, listPastAll, listAll;
    private PullableListView suifang_lv;
    private LinearLayout ll_null;

    //记录当前展示数据未来时间第几页
    private int pageFuture;
    //记录当前展示数据历史时间第几页
    private int pageOld;
    //未来时间总页数
    private int totalFuture;
    //历史时间总页数
    private int totalPast;

    private boolean isFlush;
    private int index;
    /**
     * The page name reported to MobclickAgent in onResume and onPause; the two calls must use the
     * same name so they pair up.
     */
    private final String mPageName = "FollowUpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suifang_excel);
        // initView does all of the setup. For a user with a doctor, it also starts the first
        // future-page request.
        initView();
    }

    private void initView() {

        ((TextView) findViewById(R.id.tv_text)).setText("医生随访记录列表");

        layout_include = (LinearLayout) findViewById(R.id.layout_include);
        iv_sirendoctorbanner = (ImageView) findViewById(R.id.iv_sirendoctorbanner);
        tv_for_details = (TextView) findViewById(R.id.tv_for_details);
        tv_for_service = (TextView) findViewById(R.id.tv_for_service);
        tv_for_details.setOnClickListener(assayListener);
        tv_for_service.setOnClickListener(assayListener);

        // Both page counters are 1-based. A callback advances its counter only after it has merged
        // a page, so the counter always names the next page to request.
        pageFuture = 1;
        pageOld = 1;

        listFuture = new ArrayList<>();
        listPast = new ArrayList<>();
        listPastAll = new ArrayList<>();
        listAll = new ArrayList<>();

        suifang_lv = (PullableListView) findViewById(R.id.suifang_lv);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);

        img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
        img_backAdd.setOnClickListener(assayListener);
        iv_back_today = (ImageView) findViewById(R.id.iv_back_today);
        iv_back_today.setOnClickListener(assayListener);
        rl_visiter = (RelativeLayout) findViewById(R.id.rl_visiter);

        // Falls back to "0" when the login entity has no mark, which leads to the banner branch
        // below.
        String docMark = "0";
        if (RongYunUtil.getCurrentLoginReponseEntity(this).getMark() != null) {
            docMark = RongYunUtil.getCurrentLoginReponseEntity(this).getMark().getDoctorMark();
        }
        if (docMark.equals("0")) {
            MyApp app = (MyApp) getApplication();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_sirendoctorbanner.getLayoutParams();
            layoutParams.width = app.widthPixels;
            // Keeps the banner image's 1242:617 aspect ratio at full screen width. For example, a
            // width of 1080 gives 1080 * 617 / 1242 = 536 after integer division.
            layoutParams.height = layoutParams.width * 617 / 1242;
            iv_sirendoctorbanner.setLayoutParams(layoutParams);
            try {
                // Glide loads the bundled drawable as a bitmap. Any exception it throws is printed
                // and the screen carries on without the image.
                Glide.with(this).load(Integer.valueOf(R.drawable.img_sirendoctorbanner)).asBitmap()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .error(R.drawable.bg_default_img)
                        .into(iv_sirendoctorbanner);
            } catch (Exception e) {
                e.printStackTrace();
            }

            layout_include.setVisibility(View.VISIBLE);
        } else {
            // The adapter exists only in this branch. Both callbacks check adapter for null, so in
            // the banner case any pull gets a response that is ignored apart from stopping the
            // indicator.
            adapter = new FollowUpAdapter(this);
            suifang_lv.setAdapter(adapter);
            // The future callback hides this loading view on every path, including its early-exit
            // guard.
            showLoadingView(this);
            // Passes null because the first load has no refresh indicator to stop.
            doctorFollowUpListFuture1(null);

        }


        PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // totalPast stays 0 until the first past response arrives, so the first pull-down
                // always sends a request. With totalPast 3 and pageOld 4, the pull is stopped with
                // a toast.
                if (pageOld > totalPast && totalPast != 0) {
                    pullToRefreshLayout.refreshFinish(0);
                    Toast.makeText(FollowUpActivity.this, "没有更多历史数据了", Toast.LENGTH_SHORT).show();
                } else {
                    //历史时间让下拉刷新，尾部让加载更多。
                    doctorFollowUpListPast1(pullToRefreshLayout);
                }


            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // The same limit applies to future pages. After the first load pageFuture is
                // already 2, so a single-page result (totalFuture 1) stops the next pull-up.
                if (pageFuture > totalFuture && totalFuture != 0) {
                    pullToRefreshLayout.loadmoreFinish(0);
                    Toast.makeText(FollowUpActivity.this, "没有更多最新数据了", Toast.LENGTH_SHORT).show();
                } else {
                    doctorFollowUpListFuture1(pullToRefreshLayout);
                }
            }
        });
    }


    /**
     * One listener shared by the back button, the scroll-to-top button and the two banner links;
     * it dispatches on the view id.
     */
    View.OnClickListener assayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.img_backAdd://返回
                    FollowUpActivity.this.finish();
                    break;
                case R.id.iv_back_today://回到顶部

                    // Drops every loaded past record from the shown list and resets pageOld to 1,
                    // so the next pull-down starts again from the first past page. removeAll
                    // matches records by HashMap equality. Without a doctor there is no list to reset.
                    if (listPastAll != null && adapter != null) {
                        listAll.removeAll(listPastAll);
                        listPastAll.removeAll(listPastAll);
                        adapter.notifyDataSetChanged();
                        suifang_lv.smoothScrollToPosition(0);
                        pageOld = 1;
                    }

                    break;
                case R.id.tv_for_details:
                    intent = new Intent(FollowUpActivity.this, ScoreSeviceDetailsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_for_service:
                    intent = new Intent(FollowUpActivity.this, DoctorListActivity.class);
                    // Tells DoctorListActivity, through the "from" extra, that it was opened from
                    // this screen.
                    intent.putExtra("from", "FollowUpActivity");
                    startActivity(intent);
                    break;

            }
        }

    };


    /**
     * 查询未来或现在的随访
     */
    public void doctorFollowUpListFuture1(final PullToRefreshLayout pullToRefreshLayout) {
        try {

            // If the status is null, the adapter was never made, or onDestroy has cleared the
            // lists, the callback only stops the load-more indicator and hides the loading view.
            AjaxCallBack callBack = new AjaxCallBack() {
                @Override
                public void callBack(AjaxStatus sta) {
                    if (sta == null || adapter == null || listFuture == null) {
                        if (pullToRefreshLayout != null) {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                        dismissLoadingView();
                    } else {
                        final JsonUtil jsonUtil = new JsonUtil();
                        Object obj = jsonUtil.initJson(sta.getContentAsString());
                        Log.i("info", "随访计划表-未来=========>" + sta.getContentAsString());
                        if (obj instanceof HashMap) {
                            HashMap<String, Object> dataMay = (HashMap<String, Object>) obj;
                            if (dataMay.containsKey("data") && dataMay.get("data") instanceof HashMap) {

                                HashMap<String, Object> data = (HashMap<String, Object>) dataMay.get("data");
                                // totalFuture is set before the record list is checked, so the
                                // onLoadMore limit is known even when a page carries no records.
                                totalFuture = Integer.parseInt(data.get("totalPage").toString());//当前任务未来总页数
                                if (data.containsKey("followUpRecordViews") && data.get("followUpRecordViews") instanceof ArrayList) {

                                    // A new list is built each time, past records first and future
                                    // ones after. For example, listPastAll [P1, P2] and listFuture
                                    // [F1, F2, F3] give [P1, P2, F1, F2, F3].
                                    listAll = new ArrayList<>();
                                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("followUpRecordViews");


                                    // Appends the new page, so later future pages end up at the
                                    // bottom.
                                    listFuture.addAll(list);
                                    if (listPastAll != null) {
                                        listAll.addAll(listPastAll);
                                    }
                                    listAll.addAll(listFuture);
                                    // Only the first future page reveals the list area and hides
                                    // the empty placeholder; pageFuture is still 1 at this point
                                    // because it is incremented below.
                                    if (pageFuture == 1) {
                                        rl_visiter.setVisibility(View.VISIBLE);
                                        ll_null.setVisibility(View.GONE);
                                    }
                                    adapter.setData(listAll);
                                    adapter.notifyDataSetChanged();
                                    pageFuture++;

                                } else {
                                    // When the records key is missing, the empty placeholder is
                                    // shown and pageFuture is not advanced, so the next pull-up
                                    // asks for the same page again.
                                    ll_null.setVisibility(View.VISIBLE);
                                }
                            }
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                        } else {
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                            // Reached when the body did not parse to a JSON object, for example an
                            // empty or non-JSON reply.
                            NormalUtil.showToast(FollowUpActivity.this, "数据无返回");
                        }
                        dismissLoadingView();
                    }
                }
            };

            Map<String, String> params = new HashMap<>();

            params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
            // Sends the page number that has not yet been fetched; the callback moves it forward
            // only on success.
            params.put("currentPage", pageFuture + "");
            FastHttp.ajax("https://api.example/interfaces/follow/up/userFollowUpListByPage/future", params, callBack);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询历史的随访
     */
    public void doctorFollowUpListPast1(final PullToRefreshLayout pullToRefreshLayout) {
        try {
            AjaxCallBack callBack = new AjaxCallBack() {
                @Override
                public void callBack(AjaxStatus sta) {
                    // The guard checks listPastAll because onDestroy sets it to null. Unlike the
                    // future path, no loading view is involved here.
                    if (sta != null && adapter != null && listPastAll != null) {

                        JsonUtil jsonUtil = new JsonUtil();
                        Object obj = jsonUtil.initJson(sta.getContentAsString());

                        if (obj instanceof HashMap) {
                            HashMap<String, Object> dataMay = (HashMap<String, Object>) obj;
                            if (dataMay.containsKey("data") && dataMay.get("data") instanceof HashMap) {
                                HashMap<String, Object> data = (HashMap<String, Object>) dataMay.get("data");

                                // Read before the list check so the onRefresh limit is updated
                                // even for a page with no records.
                                totalPast = Integer.parseInt(data.get("totalPage").toString());//当前任务过去总页数
                                if (data.containsKey("followUpRecordViews") && data.get("followUpRecordViews") instanceof ArrayList) {

                                    // Empties listAll in place rather than replacing it. Because
                                    // the adapter holds this same list, it sees the rebuilt
                                    // contents.
                                    listAll.removeAll(listAll);
                                    ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("followUpRecordViews");
                                    if (listPast != null) {
                                        listPast.removeAll(listPast);
                                    }
                                    // listPast takes a snapshot of the past records loaded so far,
                                    // so listPastAll can be cleared and rebuilt.
                                    listPast.addAll(listPastAll);
                                    if (listPastAll != null) {
                                        listPastAll.removeAll(listPastAll);
                                    }
                                    // The new page goes in front of the earlier past records. For
                                    // example, [A, B] from page 1 plus page 2 returning [C, D]
                                    // gives [C, D, A, B], so each pull-down adds rows at the top.
                                    listPastAll.addAll(list);
                                    listPastAll.addAll(listPast);
                                    // Past records are placed before future ones, in the same
                                    // order the future callback uses.
                                    listAll.addAll(listPastAll);
                                    listAll.addAll(listFuture);
                                    if (pageOld == 1) {
                                        rl_visiter.setVisibility(View.VISIBLE);
                                        ll_null.setVisibility(View.GONE);
                                    }
                                    adapter.setData(listAll);
                                    adapter.notifyDataSetChanged();

                                    // Advanced only after a successful merge, so a failed or empty
                                    // response lets the next pull-down retry the same page.
                                    pageOld++;
                                } else {
                                    // A response without the records key is treated as the end of
                                    // history; pageOld is left unchanged.
                                    Toast.makeText(FollowUpActivity.this, "没有更多历史数据了", Toast.LENGTH_SHORT).show();
                                }

                            }
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                        } else {
                            if (pullToRefreshLayout != null) {
                                pullToRefreshLayout.refreshFinish(0);
                            }
                            NormalUtil.showToast(FollowUpActivity.this, "数据无返回");
                        }
                    } else if (pullToRefreshLayout != null) {
                        // Without a usable status or adapter, the only work is to stop the
                        // pull-down indicator.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }
            };

            Map<String, String> params = new HashMap<>();

            params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
            params.put("currentPage", pageOld + "");
            FastHttp.ajax("https://api.example/interfaces/follow/up/userFollowUpListByPage/past", params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns each record map into a row. It reads purposeTime (epoch milliseconds), tag,
     * doctorPicture, doctorRealName, purpose and id from the map. A missing key makes toString
     * throw, except for doctorPicture, whose failure is caught.
     */
    class FollowUpAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> data;
        private Context context;
        private LayoutInflater inflater;

        class Holder {
            LinearLayout ll_date;
            CircleImageView patient_image;
            TextView patient_name;
            TextView patient_time;
            TextView patient_purpose;
            TextView suifang_time;
        }

        public FollowUpAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<HashMap<String, Object>> arrayListCart) {
            // Keeps the caller's list itself, not a copy. Callers change that list and then call
            // notifyDataSetChanged.
            this.data = arrayListCart;
        }

        @Override
        public int getCount() {
            // Until setData is first called the count is 0, so the list shows no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            //复用之前创建的View
            if (convertView == null || (convertView != null && convertView.getTag() == null)) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.activity_suifang_excel_item, null);
                holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
                holder.suifang_time = (TextView) convertView.findViewById(R.id.suifang_time);
                holder.patient_image = (CircleImageView) convertView.findViewById(R.id.patient_image);
                holder.patient_name = (TextView) convertView.findViewById(R.id.patient_name);
                holder.patient_time = (TextView) convertView.findViewById(R.id.patient_time);
                holder.patient_purpose = (TextView) convertView.findViewById(R.id.patient_purpose);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // purposeTime is formatted in the device's default time zone. Splitting on the single
            // space gives the date part in split[0] and the "HH:mm" part in split[1].
            Date curDate = new Date(Long.parseLong(data.get(position).get("purposeTime").toString()));
            String str = formatter.format(curDate);
            String[] split = str.split(" ");
            holder.patient_time.setText(split[1]);

            // Tag "1" shows today's label in red. Tags "2" and "3" add the tomorrow and day-after
            // labels in gray. Any other tag shows only the date, also in gray.
            if (data.get(position).get("tag").toString().equals("1")) {//今天
                holder.suifang_time.setText(split[0] + "（今天）");
                holder.suifang_time.setTextColor(getResources().getColor(R.color.red));
            } else if (data.get(position).get("tag").toString().equals("2")) {
                holder.suifang_time.setText(split[0] + "（明天）");
                holder.suifang_time.setTextColor(getResources().getColor(R.color.gray));
            } else if (data.get(position).get("tag").toString().equals("3")) {
                holder.suifang_time.setText(split[0] + "（后天）");
                holder.suifang_time.setTextColor(getResources().getColor(R.color.gray));
            } else {
                holder.suifang_time.setText(split[0]);
                holder.suifang_time.setTextColor(getResources().getColor(R.color.gray));
            }

            final HashMap<String, Object> data1 = data.get(position);
            //与上一条同一天时隐藏日期栏

            if (position > 0) {
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate1 = new Date(Long.parseLong(data.get(position - 1).get("purposeTime").toString()));
                String str1 = formatter1.format(curDate1);

                if ((split[0]).equals(str1)) {

                    holder.ll_date.setVisibility(View.GONE);
                } else {

                    holder.ll_date.setVisibility(View.VISIBLE);

                }
            } else {
                holder.ll_date.setVisibility(View.VISIBLE);
            }

            try {
                // A missing picture URL makes toString throw; that exception is caught together
                // with Glide errors, leaving the image view as it was.
                Glide.with(context).load(data1.get("doctorPicture").toString()).thumbnail(0.5f).error(R.drawable.bg_default_img).centerCrop().crossFade().into(holder.patient_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.patient_name.setText("医生：" + data1.get("doctorRealName").toString());
            holder.patient_purpose.setText("随访目的:" + data1.get("purpose").toString());
            // The listener is replaced on every bind. It reads the record at click time, so it
            // uses whatever list the adapter holds at that moment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SuiFangIntroActivity.class);
                    intent.putExtra("activity", "FollowUpActivity");
                    // The record id sent to SuiFangIntroActivity is read from the clicked row, and
                    // the "activity" extra names this screen as the caller.
                    intent.putExtra("id", data.get(position).get("id").toString());
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page view started in onResume before the session pause is reported.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page view before the session resume is reported, mirroring the order used in
        // onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting these lists to null makes any response that arrives after destruction take its
        // callback's guard branch: the future path checks listFuture and the past path checks
        // listPastAll.
        listAll = null;
        listFuture = null;
        listPast = null;
        listPastAll = null;

    }
}
