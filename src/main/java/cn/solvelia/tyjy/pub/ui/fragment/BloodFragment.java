/*
 * Shows one day's blood-sugar readings for the logged-in user in a list, with a slide-down month
 * calendar for choosing the day. onCreate picks one of two endpoints from the "Intelligent" extra,
 * builds the calendar pager, registers a receiver and loads the starting day. Every day change
 * goes through the strDate field: pager swipes, the calendar broadcast routed through myHandler,
 * and refresh broadcasts all set or reuse strDate and call selectAllData. That method fills
 * BloodAdapter, which shares the bgList instance so a successful delete can remove the row in
 * place. Only in the editable mode (extra true or absent) can rows be opened for editing or
 * deleted, and is the add button shown.
 */
package cn.solvelia.tyjy.pub.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.BloodSugarEntity;
import cn.solvelia.tyjy.pub.ui.activity.AddBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.activity.CalendarFragment;
import cn.solvelia.tyjy.pub.ui.activity.ChangeBloodSugarActivity;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.CalendarUtils;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.manager.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖首页面
 */
@SuppressLint("SimpleDateFormat")
public class BloodFragment extends BaseActivity {

    /**
     * Page name passed to MobclickAgent in onResume and onPause, so start and end events are
     * paired under the same key.
     */
    private final String mPageName = "BloodFragment";

    private TextView tvCalendar;
    private ImageView img_back;
    private TextView tv_add;
    private ListView main_lv;
    private Button btn_close;
    private RelativeLayout rl_calendar;
    private ImageView img_icon;
    private ViewPager viewPager;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private LinearLayout ll_viewpager;
    private String month;
    private BloodAdapter bloodAdapter;
    /**
     * Holds the last list parsed from the server; after setData the adapter holds this same
     * instance, so removing from it in bgByIdDelete also changes the rows shown.
     */
    private List<BloodSugarEntity> bgList = null;
    private CalendarDateReceiver mCalendarDateReceiver;
    private RelativeLayout tv_null;
    private String strDate;
    private LinearLayout.LayoutParams lp;
    /**
     * True (the default when the "Intelligent" extra is absent) selects the record endpoint with
     * edit and delete; false selects the service-list endpoint in read-only mode.
     */
    private boolean isFromActivity;
    private String dataUrlString;
    /**
     * Loading dialog; null means none is showing, and showLoadingView and dismissLoadingView keep
     * to that rule.
     */
    private MyDialog2 mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        bloodAdapter = new BloodAdapter(BloodFragment.this);

        // The caller may pass the day as "yyyy-MM-dd"; when it is missing, today's date is built a
        // few lines below.
        strDate = getIntent().getStringExtra("strDate");
        isFromActivity = getIntent().getBooleanExtra("Intelligent",true);
        // The mode decides the URL here and also the request key and the response shape in
        // selectAllData.
        if (isFromActivity){
            dataUrlString = "https://api.bloodsugar.example/interfaces/record/getDiabetesRecordByDate/v1";
        }else {
            dataUrlString = "https://api.bloodsugar.example/interfaces/user/selectServiceList";
            // Read-only mode hides the add button, so AddBloodSugarActivity can only be reached in
            // the editable mode.
            tv_add.setVisibility(View.GONE);
        }

        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // The pager starts at the page CalendarUtils treats as the current month, so there are
        // pages on both sides to swipe through.
        viewPager.setCurrentItem(CalendarUtils.CURRENT_PAGE);
        // Calendar.MONTH counts from 0, hence the +1 before the CalendarUtils helper pads it.
        month = Calendar.getInstance().get(Calendar.YEAR) + "-" + CalendarUtils.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1);
        int dayOfMon = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Pads the day by hand: day 5 becomes "05", while day 12 stays "12", so strDate keeps the
        // yyyy-MM-dd shape the requests expect.
        if (strDate == null){
            strDate = month + "-" + (dayOfMon > 9 ? dayOfMon : "0" + dayOfMon);
        }
        tvCalendar.setText(strDate);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // CalendarUtils turns the page index into a Calendar; the new strDate is built
                // from that Calendar's day-of-month in the same way onCreate builds it.
                Calendar selectCalendar = CalendarUtils.getSelectCalendar(i);
                month = selectCalendar.get(Calendar.YEAR) + "-" + CalendarUtils.LeftPad_Tow_Zero(selectCalendar.get(Calendar.MONTH) + 1);
                int currDay = selectCalendar.get(Calendar.DAY_OF_MONTH);
                strDate = month + "-" + (currDay > 9 ? currDay : "0" + currDay);
                tvCalendar.setText(strDate);
                // Each page change reloads the list at once, so the title and the list stay on the
                // same day.
                selectAllData(strDate);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Slides the panel down from one full height above its place to its place over 500 ms;
        // used when the calendar opens.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);

        // The reverse motion, from its place up by its own height, used when the calendar closes.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

        mHiddenAction.setDuration(500);
        btn_close.setOnClickListener(fmOnClickListener);
        // Receivers are registered before the first load; onDestroy unregisters them.
        initBroadcast();
        selectAllData(strDate);
    }

    /**
     * Requests the records for the strDate field and switches between the list and the empty
     * placeholder. The dialog is shown before the request and closed in the callback on every
     * path, including a null response.
     */
    private void selectAllData(String allCalendar) {
        showLoadingView();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        // The two endpoints differ in key and format: the editable one gets "recorddate" with "
        // 00:00:00" appended to the day, the read-only one gets "recordDate" with the bare day.
        if (isFromActivity){
            map.put("recorddate", strDate+" 00:00:00");
        }else {
            map.put("recordDate", strDate);
        }
        HttpClientUtil.doPost(this, dataUrlString, map, new HttpClientUtil.HttpCallBack() {
            @Override
            public void callBack(String resultstream) {
                if (resultstream != null) {
                    // A null resultstream is treated as a network failure and only shows the
                    // doclist_error toast, keeping whatever list was there before.
                    JSONObject oj = JSONObject.parseObject(resultstream);
                    Log.i("info", "Intelligent..."+resultstream);
                    // When "state" is false the server's "msg" text is shown as a toast and the
                    // placeholder replaces the list.
                    if (oj.getBooleanValue("state")) {
                        String regData = oj.getString("data");

                        if (StringUtil.isNotNull(regData)) {
                            // In the editable mode "data" is an object whose "diabetesRecord"
                            // field holds the array; in the read-only mode "data" is the array
                            // itself.
                            if (isFromActivity){
                                String bgJson = JSONObject.parseObject(regData).getString("diabetesRecord");
                                bgList = JSON.parseArray(bgJson, BloodSugarEntity.class);
                            }else {
                                bgList = JSONArray.parseArray(regData, BloodSugarEntity.class);
                            }
                            // A parsed list with at least one entry shows the list; a null or
                            // empty parse falls through to the placeholder branch.
                            if (bgList != null &&bgList.size() > 0) {
                                bloodAdapter.setData(bgList);
                                main_lv.setAdapter(bloodAdapter);
                                bloodAdapter.notifyDataSetChanged();
                                main_lv.setVisibility(View.VISIBLE);
                                tv_null.setVisibility(View.GONE);
                            } else {
                                // Swaps in an empty list so the adapter and bgList drop the
                                // previous day's rows and a later delete works on an empty list,
                                // not null.
                                bgList = new ArrayList<BloodSugarEntity>();
                                bloodAdapter.setData(bgList);
                                main_lv.setAdapter(bloodAdapter);
                                bloodAdapter.notifyDataSetChanged();
                                tv_null.setVisibility(View.VISIBLE);
                                main_lv.setVisibility(View.GONE);
                            }
                        } else {
                            // Empty "data" shows the placeholder but does not reset bgList or the
                            // adapter.
                            tv_null.setVisibility(View.VISIBLE);
                            main_lv.setVisibility(View.GONE);
                        }

                    } else {
                        tv_null.setVisibility(View.VISIBLE);
                        main_lv.setVisibility(View.GONE);
                        NormalUtil.showToast(BloodFragment.this, oj.getString("msg"));
                    }
                } else {
                    NormalUtil.showToast(BloodFragment.this, R.string.doclist_error);
                }
                dismissLoadingView();
            }
        });
    }

    /**
     * Maps the reading's mark to its meal-time label: 1, 3 and 5 are before breakfast, lunch and
     * dinner, 2, 4 and 6 are two hours after each, 7 is bedtime. Any other mark leaves meal null.
     */
    private void showMeal(View view, int mark) {
        String meal = null;
        switch (mark) {
            case 1:
                //早餐前
                meal = "早餐前";
                break;
            case 2:
                //早餐后2小时
                meal = "早餐后2小时";
                break;
            case 3:
                //中餐前
                meal = "午餐前";
                break;
            case 4:
                //中餐后2小时
                meal = "午餐后2小时";
                break;
            case 5:
                //晚餐前
                meal = "晚餐前";
                break;
            case 6:
                //晚餐后2小时
                meal = "晚餐后2小时";
                break;
            case 7:
                //睡前
                meal = "睡前";
                break;
        }
        // The caller passes the tv_meal view itself, and View.findViewById returns the view itself
        // when its own id matches, so this finds that same TextView.
        TextView meals = (TextView) view.findViewById(R.id.tv_meal);
        meals.setText(meal);
    }

    /**
     * Supplies calendar month pages from CalendarFragment.create by position; as a state adapter
     * it can drop fragments for pages out of view.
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
            // A fixed count of 1000 pages; CalendarUtils maps each index to a month.
            return 1000;
        }
    }

    /**
     * List adapter for the day's readings; it reads the outer strDate, isFromActivity and
     * bgByIdDelete, so it only works inside this activity.
     */
    class BloodAdapter extends BaseAdapter {
        Context mContext;
        List<BloodSugarEntity> lstImageItem = new ArrayList<BloodSugarEntity>();

        private BloodAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the reference it is given, so the list handed in is the one the adapter reads
         * from.
         */
        public void setData(List<BloodSugarEntity> data) {
            lstImageItem = data;
        }

        @Override
        public int getCount() {
            return lstImageItem.size();
        }

        @Override
        public Object getItem(int position) {
            return lstImageItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolderCollect tag, so every field must be set on every call;
         * any value left unset would show a recycled row's old state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderCollect holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_bloodg, null);
                holder = new ViewHolderCollect();
                holder.btn_mbgClear = (ImageView) convertView.findViewById(R.id.btn_mbgClear);
                holder.tv_meal = (TextView) convertView.findViewById(R.id.tv_meal);
                holder.tv_scale = (TextView) convertView.findViewById(R.id.tv_scale);
                //备注内容
                holder.ll_record = (RelativeLayout) convertView.findViewById(R.id.ll_record);
                holder.tv_record = (TextView) convertView.findViewById(R.id.tv_record);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderCollect) convertView.getTag();
            }
            // Chooses the icon by mark: odd marks (before a meal) use breakfast1 except 7
            // (bedtime), which uses breakfast3, and even marks (after a meal) use breakfast2. For
            // example mark 4 gives 4 % 2 = 0, so breakfast2.
            final BloodSugarEntity bloodSugarEntity = lstImageItem.get(position);
            int mark = lstImageItem.get(position).getMark();
            if (mark % 2 == 1) {
                if (mark == 7) {
                    holder.imageView2.setImageResource(R.drawable.breakfast3);
                } else {
                    holder.imageView2.setImageResource(R.drawable.breakfast1);
                }
            } else {
                holder.imageView2.setImageResource(R.drawable.breakfast2);
            }
            holder.tv_scale.setTextColor(0xFFFD0002);
            showMeal(holder.tv_meal, mark);
            // Status "1" and "2" each get their own ARGB color; any other status, including null,
            // falls to the last color.
            String status = bloodSugarEntity.getStatus();
            if ("1".equals(status)) {
                holder.tv_scale.setTextColor(0xFF3DC976);
            } else if ("2".equals(status)) {
                holder.tv_scale.setTextColor(0xFF4D8EE7);
            } else {
                holder.tv_scale.setTextColor(0xFFF94E3B);
            }
            // Shows one decimal place, so a value of 5.66 is shown as "5.7".
            holder.tv_scale.setText(String.format("%.1f", bloodSugarEntity.getBgvalue()));

            // The note row is hidden for a null or empty note; both branches set the visibility
            // because the row may be recycled.
            if (bloodSugarEntity.getNote() != null && !bloodSugarEntity.getNote().equals("")) {
                holder.ll_record.setVisibility(View.VISIBLE);
                holder.tv_record.setText(bloodSugarEntity.getNote());
            } else {
                holder.ll_record.setVisibility(View.GONE);
            }
            // Time, the click handler and the delete button are set only in the editable mode; in
            // read-only mode tv_time is not set here.
            if (isFromActivity){
                Long dateTime = bloodSugarEntity.getAdddate();
                // getAdddate is read as epoch milliseconds and shown as hour and minute, e.g.
                // "08:30".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                String time = simpleDateFormat.format(new Date(dateTime));
                holder.tv_time.setText(time);
                holder.btn_mbgClear.setVisibility(View.VISIBLE);
                // Tapping a row opens ChangeBloodSugarActivity with that reading's day, mark,
                // value, id and note; the id goes as a String.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        //时间+血糖
                        Intent intent = new Intent(BloodFragment.this, ChangeBloodSugarActivity.class);
                        intent.putExtra("strDate", strDate);
                        intent.putExtra("mark", lstImageItem.get(position).getMark());
                        intent.putExtra("bgValue", lstImageItem.get(position).getBgvalue());
                        intent.putExtra("id", String.valueOf(lstImageItem.get(position).getId()));
                        intent.putExtra("note", lstImageItem.get(position).getNote());
                        startActivity(intent);
                    }
                });

                // Deleting asks for confirmation with a MyDialog built with type 8; only the
                // positive button sends the request, and both buttons close the dialog.
                holder.btn_mbgClear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyDialog.Builder bu = new MyDialog.Builder(BloodFragment.this, null, null, 8);
                        bu.setPositiveButton(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Passes the row position so that after the server confirms, the
                                // same index is removed from bgList.
                                bgByIdDelete(lstImageItem.get(position).getId(), position);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();

                    }
                });
            }else {
                // Read-only mode hides the delete icon; the row click listener is not set in this
                // branch.
                holder.btn_mbgClear.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class ViewHolderCollect {
        ImageView btn_mbgClear;
        TextView tv_meal, tv_scale;
        TextView tv_time;
        TextView tv_record;
        RelativeLayout ll_record;
        ImageView imageView2;
    }

    /**
     * One shared listener for back, calendar toggle, calendar close and add, dispatched by view
     * id.
     */
    View.OnClickListener fmOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.btn_close:
                    closeCalendar();
                    break;
                case R.id.rl_calendar:

                    // Toggles the calendar panel: when it is open it slides up and the icon
                    // becomes allow_pic, otherwise it slides down and the icon becomes
                    // allow_pic_down. Glide failures are caught and only printed so the toggle
                    // still completes.
                    if (ll_viewpager.getVisibility() == View.VISIBLE) {
                        ll_viewpager.startAnimation(mHiddenAction);
                        ll_viewpager.setVisibility(View.GONE);
                        try {
                            Glide.with(BloodFragment.this).load(R.drawable.allow_pic).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_default_img).into(img_icon);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ll_viewpager.startAnimation(mShowAction);
                        ll_viewpager.setVisibility(View.VISIBLE);
                        try {
                            Glide.with(BloodFragment.this).load(R.drawable.allow_pic_down).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_default_img).into(img_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Opens AddBloodSugarActivity for the day in strDate.
                case R.id.tv_add:
                    Intent intent = new Intent(BloodFragment.this, AddBloodSugarActivity.class);
                    intent.putExtra("strDate", strDate);
                    startActivity(intent);
                    break;
            }
        }
    };


    /**
     * 删除一条血糖记录
     */
    private void bgByIdDelete(long deleteId, final int position) {


        // Deletes one record by id; the id goes in the URL path and no parameters are sent.
        HttpClientUtil.doGet(this, "https://api.bloodsugar.example/interfaces/record/deleteDiabetes/" + deleteId, null, new HttpClientUtil.HttpCallBack() {
            @Override
            public void callBack(String resultstream) {
                // A null response only shows the doclist_error toast, and the row stays in the
                // list.
                if (resultstream == null) {
                    NormalUtil.showToast(BloodFragment.this, R.string.doclist_error);
                    return;
                }
                JSONObject oj = JSONObject.parseObject(resultstream);
                if (oj.getBooleanValue("state")) {
                    // Removes the row at the given position from bgList, which the adapter also
                    // holds, then redraws.
                    bgList.remove(position);
                    bloodAdapter.setData(bgList);
                    bloodAdapter.notifyDataSetChanged();
                    // Broadcasts "null_sugar" when the day now has no readings and "check_sugar"
                    // otherwise, and switches to the placeholder when the list is empty.
                    if (bgList.size() == 0) {
                        tv_null.setVisibility(View.VISIBLE);
                        main_lv.setVisibility(View.GONE);
                        Intent intent = new Intent("null_sugar");
                        sendBroadcast(intent);

                    } else {
                        Intent intent = new Intent("check_sugar");
                        sendBroadcast(intent);
                    }
                } else {
                    NormalUtil.showToast(BloodFragment.this, oj.getString("msg"));
                }

            }
        });
    }

    /**
     * Hides the calendar only if it is open, so calling it again is harmless; unlike the toggle,
     * the error image is allow_pic.
     */
    private void closeCalendar() {
        if (ll_viewpager.getVisibility() == View.VISIBLE) {
            ll_viewpager.startAnimation(mHiddenAction);
            ll_viewpager.setVisibility(View.GONE);
            try {
                Glide.with(BloodFragment.this).load(R.drawable.allow_pic).asBitmap().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.allow_pic).into(img_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 日历页面刷新广播接收
     */
    public Handler myHandler = new Handler() {
        // Handles the calendar day sent from CalendarDateReceiver as what = 1: stores it in
        // strDate, reloads, updates the title and closes the calendar. Other what values are
        // ignored.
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

    /**
     * Registered for two actions: a day picked on the calendar, and "bloodList_flush", which
     * reloads the current strDate.
     */
    class CalendarDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("tyjy.broadcast.CALENDAR_DATE")) {
                // This local strDate shadows the field; the field only changes when myHandler
                // handles the message.
                String strDate = intent.getExtras().getString("date");
                Message msg = myHandler.obtainMessage();
                msg.what = 1;
                msg.obj = strDate;
                msg.sendToTarget();
            }
            if (action.equals("bloodList_flush")) {
                selectAllData(strDate);
            }
        }
    }

    /**
     * The same receiver instance is registered once for each filter; onDestroy unregisters it with
     * a single call.
     */
    private void initBroadcast() {
        mCalendarDateReceiver = new CalendarDateReceiver();
        IntentFilter dateFilter = new IntentFilter();
        dateFilter.addAction("tyjy.broadcast.CALENDAR_DATE");
        IntentFilter flushFilter = new IntentFilter();
        flushFilter.addAction("bloodList_flush");

        registerReceiver(mCalendarDateReceiver, dateFilter);
        registerReceiver(mCalendarDateReceiver, flushFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that ended before initBroadcast ran.
        if (mCalendarDateReceiver != null) {
            this.unregisterReceiver(mCalendarDateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);//统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * 加载中对话框
     */
    public void showLoadingView() {
        // Posts to the main looper so the dialog is created on the UI thread whatever thread calls
        // this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips creating a dialog while one is already held, so repeated loads do not
                // stack dialogs.
                if (mProgressDialog == null) {
                    mProgressDialog = new MyDialog2(BloodFragment.this, R.style.dialog2);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                }
            }
        });
    }

    @Override
    public void dismissLoadingView() {
        // Dismisses only if the dialog is still showing, then clears the field so the next
        // showLoadingView builds a new one.
        if (mProgressDialog != null)
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        mProgressDialog = null;
    }
}
