/*
 * Activity that lists blood pressure records for one selected day and lets the user pick that day,
 * add a record or delete one. A collapsible month pager (ScreenSlidePagerAdapter) chooses the
 * date. Each date change goes through selectAllData, which POSTs the uid and the day, then fills
 * the shared bpList and BloodPressAdapter or shows the empty view. Dates picked inside the
 * calendar arrive as a broadcast that CalendarDateReceiver forwards to myHandler as message 1. A
 * separate refresh broadcast reloads the current day, and deletion goes through a confirmation
 * dialog to bpByIdDelete, which edits bpList in place.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.BloodPressureEntity;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.AddBloodPressureActivity;
import cn.solvelia.tyjy.pub.ui.activity.CalendarFragment;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.util.CalendarUtils;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血压记录页面
 */
@SuppressLint("SimpleDateFormat")
public class BloodPressFragment extends FragmentActivity {

    private RelativeLayout rl_calendar;
    private ImageView img_back, img_icon;
    private TextView tv_add;
    private ViewPager viewPager;
    private Button btn_close;
    private LinearLayout ll_viewpager;
    private ListView main_lv;
    /**
     * strDate is the selected day built as year, "-", month from CalendarUtils.LeftPad_Tow_Zero,
     * "-", then the padded day; month holds only the year-month prefix. Both are rewritten on
     * every page swipe and calendar pick.
     */
    private String strDate, month;
    private TextView tvCalendar;
    private RelativeLayout tv_null;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private CalendarDateReceiver mCalendarDateReceiver;
    private BloodPressAdapter bloodPressAdapter;
    /**
     * After setData this is the same list object the adapter reads, so a row removed here
     * disappears from the adapter too. Null until the first successful load.
     */
    private List<BloodPressureEntity> bpList = null;
    /**
     * Null means no loading dialog is held. showLoadingView creates one only while this is null,
     * and dismissLoadingView sets it back to null.
     */
    private MyDialog2 mProgressDialog;

    /**
     * One listener shared by the back icon, the calendar close button, the calendar header and the
     * add button, dispatched on view id.
     */
    View.OnClickListener fmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.btn_close: // 收起日历
                    closeCalendar();
                    break;

                case R.id.rl_calendar: // 点击日历

                    // Toggles the calendar panel. A visible panel slides up and is hidden; a
                    // hidden one slides down and is shown. The arrow icon is swapped to match,
                    // using the same icon closeCalendar sets.
                    if (ll_viewpager.getVisibility() == View.VISIBLE) {
                        ll_viewpager.startAnimation(mHiddenAction);
                        ll_viewpager.setVisibility(View.GONE);
                        // 下拉控件
                        try {
                            // Any exception from the image load is caught and printed, so a failed
                            // icon load never stops the panel toggle.
                            Glide.with(BloodPressFragment.this).load(R.drawable.allow_pic).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_default_img).into(img_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        ll_viewpager.startAnimation(mShowAction);
                        ll_viewpager.setVisibility(View.VISIBLE);
                        // 下拉控件
                        try {
                            Glide.with(BloodPressFragment.this).load(R.drawable.allow_pic_down).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_default_img).into(img_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case R.id.tv_add:
                    Intent intent = new Intent(BloodPressFragment.this, AddBloodPressureActivity.class);
                    // Hands the currently selected day to the add screen under the key "strDate".
                    intent.putExtra("strDate", strDate);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Created with no explicit Looper, so it uses the looper of the thread that builds the
     * activity. CalendarDateReceiver sends message 1 with the picked date in obj. This updates
     * strDate, reloads the list, updates the header and closes the calendar, in that order.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    strDate = (String) msg.obj;
                    selectAllData(strDate);
                    tvCalendar.setText(strDate);

                    closeCalendar();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        setContentView(R.layout.fragment_main);

        tv_null = (RelativeLayout) findViewById(R.id.tv_null);
        tvCalendar = (TextView) findViewById(R.id.tv_calendar);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(fmOnClickListener);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(fmOnClickListener);
        btn_close = (Button) findViewById(R.id.btn_close);
        rl_calendar = (RelativeLayout) findViewById(R.id.rl_calendar);
        rl_calendar.setOnClickListener(fmOnClickListener);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        ll_viewpager = (LinearLayout) findViewById(R.id.ll_viewpager);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        main_lv = (ListView) findViewById(R.id.main_lv);

        // A single adapter instance is reused for every load; selectAllData only swaps its data
        // list.
        bloodPressAdapter = new BloodPressAdapter(this);

        // The starting day comes from the launching intent when given; a missing extra falls back
        // to today below.
        strDate = this.getIntent().getStringExtra("strDate");
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // The pager has a fixed 1000 pages and opens on CalendarUtils.CURRENT_PAGE.
        viewPager.setCurrentItem(CalendarUtils.CURRENT_PAGE);
        // Calendar.MONTH is zero-based, hence the +1 before padding.
        month = Calendar.getInstance().get(Calendar.YEAR) + "-" + CalendarUtils.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1);
        int currDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        
        if(strDate == null){
            // The day is padded by hand: 7 becomes "07", while 12 stays "12", because only values
            // above 9 skip the leading zero.
            strDate = month + "-" + ((currDay > 9) ? currDay : "0" + currDay);
        }
        
        tvCalendar.setText(strDate);
        /**
         * 滑动月历 改变月份
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to a page takes the year, month and day of month from
                // CalendarUtils.getSelectCalendar(position). It rebuilds strDate the same way as
                // in onCreate and reloads straight away, so each swipe also changes the selected
                // day.
                Calendar calendar = CalendarUtils.getSelectCalendar(position);
                month = calendar.get(Calendar.YEAR) + "-" + CalendarUtils.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
                int currDay = calendar.get(Calendar.DAY_OF_MONTH);
                strDate = month + "-" + ((currDay > 9) ? currDay : "0" + currDay);
                tvCalendar.setText(strDate);
                selectAllData(strDate);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 展开动画
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        // Show animation: the panel starts one of its own heights above (-1) and slides to its
        // place (0) in 500 ms. The hide animation below runs the reverse, from 0 to -1.
        mShowAction.setDuration(500);
        // 收缩动画
        mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        mHiddenAction.setDuration(500);
        btn_close.setOnClickListener(fmOnClickListener);
        // Receivers are registered before the first load so a broadcast that comes in during the
        // request is not missed.
        initBroadcast();

        selectAllData(strDate);
    }

    /**
     * 通过日期查询血压列表（按当前选中日期 strDate 查询）
     */
    private void selectAllData(String allCalendar) {
        // Any exception in building or sending the request, including from the login lookup chain,
        // is caught and printed. The list stays as it was.
        try {
            Map<String, String> regParams = new HashMap<String, String>();
            // A null uid means no logged-in user: the login screen is opened and no request or
            // loading dialog is started.
            Long uid = RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid();
            if (uid == null) {
                Intent intent = new Intent(this, LoginNewActivity.class);
                startActivity(intent);
                return;
            }
            // Shown only after the uid check passes; the callback dismisses it.
            showLoadingView();
            regParams.put("uid", String.valueOf(uid));// 用户ID
            // The request sends the selected day with a midnight time appended, e.g. a strDate
            // ending "-07" goes out ending "-07 00:00:00".
            regParams.put("recorddate", strDate + " 00:00:00");// 时间
            // A null result is treated as a failed request and shows the doclist_error toast.
            // Otherwise the reply is JSON with a boolean "state" and a "data" string whose "BasBp"
            // field is an array of records.
            HttpClientUtil.doPost(this, "https://health.example/interfaces/record/getBpRecordByDate", regParams, new HttpClientUtil.HttpCallBack() {
                @Override
                public void callBack(String result) {

                    if (result != null) {
                        JSONObject json = JSONObject.parseObject(result);
                        // When state is false, the server's "msg" text is shown as a toast and the
                        // list is left unchanged.
                        if (json.getBooleanValue("state")) {
                            String regData = json.getString("data");
                            if (regData != null) {
                                JSONObject datajson = JSONObject.parseObject(regData);
                                String bpJson = datajson.getString("BasBp");

                                bpList = JSON.parseArray(bpJson, BloodPressureEntity.class);
                                // A non-empty array shows the list and hides the empty view. A
                                // null or empty array goes to the else branch.
                                if (bpList != null && bpList.size() > 0) {
                                    bloodPressAdapter.setData(bpList);
                                    main_lv.setAdapter(bloodPressAdapter);
                                    bloodPressAdapter.notifyDataSetChanged();
                                    main_lv.setVisibility(View.VISIBLE);
                                    tv_null.setVisibility(View.GONE);
                                } else {
                                    // An empty list is set rather than leaving the old one, so
                                    // rows from the previous day are cleared and bpList stays
                                    // non-null for later deletions.
                                    bpList = new ArrayList<>();
                                    bloodPressAdapter.setData(bpList);
                                    main_lv.setAdapter(bloodPressAdapter);
                                    bloodPressAdapter.notifyDataSetChanged();
                                    tv_null.setVisibility(View.VISIBLE);
                                    main_lv.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            NormalUtil.showToast(BloodPressFragment.this, json.getString("msg"));
                        }
                    } else {
                        NormalUtil.showToast(BloodPressFragment.this, R.string.doclist_error);
                    }
                    // Reached on every path through this callback that throws nothing, including
                    // when "data" is null.
                    dismissLoadingView();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过Id删除
     */
    private void bpByIdDelete(long deleteId,final int position) {
        // Deletes by record id through a GET with the id appended to the path. On success only the
        // local row is removed; the list is not reloaded from the server.
        HttpClientUtil.doGet(this, "https://health.example/interfaces/record/deleteBp/" + deleteId, null, new HttpClientUtil.HttpCallBack() {
            @Override
            public void callBack(String result) {

                if (result == null) {
                    NormalUtil.showToast(BloodPressFragment.this, R.string.doclist_error);
                    return;
                }
                JSONObject json = JSONObject.parseObject(result);
                if (json.getBooleanValue("state")) {
                    // position is the adapter row captured when the delete dialog opened; since
                    // bpList is the adapter's own list object, the index points at the same
                    // record.
                    bpList.remove(position);
                    bloodPressAdapter.setData(bpList);
                    bloodPressAdapter.notifyDataSetChanged();
                    // Removing the last row switches to the empty view, matching what an empty
                    // load shows.
                    if(bpList.size() == 0){
                        tv_null.setVisibility(View.VISIBLE);
                        main_lv.setVisibility(View.GONE);
                    }
                } else {
                    NormalUtil.showToast(BloodPressFragment.this, json.getString("msg"));
                }
            }

        });
    }

    /**
     * Acts only while the panel is visible, so calling it after a date pick or close tap when the
     * panel is already hidden does nothing.
     */
    private void closeCalendar() {
        if (ll_viewpager.getVisibility() == View.VISIBLE) {
            ll_viewpager.startAnimation(mHiddenAction);
            ll_viewpager.setVisibility(View.GONE);
            // 下拉控件
            try {
                Glide.with(BloodPressFragment.this).load(R.drawable.allow_pic).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_default_img).into(img_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The same receiver is registered for the calendar-date action and the "bloodpress_flush"
     * refresh action, each with its own filter.
     */
    private void initBroadcast() {
        mCalendarDateReceiver = new CalendarDateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tyjy.broadcast.CALENDAR_DATE");
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("bloodpress_flush");
        registerReceiver(mCalendarDateReceiver, intentFilter);
        registerReceiver(mCalendarDateReceiver, intentFilter1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters on destroy so the receiver does not keep calling into a finished activity.
        if (mCalendarDateReceiver != null) {
            unregisterReceiver(mCalendarDateReceiver);
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Analytics session tracking; onResume here and onPause below are called as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {


        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 获取指定日期数据 广播
     */
    class CalendarDateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The date action is passed to myHandler as message 1 rather than handled inline, so
            // every date-change step lives in handleMessage. The extras are read without a null
            // check, so the sender must include them.
            String action = intent.getAction();
            if ("tyjy.broadcast.CALENDAR_DATE".equals(action)) {
                String strDate = intent.getExtras().getString("date");
                Message msg = myHandler.obtainMessage();
                msg.what = 1;
                msg.obj = strDate;
                msg.sendToTarget();
            }

            if ("bloodpress_flush".equals(action)) {
                // The refresh action reloads whatever day is currently selected.
                selectAllData(strDate);
            }
        }
    }


    /**
     * Supplies month pages to the calendar pager: page position maps to
     * CalendarFragment.create(position). Being a state pager adapter, it keeps only nearby page
     * fragments alive and saves the state of the others.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return CalendarFragment.create(position);
        }

        @Override
        public int getCount() {
            // A fixed count of 1000 pages bounds how far the calendar can be swiped either way
            // from the start page.
            return 1000;
        }

    }


    /**
     * 列表Adapter
     */
    class BloodPressAdapter extends BaseAdapter {
        Context mContext;
        /**
         * Starts as an empty list so getCount returns 0 before the first setData. setData then
         * stores the caller's list reference rather than a copy.
         */
        List<BloodPressureEntity> lstImageItem = new ArrayList<BloodPressureEntity>();

        private BloodPressAdapter(Context c) {
            mContext = c;
        }

        public void setData(List<BloodPressureEntity> lstImageItem) {
            this.lstImageItem = lstImageItem;
        }

        public int getCount() {
            return lstImageItem.size();
        }

        public Object getItem(int position) {
            return lstImageItem.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a row layout is inflated and its child views looked up
         * only when no recycled view is given. Otherwise the holder is read back from the view
         * tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderCollect holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_bloodp, null);
                holder = new ViewHolderCollect();
                holder.btn_itemClear = (ImageView) convertView.findViewById(R.id.btn_itemClear);
                holder.tv_item_lowPress = (TextView) convertView.findViewById(R.id.tv_item_lowPress);
                holder.tv_item_heiPress = (TextView) convertView.findViewById(R.id.tv_item_heiPress);
                holder.tv_item_pulse = (TextView) convertView.findViewById(R.id.tv_item_pulse);
                holder.ll_record = (RelativeLayout)convertView.findViewById(R.id.ll_record);
                holder.tv_record = (TextView)convertView.findViewById(R.id.tv_record);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderCollect) convertView.getTag();
            }
            
          //备注信息显示
            if(lstImageItem.get(position).getNote() != null && !lstImageItem.get(position).getNote().equals("")){
                holder.ll_record.setVisibility(View.VISIBLE);
                holder.tv_record.setText(lstImageItem.get(position).getNote());
            }else{
                // A null or empty note hides the note row. The explicit GONE is needed because a
                // recycled row may still show the previous record's note.
                holder.ll_record.setVisibility(View.GONE);
            }

            // 收缩压
            holder.tv_item_heiPress.setTextColor(Color.BLACK);
            // The color was reset to black first because a recycled row may still be red. A
            // systolic value above 140 turns red, so 140 stays black and 141 is red.
            if (lstImageItem.get(position).getSbp() > 140) {
                holder.tv_item_heiPress.setTextColor(Color.RED);
            }
            holder.tv_item_heiPress.setText(String.valueOf(lstImageItem.get(position).getSbp()));
            // 舒张压
            holder.tv_item_lowPress.setTextColor(Color.BLACK);
            // Same rule for diastolic: above 90 is red, so 90 stays black and 91 is red.
            if (lstImageItem.get(position).getDbp() > 90) {
                holder.tv_item_lowPress.setTextColor(Color.RED);
            }
            holder.tv_item_lowPress.setText(String.valueOf(lstImageItem.get(position).getDbp()));
            holder.tv_item_pulse.setText(String.valueOf(lstImageItem.get(position).getPulse()));
            // A fresh listener is attached on every bind so it captures this row's position.
            // Tapping opens a confirmation dialog, and only the positive button deletes.
            holder.btn_itemClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyDialog.Builder bu = new MyDialog.Builder(BloodPressFragment.this,null,null,8);
                    bu.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the record's id to the server and the row position for the
                            // local removal once the server confirms.
                            bpByIdDelete(lstImageItem.get(position).getId(),position);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
            return convertView;
        }
    }

    // 条目
    class ViewHolderCollect {
        ImageView btn_itemClear; // 删除按钮
        TextView tv_item_heiPress, tv_item_lowPress, tv_item_pulse,tv_record;// 其他参数
        RelativeLayout ll_record;
    }

    /**
     * Posts to the main looper so it can be called from any thread. Because it creates a dialog
     * only when none is held, repeated calls do not stack dialogs. Touching outside does not
     * cancel it.
     */
    public void showLoadingView() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new MyDialog2(BloodPressFragment.this, R.style.dialog2);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                }
            }
        });

    }

    /**
     * 隐藏加载 dialog
     */
    public void dismissLoadingView() {
        // Runs on the calling thread without posting. Clearing the field lets the next
        // showLoadingView create a fresh dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        mProgressDialog = null;
    }

}
