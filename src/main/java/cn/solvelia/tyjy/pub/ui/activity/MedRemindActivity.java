/*
 * Runs a weekly medication-reminder screen. Seven day labels choose which day's reminders are
 * listed, seven switch images turn a day on or off, and each row holds a drug name, dose with
 * unit, note and time. On start the switch states are fetched, then today's label is clicked in
 * code, which loads that day's reminders into parallel lists kept index-aligned with the rows. Row
 * dialogs edit those lists and send save or modify requests; success schedules an AlarmManager
 * broadcast to AlarmReceiver per reminder id. Switch states are posted back when the user leaves
 * with the back key or back button.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.entity.MedAddRemindEntity;
import cn.solvelia.tyjy.pub.entity.MedRemindEntity;
import cn.solvelia.tyjy.pub.entity.MessageItem;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.AmountDialog;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.NumericWheelAdapter;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.OnWheelChangedListener;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.WheelView;
import cn.solvelia.tyjy.pub.ui.views.ListViewCompat;
import cn.solvelia.tyjy.pub.ui.views.SlideView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.AlarmReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用药提醒页面
 *
 * @ClassName:MedRemindActivity
 */
@SuppressLint({ "ShowToast", "SimpleDateFormat" })
public class MedRemindActivity extends BaseActivity implements SlideView.OnSlideListener {

    // Page name handed to the analytics agent in onResume and onPause, so time on this screen is
    // tracked under the class name.
    private final String mPageName = MedRemindActivity.class.getSimpleName();

    private TextView medMon;

    private TextView medTue;

    private TextView medWed;

    private TextView medThu;

    private TextView medFri;

    private TextView medSat;

    private TextView medSun;

    private ImageView monImg;

    private ImageView tueImg;

    private ImageView wedImg;

    private ImageView thuImg;

    private ImageView friImg;

    private ImageView satImg;

    private ImageView sunImg;

    // Day labels in Monday-to-Sunday order; a position here is the same day index used by listImg,
    // listSwitch and weekIndex.
    private List<TextView> listWeek;

    // On/off state per day index 0 to 6. It is kept in step with the "1"/"0" tags on listImg, and
    // those tags, not this map, are what saveMedSwitch sends and setAlarmClock checks.
    private Map<Integer, Boolean> listSwitch;

    private List<ImageView> listImg;

    private TextView className;

    private TextView addMed;

    private ListViewCompat mListView;

    private SlideAdapter slideAdapter;

    // Reminder entities last parsed from the server for the selected day; medDataList copies them
    // into the parallel lists below.
    private List<MedAddRemindEntity> medList = null;

    // Parallel lists where index i describes row i. medWarnid holds ids only for rows already
    // saved on the server, so it is one shorter than the others while a blank row added by
    // medAddView is pending; a row counts as saved exactly when its position is below
    // medWarnid.size().
    private ArrayList<Long> medWarnid = null;

    private ArrayList<String> medName = null;

    private ArrayList<String> medDose = null;

    private ArrayList<String> medUnit = null;

    private ArrayList<String> medNote = null;

    private ArrayList<String> medWarntime = null;

    // Selected day, 0 = Monday through 6 = Sunday. Requests send weekIndex + 1, so Monday is week
    // 1 and Sunday week 7.
    private int weekIndex = 0;

    // First assigned in queryMedSwitch's callback and reused by setAlarmClock, so alarms can only
    // be set after the switch query has returned.
    private Calendar calendar;

    private AlarmManager alarmManager;

    // Display text per row, read by SlideAdapter: tView1 name, tView2 dose joined with unit,
    // tView3 note, tView4 time. Its size decides the row count.
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

    // Row currently slid open; onSlide closes it when a different row opens.
    private SlideView mLastSlideViewWithStatusOn;

    // Screen height from the application object, passed to the amount and time dialogs to size
    // their content.
    private int height;

    private int width;

    // Row position whose time picker was opened last; TimeMedDialog.onClick reads this field to
    // know which row to save or modify.
    private int number;

    // 药名
    private ListView listView;

    // Drug names listed in the name picker dialog, read from the local drug database.
    private List<String> medDrugNames;

    private MedRemindListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_remind);
        className = (TextView) findViewById(R.id.tv_text);
        className.setText("用药提醒");
        // The loading view shown here is removed in queryMedWarn's callback, which runs after
        // queryMedSwitch's callback clicks today's label.
        mBaseActivity.showLoadingView(this);
        initViews();
        // Must follow initViews, because its callback writes to listImg and clicks a label from
        // listWeek.
        queryMedSwitch();
    }

    // 初始化药列表数据
    private void initMedData() {
        // Called only after listView has been taken from the name dialog layout. Reads the third
        // column (index 2) of every bas_drugs row with type 1 into the picker list.
        medDrugNames = new ArrayList<String>();
        DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
        SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=1", null);
        while (cursor.moveToNext()) {
            String nDrugName = cursor.getString(2);
            medDrugNames.add(nDrugName);
        }
        // The adapter is built on medDrugNames itself, so the refresh below with the same list
        // only tells the view to redraw.
        adapter = new MedRemindListAdapter(mBaseActivity, medDrugNames);
        listView.setAdapter(adapter);
        cursor.close();
        sqliteDatabase.close();
        adapter.refresh(medDrugNames);
    }

    /**
     * 动态获取控件
     */
    @SuppressLint("UseSparseArrays")
    private void initViews() {
        // Screen size is read once here and reused for every dialog opened from the rows.
        MyApp myApp = (MyApp) getApplication();
        width = myApp.widthPixels;
        height = myApp.highPixels;

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);// 获取闹钟管理的实例

        listWeek = new ArrayList<TextView>();
        listSwitch = new HashMap<Integer, Boolean>();
        listImg = new ArrayList<ImageView>();

        // Created empty here; queryMedWarn clears and refills them each time a day is selected.
        medWarnid = new ArrayList<Long>();
        medName = new ArrayList<String>();
        medDose = new ArrayList<String>();
        medUnit = new ArrayList<String>();
        medNote = new ArrayList<String>();
        medWarntime = new ArrayList<String>();

        // Every click on this screen goes through fOnClickListener, which dispatches on the view
        // id.
        View view = findViewById(R.id.img_backAdd);
        view.setOnClickListener(fOnClickListener);

        addMed = (TextView) findViewById(R.id.img_addMed);
        addMed.setOnClickListener(fOnClickListener);

        mListView = (ListViewCompat) findViewById(R.id.mListView);

        // Labels are added to listWeek Monday first, so list position i is the day that index i
        // means everywhere else.
        medMon = (TextView) findViewById(R.id.tv_med_monday);
        medMon.setOnClickListener(fOnClickListener);

        medTue = (TextView) findViewById(R.id.tv_med_tuesday);
        medTue.setOnClickListener(fOnClickListener);

        medWed = (TextView) findViewById(R.id.tv_med_wednesday);
        medWed.setOnClickListener(fOnClickListener);

        medThu = (TextView) findViewById(R.id.tv_med_thursday);
        medThu.setOnClickListener(fOnClickListener);

        medFri = (TextView) findViewById(R.id.tv_med_friday);
        medFri.setOnClickListener(fOnClickListener);

        medSat = (TextView) findViewById(R.id.tv_med_saturday);
        medSat.setOnClickListener(fOnClickListener);

        medSun = (TextView) findViewById(R.id.tv_med_sunday);
        medSun.setOnClickListener(fOnClickListener);

        // Switch images are added to listImg in the same Monday-to-Sunday order as the labels.
        monImg = (ImageView) findViewById(R.id.img_med_monday);
        monImg.setOnClickListener(fOnClickListener);

        tueImg = (ImageView) findViewById(R.id.img_med_tuesday);
        tueImg.setOnClickListener(fOnClickListener);

        wedImg = (ImageView) findViewById(R.id.img_med_wednesday);
        wedImg.setOnClickListener(fOnClickListener);

        thuImg = (ImageView) findViewById(R.id.img_med_thursday);
        thuImg.setOnClickListener(fOnClickListener);

        friImg = (ImageView) findViewById(R.id.img_med_friday);
        friImg.setOnClickListener(fOnClickListener);

        satImg = (ImageView) findViewById(R.id.img_med_saturday);
        satImg.setOnClickListener(fOnClickListener);

        sunImg = (ImageView) findViewById(R.id.img_med_sunday);
        sunImg.setOnClickListener(fOnClickListener);

        // 集合集周用药List
        listWeek.add(medMon);
        listWeek.add(medTue);
        listWeek.add(medWed);
        listWeek.add(medThu);
        listWeek.add(medFri);
        listWeek.add(medSat);
        listWeek.add(medSun);

        // 集合用药开关
        listImg.add(monImg);
        listImg.add(tueImg);
        listImg.add(wedImg);
        listImg.add(thuImg);
        listImg.add(friImg);
        listImg.add(satImg);
        listImg.add(sunImg);
    }

    /**
     * 点击添加Button显示默认信息
     */
    private void medAddView() {
        /** 判断最后一条数据是否有数据 **/
        if (medName.size() > 0) {
            // Adds a blank row only when the list is empty or the last row already has a name or a
            // time. Placeholders are single spaces, so trim() reads them as empty; e.g. a last row
            // with name " " and time " " adds nothing, keeping at most one blank row.
            if (!medName.get(medName.size() - 1).toString().trim().equals("")
                    || !medWarntime.get(medWarntime.size() - 1).toString().trim().equals("")) {
                // The new row gets no entry in medWarnid; it stays unsaved until the time dialog's
                // confirm calls saveMedWarn.
                medName.add(" ");
                medDose.add(" ");
                medUnit.add(" ");
                medNote.add(" ");
                medWarntime.add(" ");
                MessageItem item = new MessageItem();
                item.tView1 = " ";
                item.tView2 = "  ";
                item.tView3 = "备注：";
                item.tView4 = " ";
                mMessageItems.add(item);
                slideAdapter.notifyDataSetChanged();
            }
        } else {
            medName.add(" ");
            medDose.add(" ");
            medUnit.add(" ");
            medNote.add(" ");
            medWarntime.add(" ");
            MessageItem item = new MessageItem();
            item.tView1 = " ";
            item.tView2 = "  ";
            item.tView3 = "备注： ";
            item.tView4 = " ";
            mMessageItems.add(item);
            slideAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取出Json中的数据并显示
     *
     * @param addMedData
     */
    private void medDataList(List<MedAddRemindEntity> addMedData) {
        // Appends each entity to the parallel lists and builds its display item. Reading
        // medName.get(i) with the loop index works because queryMedWarn has cleared every list
        // just before calling this.
        for (int i = 0; i < addMedData.size(); i++) {
            medWarnid.add(addMedData.get(i).getWarnid());
            medName.add(addMedData.get(i).getName().toString());
            // Dose becomes text through + "", so a numeric dose is stored in its string form.
            medDose.add(addMedData.get(i).getDose() + "");
            medUnit.add(addMedData.get(i).getUnit().toString());
            medNote.add(addMedData.get(i).getNote().toString());
            medWarntime.add(addMedData.get(i).getWarntime().toString());
            MessageItem item = new MessageItem();
            item.tView1 = medName.get(i);
            // Dose and unit are joined without a separator, e.g. dose "2" and unit "片" show as
            // "2片".
            item.tView2 = medDose.get(i) + medUnit.get(i);
            item.tView3 = medNote.get(i);
            item.tView4 = medWarntime.get(i);
            mMessageItems.add(item);
        }
        slideAdapter.notifyDataSetChanged();
    }

    /**
     * 请求链接获取数据
     */
    private void queryMedWarn(final int weekId) {
        // Loads the selected day's reminders for the logged-in user, sending weekIndex + 1 as the
        // week.
        mBaseActivity.showLoadingView(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        map.put("week", (weekIndex + 1) + "");
        HttpClientUtil.doPost(mBaseActivity, "https://remind.example/interfaces/medication/getWarn", map,
                new HttpClientUtil.HttpCallBack() {

                    @Override
                    public void callBack(String result) {
                        if (result != null) {
                            JSONObject json = JSONObject.parseObject(result);
                            if (json.getBooleanValue("state")) {
                                String regData = json.getString("data");
                                // On a successful response every list and the adapter are reset
                                // before parsing, so a null or empty data field leaves the day
                                // showing no rows.
                                medWarnid.clear();
                                medName.clear();
                                medDose.clear();
                                medUnit.clear();
                                medNote.clear();
                                medWarntime.clear();
                                mMessageItems.clear();
                                // A new SlideAdapter per load; later notifyDataSetChanged calls
                                // act on this instance.
                                slideAdapter = new SlideAdapter();
                                mListView.setAdapter(slideAdapter);
                                if (regData != null) {
                                    medList = new ArrayList<MedAddRemindEntity>();
                                    medList = JSON.parseArray(regData, MedAddRemindEntity.class);
                                    if (medList != null && medList.size() > 0) {
                                        medDataList(medList);
                                    }
                                }
                            } else {
                                NormalUtil.showToast(mBaseActivity, json.getString("msg"));
                            }
                        } else {
                            NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
                        }
                        // Runs for success, failure and a null response alike, so the loading view
                        // is always removed.
                        mBaseActivity.dismissLoadingView();

                    }
                });
    }

    /**
     * 新增单条药提醒
     */
    private void saveMedWarn(final int num) {
        // Posts row num as a new reminder for the selected day. On success the server's warnid is
        // appended to medWarnid; since the only unsaved row is the last one, the id lands at that
        // row's index.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        map.put("week", (weekIndex + 1) + "");
        map.put("name", medName.get(num));
        map.put("dose", medDose.get(num));
        map.put("unit", medUnit.get(num));
        map.put("warntime", medWarntime.get(num));
        map.put("note", medNote.get(num));
        HttpClientUtil.doPost(mBaseActivity, "https://remind.example/interfaces/medication/saveWarn", map,
                new HttpClientUtil.HttpCallBack() {
            @Override
            public void callBack(String result) {
                if (result != null) {
                    JSONObject json = JSONObject.parseObject(result);
                    if (json.getBooleanValue("state")) {
                        String string = json.getString("data");
                        JSONObject jsonp = JSONObject.parseObject(string);
                        Long warnId = jsonp.getLong("warnid");
                        medWarnid.add(warnId);
                        Toast.makeText(mBaseActivity, "设置提醒成功", Toast.LENGTH_SHORT).show();
                        // Schedules with the last entry of medWarntime, which is the saved row
                        // because the time dialog passes the last index. isSet true makes
                        // setAlarmClock insert the id into the clock table without checking.
                        setAlarmClock(warnId, medWarntime.get(medWarntime.size() - 1).toString(), true, weekIndex);
                        // Re-enables the add button, which was disabled when the blank row was
                        // added.
                        addMed.setEnabled(true);
                    } else {
                        NormalUtil.showToast(mBaseActivity, json.getString("msg"));
                    }
                } else {
                    NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
                }
            }
        });

    }

    /**
     * 修改用药提醒
     */
    private void modifyWarn(final int position) {
        Log.i("TAG", "position...." + position);
        // Sends the whole current row keyed by its server id, so name, dose, unit, time and note
        // are overwritten together. Callers only pass positions below medWarnid.size().
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(medWarnid.get(position)));
        map.put("name", medName.get(position));
        map.put("dose", medDose.get(position));
        map.put("unit", medUnit.get(position));
        map.put("warntime", medWarntime.get(position));
        map.put("note", medNote.get(position));

        HttpClientUtil.doPost(mBaseActivity, "https://remind.example/interfaces/medication/modifyWarn", map,
                new HttpClientUtil.HttpCallBack() {

            @Override
            public void callBack(String result) {
                if (result != null) {
                    JSONObject json = JSONObject.parseObject(result);
                    if (json.getBooleanValue("state")) {
                        // After the update the alarm is set again with the row's current time; the
                        // request code is the id, so it replaces the reminder's earlier alarm.
                        setAlarmClock(medWarnid.get(position), medWarntime.get(position), false, weekIndex);
                    } else {
                        NormalUtil.showToast(mBaseActivity, json.getString("msg"));
                    }
                } else {
                    NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
                }
            }
        });

    }

    /**
     * 删除单条用药提醒
     *
     * @param position
     */
    private void deldteWarn(final int position) {
        // The id is captured before the request so the callback cancels and removes the right
        // reminder even though it runs later.
        final Long idDel = medWarnid.get(position);
        // Deletion is a GET with the id as the last path segment and no parameters.
        HttpClientUtil.doGet(mBaseActivity, "https://remind.example/interfaces/medication/deleteWarn/" + idDel, null,
                new HttpClientUtil.HttpCallBack() {

                    @Override
                    public void callBack(String result) {
                        if (result != null) {
                            JSONObject json = JSONObject.parseObject(result);
                            if (json.getBooleanValue("state")) {
                                Toast.makeText(mBaseActivity, "删除成功", Toast.LENGTH_SHORT).show();
                                // Cancelling with the id's int value matches the request code
                                // setAlarmClock used.
                                cancleAlarmClocks(idDel.intValue());
                                // Every parallel list drops the same index so rows stay aligned
                                // with the display items.
                                medWarnid.remove(position);
                                medDose.remove(position);
                                medUnit.remove(position);
                                medNote.remove(position);
                                medWarntime.remove(position);
                                medName.remove(position);
                                mMessageItems.remove(position);
                                slideAdapter.notifyDataSetChanged();
                            } else {
                                NormalUtil.showToast(mBaseActivity, json.getString("msg"));
                            }
                        } else {
                            NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
                        }
                    }

                });

    }

    /**
     * 判断用药是否打开或取消
     */
    private void setImageVisibility(final int index) {
        // Toggles a day; tag, image and listSwitch change together. A missing listSwitch entry
        // counts as off, so the first click on such a day turns it on.
        if (Boolean.TRUE.equals(listSwitch.get(index))) {
            listImg.get(index).setTag("0");
            listImg.get(index).setImageResource(R.drawable.remind_u);
            listSwitch.put(index, false);
            // 列表里只是所选那天(weekIndex)的提醒
            if (medWarnid != null && index == weekIndex) {
                for (int i = 0; i < medWarnid.size(); i++) {
                    cancleAlarmClocks(medWarnid.get(i).intValue());
                }
            }
        } else {
            listImg.get(index).setTag("1");
            listImg.get(index).setImageResource(R.drawable.remind);
            listSwitch.put(index, true);
            // Runs only when the toggled day is the selected one. Its tag was just set to "1", so
            // setAlarmClock schedules each saved row; medWarntime.get(i) pairs with
            // medWarnid.get(i) because saved rows come first.
            for (int i = 0; index == weekIndex && i < medWarnid.size(); i++) {
                setAlarmClock(medWarnid.get(i), medWarntime.get(i), false, weekIndex);
            }
        }
        // 别的那天的提醒不在列表里：向服务器取来，先取消，开着的再设置
        if (index != weekIndex) {
            // For any other day its reminders are fetched; each is cancelled and passed to
            // setAlarmClock with that day's index. Since setAlarmClock schedules only when the tag
            // is "1", switching off leaves all cancelled and switching on schedules them all.
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
            map.put("week", (index + 1) + "");
            HttpClientUtil.doPost(mBaseActivity, "https://remind.example/interfaces/medication/getWarn", map,
                    new HttpClientUtil.HttpCallBack() {

                        @Override
                        public void callBack(String result) {
                            // A null data field makes warns null, and the loop condition then
                            // skips scheduling.
                            List<MedAddRemindEntity> warns = JSON.parseArray(
                                    JSONObject.parseObject(result).getString("data"), MedAddRemindEntity.class);
                            for (int i = 0; warns != null && i < warns.size(); i++) {
                                cancleAlarmClocks((int) warns.get(i).getWarnid());
                                setAlarmClock(warns.get(i).getWarnid(), warns.get(i).getWarntime(), false, index);
                            }
                        }
                    });
        }
    }

    /**
     * 查询周用药开关信息
     */
    private void queryMedSwitch() {
        // Fetches the user's seven day switches; the callback then selects today, which loads
        // today's reminders.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        HttpClientUtil.doPost(mBaseActivity, "https://remind.example/interfaces/switch/getMedicationSwitch", map,
                new HttpClientUtil.HttpCallBack() {

                    @Override
                    public void callBack(String result) {
                        if (result != null) {
                            JSONObject json = JSONObject.parseObject(result);
                            if (json.getBooleanValue("state")) {
                                String regData = json.getString("data");
                                // No stored switches: every day is shown as on with tag "1".
                                if (regData == null) {
                                    for (int i = 0; i < listImg.size(); i++) {
                                        listImg.get(i).setImageResource(R.drawable.remind);
                                        listSwitch.put(i, true);
                                        listImg.get(i).setTag("1");
                                    }
                                } else {
                                    // Each day field equal to "0" turns that day off and any other
                                    // non-null value turns it on; a null field leaves that day's
                                    // image, tag and map entry unchanged.
                                    MedRemindEntity entity = JSONObject.parseObject(regData, MedRemindEntity.class);
                                    if (entity.getMon() != null) {
                                        if (entity.getMon().equals("0")) {
                                            listSwitch.put(0, false);
                                            listImg.get(0).setTag("0");
                                            listImg.get(0).setImageResource(R.drawable.remind_u);
                                        } else {
                                            listSwitch.put(0, true);
                                            listImg.get(0).setTag("1");
                                            listImg.get(0).setImageResource(R.drawable.remind);
                                        }
                                    }
                                    if (entity.getTue() != null) {
                                        if (entity.getTue().equals("0")) {
                                            listSwitch.put(1, false);
                                            listImg.get(1).setTag("0");
                                            listImg.get(1).setImageResource(R.drawable.remind_u);
                                        } else {
                                            listSwitch.put(1, true);
                                            listImg.get(1).setTag("1");
                                            listImg.get(1).setImageResource(R.drawable.remind);
                                        }
                                    }
                                    if (entity.getWed() != null) {
                                        if (entity.getWed().equals("0")) {
                                            listSwitch.put(2, false);
                                            listImg.get(2).setTag("0");
                                            listImg.get(2).setImageResource(R.drawable.remind_u);
                                        } else {
                                            listSwitch.put(2, true);
                                            listImg.get(2).setTag("1");
                                            listImg.get(2).setImageResource(R.drawable.remind);
                                        }
                                    }
                                    if (entity.getThu() != null) {
                                        if (entity.getThu().equals("0")) {
                                            listSwitch.put(3, false);
                                            listImg.get(3).setTag("0");
                                            listImg.get(3).setImageResource(R.drawable.remind_u);
                                        } else {
                                            listSwitch.put(3, true);
                                            listImg.get(3).setTag("1");
                                            listImg.get(3).setImageResource(R.drawable.remind);
                                        }
                                    }
                                    if (entity.getFri() != null) {
                                        if (entity.getFri().equals("0")) {
                                            listSwitch.put(4, false);
                                            listImg.get(4).setTag("0");
                                            listImg.get(4).setImageResource(R.drawable.remind_u);
                                        } else {
                                            listSwitch.put(4, true);
                                            listImg.get(4).setTag("1");
                                            listImg.get(4).setImageResource(R.drawable.remind);
                                        }
                                    }
                                    if (entity.getSat() != null) {
                                        if (entity.getSat().equals("0")) {
                                            listSwitch.put(5, false);
                                            listImg.get(5).setTag("0");
                                            listImg.get(5).setImageResource(R.drawable.remind_u);
                                        } else {
                                            listSwitch.put(5, true);
                                            listImg.get(5).setTag("1");
                                            listImg.get(5).setImageResource(R.drawable.remind);
                                        }
                                    }
                                    if (entity.getSun() != null) {
                                        if (entity.getSun().equals("0")) {
                                            listSwitch.put(6, false);
                                            listImg.get(6).setTag("0");
                                            listImg.get(6).setImageResource(R.drawable.remind_u);
                                        } else {
                                            listSwitch.put(6, true);
                                            listImg.get(6).setTag("1");
                                            listImg.get(6).setImageResource(R.drawable.remind);
                                        }
                                    }
                                }
                            } else {
                                NormalUtil.showToast(mBaseActivity, json.getString("msg"));
                            }
                        } else {
                            NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
                        }
                        // Runs whatever the response was, so today's label is always selected
                        // after this query.
                        calendar = Calendar.getInstance();

                        int dateIndex;
                        // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7; this maps it
                        // to 0 = Monday through 6 = Sunday. Example: Wednesday is 4, giving 2;
                        // Sunday is 1, giving 6.
                        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                            dateIndex = 6;
                        } else {
                            dateIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2;
                        }

                        // performClick goes through fOnClickListener, which sets weekIndex,
                        // highlights the label and loads that day's reminders.
                        listWeek.get(dateIndex).performClick();
                    }
                });
    }

    /**
     * 返回保存用药提醒数据
     */
    private void saveMedSwitch() {
        // Sends nothing while any switch image still has no tag, i.e. before the switch states
        // have been set.
        for (ImageView img : listImg) {
            if (img.getTag() == null) {
                return;
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
        // Each day is sent as its tag, "1" for on and "0" for off.
        map.put("mon", monImg.getTag().toString());
        map.put("tue", tueImg.getTag().toString());
        map.put("wed", wedImg.getTag().toString());
        map.put("thu", thuImg.getTag().toString());
        map.put("fri", friImg.getTag().toString());
        map.put("sat", satImg.getTag().toString());
        map.put("sun", sunImg.getTag().toString());
        HttpClientUtil.doPost(mBaseActivity, "https://remind.example/interfaces/switch/saveMedicationSwitch", map,
                new HttpClientUtil.HttpCallBack() {
                    @Override
                    public void callBack(String result) {
                        if (result != null) {
                            JSONObject json = JSONObject.parseObject(result);
                            if (!json.getBooleanValue("state")) {
                                NormalUtil.showToast(mBaseActivity, json.getString("msg"));
                            }
                        } else {
                            NormalUtil.showToast(mBaseActivity, R.string.doclist_error);
                        }
                    }
                });
    }

    View.OnClickListener fOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_backAdd:
                    // Switch states are posted before the screen finishes.
                    saveMedSwitch();
                    finish();
                    break;
                case R.id.img_addMed:// 添加提醒
                    medAddView();
                    // The add button is disabled even when medAddView added no row; saving,
                    // deleting the blank row or choosing a day enables it again.
                    addMed.setEnabled(false);
                    break;
                case R.id.tv_med_monday:// 选择周几
                    // Each day label sets weekIndex, clears all label backgrounds, highlights
                    // itself, reloads that day's reminders and re-enables the add button.
                    weekIndex = 0;
                    for (int i = 0; i < listWeek.size(); i++) {
                        listWeek.get(i).setBackgroundColor(Color.WHITE);
                    }
                    medMon.setBackgroundColor(0xffeeeeee);
                    queryMedWarn(weekIndex + 1);// 查询周用药信息
                    addMed.setEnabled(true);
                    break;
                case R.id.tv_med_tuesday:
                    weekIndex = 1;
                    for (int i = 0; i < listWeek.size(); i++) {
                        listWeek.get(i).setBackgroundColor(Color.WHITE);
                    }
                    medTue.setBackgroundColor(0xffeeeeee);
                    queryMedWarn(weekIndex + 1);
                    addMed.setEnabled(true);
                    break;
                case R.id.tv_med_wednesday:
                    weekIndex = 2;
                    for (int i = 0; i < listWeek.size(); i++) {
                        listWeek.get(i).setBackgroundColor(Color.WHITE);
                    }
                    medWed.setBackgroundColor(0xffeeeeee);
                    queryMedWarn(weekIndex + 1);
                    addMed.setEnabled(true);
                    break;
                case R.id.tv_med_thursday:
                    weekIndex = 3;
                    for (int i = 0; i < listWeek.size(); i++) {
                        listWeek.get(i).setBackgroundColor(Color.WHITE);
                    }
                    medThu.setBackgroundColor(0xffeeeeee);
                    queryMedWarn(weekIndex + 1);
                    addMed.setEnabled(true);
                    break;
                case R.id.tv_med_friday:
                    weekIndex = 4;
                    for (int i = 0; i < listWeek.size(); i++) {
                        listWeek.get(i).setBackgroundColor(Color.WHITE);
                    }
                    medFri.setBackgroundColor(0xffeeeeee);
                    queryMedWarn(weekIndex + 1);
                    addMed.setEnabled(true);
                    break;
                case R.id.tv_med_saturday:
                    weekIndex = 5;
                    for (int i = 0; i < listWeek.size(); i++) {
                        listWeek.get(i).setBackgroundColor(Color.WHITE);
                    }
                    medSat.setBackgroundColor(0xffeeeeee);
                    queryMedWarn(weekIndex + 1);
                    addMed.setEnabled(true);
                    break;
                case R.id.tv_med_sunday:
                    weekIndex = 6;
                    for (int i = 0; i < listWeek.size(); i++) {
                        listWeek.get(i).setBackgroundColor(Color.WHITE);
                    }
                    medSun.setBackgroundColor(0xffeeeeee);
                    queryMedWarn(weekIndex + 1);
                    addMed.setEnabled(true);
                    break;
                case R.id.img_med_monday:// 每周开关按钮
                    // Switch images pass the same 0 to 6 day index to setImageVisibility.
                    setImageVisibility(0);
                    break;
                case R.id.img_med_tuesday:
                    setImageVisibility(1);
                    break;
                case R.id.img_med_wednesday:
                    setImageVisibility(2);
                    break;
                case R.id.img_med_thursday:
                    setImageVisibility(3);
                    break;
                case R.id.img_med_friday:
                    setImageVisibility(4);
                    break;
                case R.id.img_med_saturday:
                    setImageVisibility(5);
                    break;
                case R.id.img_med_sunday:
                    setImageVisibility(6);
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each change in the name dialog's input re-queries the drug table and refills the picker
        // list.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String curSearch = s.toString();
            selectSearchDrugs(curSearch);
        }

        public void afterTextChanged(Editable s) {
        }
    };

    // 按输入内容查询药品名
    private void selectSearchDrugs(String searchValue) {
        DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
        SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor;
        // Empty input lists all type-1 drugs; otherwise names containing the input anywhere match.
        // The input is a bound argument, so quotes in it are not parsed as SQL.
        if (StringUtil.isEmpty(searchValue)) {
            cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=1", null);
        } else {
            cursor = sqliteDatabase.rawQuery("select * from bas_drugs where type=1 and name like ?",
                    new String[] { "%" + searchValue + "%" });
        }
        // medDrugNames is cleared in place, so the name dialog's item click listener indexes the
        // filtered names.
        medDrugNames.clear();
        while (cursor.moveToNext()) {
            String nDrugName = cursor.getString(2);
            medDrugNames.add(nDrugName);
        }
        adapter = new MedRemindListAdapter(mBaseActivity, medDrugNames);
        listView.setAdapter(adapter);
        cursor.close();
        sqliteDatabase.close();
        adapter.refresh(medDrugNames);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves switch states and finishes, like the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveMedSwitch();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the page end in onPause so the agent measures each visit.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * 设置闹钟
     */
    private void setAlarmClock(long id, String date, boolean isSet, int weekIndex) {
        // Schedules reminder id for the "HH:mm" time on day weekIndex, using the parameter rather
        // than the field, and only when that day's switch tag is "1".
        if (listImg.get(weekIndex).getTag().equals("1")) {
            // 获取必要的时间信息，用于稍候的AlarmManager设置闹钟时间
            String[] timeStings = date.split(":");

            // Parses "HH:mm", e.g. "08:30" gives hour 8 and minute 30.
            int hour = Integer.parseInt(timeStings[0]);

            int minute = Integer.parseInt(timeStings[1]);

            // Starts from now, then sets the time of day with seconds and milliseconds cleared.
            calendar.setTimeInMillis(System.currentTimeMillis());// 重新设置当前时间

            calendar.set(Calendar.HOUR_OF_DAY, hour);

            calendar.set(Calendar.MINUTE, minute);

            calendar.set(Calendar.SECOND, 0);

            calendar.set(Calendar.MILLISECOND, 0);

            // 将闹钟时间移到所选的周几；若是今天且时间已过，则推迟一周

            int weekdayOfIndex;

            // Same DAY_OF_WEEK mapping as queryMedSwitch: 0 = Monday through 6 = Sunday.
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                weekdayOfIndex = 6;
            } else {
                weekdayOfIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            }
            Log.i("info", "weekdayOfIndex....." + calendar.get(Calendar.DAY_OF_WEEK));
            Log.i("info", "weekdayOfIndex....." + weekdayOfIndex);
            Log.i("info", "i....." + weekIndex);
            // Example with today Wednesday (2): target Wednesday with 08:30 already past adds 7
            // days; target Friday (4) adds 2; target Monday (0) adds 7 - 2 = 5, next Monday.
            if (weekdayOfIndex == weekIndex) {
                if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                    // Calendar is lenient by default, so a DAY_OF_YEAR past the year's end rolls
                    // into the next year.
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 7);
                    Log.i("info", "zouzhelile.....");
                }
            } else if (weekdayOfIndex < weekIndex) {
                Log.i("info", "zouzhelile!!!!!");
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + (weekIndex - weekdayOfIndex));
            } else {
                Log.i("info", "zouzhelile-----!");
                calendar.set(Calendar.DAY_OF_YEAR,
                        calendar.get(Calendar.DAY_OF_YEAR) + 7 - (weekdayOfIndex - weekIndex));
            }

            Intent intent = new Intent(this, AlarmReceiver.class);

            intent.setAction("myreceiver");
            // 添加数据
            Bundle bundle = new Bundle();
            // Extras handed to AlarmReceiver with the broadcast; clockIds carries the reminder id.
            bundle.putString("sign", "MedRemindActivity");
            bundle.putInt("signId", 102);
            bundle.putInt("NOTIFIC", 0);
            bundle.putString("walk", "true");
            bundle.putInt("clockIds", (int) id);
            bundle.putString("remind", "提醒您：您该用药了！");
            // The formatted alarm time is only written to the log.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(new Date(calendar.getTimeInMillis()));
            Log.i("info", time + "闹铃时间");
            intent.putExtras(bundle);
            Long timeNow = calendar.getTimeInMillis();
            // 重新设置的闹钟也要记下，基本设置里关闭提醒时才能取消它
            if (isSet || !new DatabaseHelperDrugs(this).findClock("MedRemindActivity").contains((int) id)) {
                HashMap<String, Object> clockMap = new HashMap<String, Object>();
                clockMap.put("id", (int) id);
                clockMap.put("name", "MedRemindActivity");
                ArrayList<HashMap<String, Object>> clockArrayList = new ArrayList<HashMap<String, Object>>();
                clockArrayList.add(clockMap);
                // 插入数据
                DatabaseHelperDrugs dbHelper = new DatabaseHelperDrugs(this);
                dbHelper.insterClock(clockArrayList);
            }

            // The request code is the id cast to int. FLAG_UPDATE_CURRENT refreshes the extras of
            // an existing match, and AlarmManager.set with a matching PendingIntent replaces the
            // earlier alarm.
            PendingIntent pIntent = PendingIntent.getBroadcast(mBaseActivity, (int) id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeNow, pIntent);
        }
    }

    /**
     * 取消对应的闹钟
     */
    public void cancleAlarmClocks(int id) {
        // PendingIntent matching ignores extras, so an intent with the same component, action and
        // request code finds the alarm set in setAlarmClock.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("myreceiver");
        // 删除闹钟
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    private class SlideAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        SlideAdapter() {
            super();

            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Row count follows mMessageItems, so the parallel lists must change along with it
            // before notifyDataSetChanged.
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is a SlideView wrapping item_med_remind; its ViewHolder is kept in the
            // SlideView's tag for reuse.
            SlideView slideView = (SlideView) convertView;
            final ViewHolder holder;
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.item_med_remind, null);

                slideView = new SlideView(MedRemindActivity.this);
                slideView.setContentView(itemView);

                holder = new ViewHolder(slideView);

                slideView.setOnSlideListener(MedRemindActivity.this);
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            MessageItem item = mMessageItems.get(position);
            // The item keeps its current SlideView, and shrink closes a reused view that was left
            // slid open.
            item.slideView = slideView;
            item.slideView.shrink();
            holder.tView1.setText(item.tView1);
            final ViewHolder holder1 = holder;

            // 修改药名
            holder.tView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the name picker: an input box filtered through mTextWatcher plus the
                    // drug list.
                    View textView = LayoutInflater.from(mBaseActivity).inflate(R.layout.item_med_name, null);
                    final EditText etName = (EditText) textView.findViewById(R.id.med_name);
                    etName.addTextChangedListener(mTextWatcher);

                    listView = (ListView) textView.findViewById(R.id.listView1);
                    // initMedData needs listView, which the line above has just set.
                    initMedData();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // This position is the picker list position, not the row; it copies
                            // the chosen drug name into the input.
                            etName.setText(medDrugNames.get(position).toString());
                        }
                    });

                    final AlertDialog dialog = new AlertDialog.Builder(mBaseActivity).create();
                    dialog.setView(textView);
                    dialog.show();

                    Button btnPos = (Button) textView.findViewById(R.id.btnPositive);
                    btnPos.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            holder1.tView1.setText(etName.getText().toString().trim());
                            // For the last row, remove-and-append stores the name at the same
                            // index as set would.
                            if (position == medName.size() - 1) {
                                medName.remove(position);
                                medName.add(etName.getText().toString().trim());
                            } else {
                                medName.set(position, etName.getText().toString().trim());
                            }
                            mMessageItems.get(position).tView1 = etName.getText().toString().trim();
                            // Only saved rows are sent; an unsaved row's name goes to the server
                            // with saveMedWarn when its time is confirmed.
                            if (medName.size() >= medWarnid.size() && position <= medWarnid.size() - 1) {
                                Log.i("TAG", "222222");
                                modifyWarn(position);
                            }
                            dialog.dismiss();
                        }
                    });

                    Button btnNeg = (Button) textView.findViewById(R.id.btnNegative);
                    btnNeg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            holder.tView2.setText(item.tView2);

            // 修改用药量
            holder.rl_item_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount dialog returns amount and unit, which are stored in the row and
                    // shown joined, e.g. "2" and "片" as "2片".
                    AmountDialog amDialog = new AmountDialog(mBaseActivity, new AmountDialog.PrioListener1() {
                        public void refreshTimeUI(String amount, String unit) {
                            holder1.tView2.setText(amount + unit);
                            if (position == medDose.size() - 1) {
                                medDose.remove(position);
                                medDose.add(amount);
                                medUnit.remove(position);
                                medUnit.add(unit);
                            } else {
                                medDose.set(position, amount);
                                medUnit.set(position, unit);
                            }
                            mMessageItems.get(position).tView2 = amount + unit;
                            // Same rule as for names: only rows below medWarnid.size() are
                            // modified on the server.
                            if (medDose.size() >= medWarnid.size() && position <= medWarnid.size() - 1) {
                                Log.i("TAG", "333333");
                                modifyWarn(position);
                            }

                        }
                    }, width, height, "片");

                    amDialog.getWindow().setGravity(Gravity.CENTER);
                    amDialog.setCancelable(true);
                    amDialog.show();
                }
            });

            // 行被复用时先去掉上一个位置的备注监听，否则重设文字会把别的提醒的备注改掉
            holder.tView3.removeTextChangedListener((TextWatcher) holder.tView3.getTag());
            holder.tView3.setText(item.tView3);

            // A new watcher bound to this position is kept in the tag so the next rebind of this
            // view can remove it.
            holder.tView3.setTag(new LoginTextWatcher(position));
            holder.tView3.addTextChangedListener((TextWatcher) holder.tView3.getTag());

            holder.tView4.setText(item.tView4);

            // 选择时间
            holder.tView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 将每次点击的位置赋值，避免出现弹出选择器弹出时position一直变化的问题
                    number = position;

                    // The dialog's listener stores the picked time in the row; its confirm button
                    // then decides whether to save or modify.
                    TimeMedDialog timDialog = new TimeMedDialog(mBaseActivity, holder1.tView4, new PrioListener() {
                        public void refreshTimeUI(String hour, String minute) {
                            try {
                                // An empty hour or minute leaves the row's time unchanged.
                                if (StringUtil.isEmpty(hour) || StringUtil.isEmpty(minute)) {
                                    return;
                                }
                                // Stored as "hour:minute" from the wheel strings, e.g. "08" and
                                // "30" give "08:30", the form setAlarmClock splits on ":".
                                String STR = hour + ":" + minute;
                                if (position == medWarntime.size() - 1) {
                                    medWarntime.remove(position);
                                    medWarntime.add(STR);
                                } else {
                                    medWarntime.set(position, STR);
                                }
                                mMessageItems.get(position).tView4 = STR;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, width, height);

                    timDialog.getWindow().setGravity(Gravity.CENTER);
                    timDialog.setCancelable(true);
                    timDialog.show();
                }
            });

            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved rows are deleted on the server and removed from the lists in
                    // deldteWarn's callback; the unsaved row is removed from every list at once
                    // and the add button enabled again.
                    if (position < medWarnid.size()) {
                        deldteWarn(position);
                    } else {
                        mMessageItems.remove(position);
                        medDose.remove(position);
                        medUnit.remove(position);
                        medNote.remove(position);
                        medWarntime.remove(position);
                        medName.remove(position);
                        addMed.setEnabled(true);
                    }
                    Log.i("TAG", "mMessageItems...." + mMessageItems.size());
                    // Redraws at once; for a saved row the lists change only when the delete
                    // response arrives, which redraws again.
                    slideAdapter.notifyDataSetChanged();
                }
            });

            return slideView;
        }

    }

    private static class ViewHolder {
        public TextView tView1;

        public TextView tView2;

        public EditText tView3;

        public TextView tView4;

        public RelativeLayout rl_item_amount;

        public ViewGroup deleteHolder;

        ViewHolder(View view) {
            tView1 = (TextView) view.findViewById(R.id.tView1);
            tView2 = (TextView) view.findViewById(R.id.tView2);
            // The note field is an EditText, so notes are typed straight into the row and tracked
            // by LoginTextWatcher.
            tView3 = (EditText) view.findViewById(R.id.tView3);
            tView4 = (TextView) view.findViewById(R.id.tView4);
            rl_item_amount = (RelativeLayout) view.findViewById(R.id.rl_item_amount);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    @Override
    public void onSlide(View view, int status) {
        // Closes the previously open row, so at most one row stays slid open.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    // 更新用药提醒备注信息
    public class LoginTextWatcher implements TextWatcher {
        /**
         * Row position fixed at creation; getView swaps in a new watcher when the view is reused
         * for another row.
         */
        private int position;

        public LoginTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, so each keystroke in a saved row's note sends a full modify
            // request.
            if (position <= medWarnid.size() - 1) {
                Log.i("TAG", "444444");
                modifyWarn(position);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String ste = s.toString();
            // The note is stored before afterTextChanged sends it, so modifyWarn reads the new
            // text.
            if (position == medNote.size() - 1) {
                medNote.remove(position);
                medNote.add(ste);
            } else {
                medNote.set(position, ste);
            }
            mMessageItems.get(position).tView3 = ste;
        }
    }

    // 时间选择回调
    public interface PrioListener {
        /**
         * Receives the picked hour and minute as the strings from the wheel adapters.
         */
        public void refreshTimeUI(String timeHour, String timeMinute);
    }

    /**
     * 选择周几用药提醒时间
     *
     */
    public class TimeMedDialog extends Dialog implements View.OnClickListener {
        private Context context = null;

        private boolean scrolling = false;

        private LinearLayout date_layout;

        private TextView time_date;

        // 一般设置
        public Button softInfo = null;

        public Button softInfoButton = null;

        // 时间适配器
        private NumericWheelAdapter timeHour_adapter = null;

        private NumericWheelAdapter timeMinute_adapter = null;

        private Button btn_sure = null;

        private Button btn_cancel = null;

        private static final int theme = R.style.myDialog;

        // 时分
        private WheelView time_hour = null;

        private WheelView time_minute = null;

        private PrioListener lis;

        private int width;

        private int height;

        private TextView textView;

        /**
         * 带 样式
         */
        public TimeMedDialog(Context context, TextView tv, PrioListener listener, int width, int height) {
            // Only this constructor sets the listener, target text view and size that onCreate and
            // onClick use.
            super(context, R.style.myDialog);
            this.context = context;
            this.lis = listener;
            this.width = width;
            this.height = height;
            this.textView = tv;
        }

        public TimeMedDialog(Context context, PrioListener listener) {
            super(context, R.style.myDialog);
            this.context = context;
        }

        public TimeMedDialog(Context context, String time) {
            super(context, R.style.myDialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.time_select_wheel);
            btn_sure = (Button) findViewById(R.id.time_btn_confirm);
            btn_sure.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.time_btn_cancel);
            btn_cancel.setOnClickListener(this);
            date_layout = (LinearLayout) findViewById(R.id.time_selelct_layout);

            // Wheel area is the given width and a third of the height plus 10 pixels, e.g. 1920
            // tall gives 650.
            LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3 + 10);

            date_layout.setLayoutParams(lparams_hours);

            time_date = (TextView) findViewById(R.id.time_date);

            // 时分控件
            time_hour = (WheelView) findViewById(R.id.time_hour);
            time_minute = (WheelView) findViewById(R.id.time_minute);

            // 时间选择后
            OnWheelChangedListener listener = new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Rebuilds both wheel adapters on each change unless the scrolling flag is
                    // set.
                    if (!scrolling) {
                        updateTimes(time_hour, time_minute);
                    }
                }
            };

            Calendar calendar = Calendar.getInstance();

            time_hour.addChangingListener(listener);
            time_minute.addChangingListener(listener);

            // Adapters are attached before setCurrentItem so the current time can be selected on
            // them.
            updateTimes(time_hour, time_minute);

            // 设置当前时间
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Wheel item index equals the value, since hours run 0 to 23 and minutes 0 to 59, so
            // the wheels open at the current time.
            time_hour.setCurrentItem(hour);
            time_minute.setCurrentItem(minute);

            time_date.setText(getNowTime(calendar));
        }

        private void updateTimes(WheelView timeHour, WheelView timeMinute) {
            // "%02d" zero-pads single digits, e.g. 5 shows as "05".
            timeHour_adapter = new NumericWheelAdapter<Object>(0, 23, "%02d");
            timeHour.setAdapter(timeHour_adapter);
            timeHour.setCyclic(true);
            timeHour.setVisibleItems(5);

            timeMinute_adapter = new NumericWheelAdapter<Object>(0, 59, "%02d");
            timeMinute.setAdapter(timeMinute_adapter);
            timeMinute.setCyclic(true);
            timeMinute.setVisibleItems(5);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.time_btn_confirm:
                    // Confirm needs a name and a dose on row number; the " " placeholders of a
                    // blank row count as empty and only show a toast.
                    if (!"".equals(medName.get(number).toString().trim())
                            && !"".equals(medDose.get(number).toString().trim())) {
                        lis.refreshTimeUI(timeHour_adapter.getValues(), timeMinute_adapter.getValues());
                        // Confirming a time turns the selected day's switch on, so setAlarmClock
                        // will schedule after the save or modify.
                        listImg.get(weekIndex).setImageResource(R.drawable.remind);
                        listImg.get(weekIndex).setTag("1");
                        listSwitch.put(weekIndex, true);
                        try {
                            textView.setText(medWarntime.get(number));
                            // Example: two saved rows and a blank third row, number 2: 2 <= 1
                            // fails, so saveMedWarn(2) saves the new row; number 1 modifies row 1.
                            // With no saved rows the last row is saved.
                            if (medWarnid.size() > 0) {
                                if (medName.size() >= medWarnid.size()) {
                                    if (number <= medWarnid.size() - 1) {
                                        Log.i("TAG", "111111");
                                        modifyWarn(number);
                                    } else {
                                        saveMedWarn(medName.size() - 1);
                                    }
                                }
                            } else {
                                saveMedWarn(medName.size() - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mBaseActivity, "信息不能为空", Toast.LENGTH_SHORT).show();
                    }
                    // Closes the dialog whether or not the row was valid.
                    dismiss();
                    break;

                case R.id.time_btn_cancel:
                    dismiss();
                    break;
            }
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        protected void onStop() {
            super.onStop();
        }

        private String getNowTime(Calendar calendar) {

            // Shows the date only, e.g. "2024-03-06" form, as year-month-day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(new Date(calendar.getTimeInMillis()));

        }
    }

    /**
     * 药品名列表适配器
     */
    class MedRemindListAdapter extends BaseAdapter {
        private List<String> list;

        private LayoutInflater layoutInflater;

        private Context context;

        public MedRemindListAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            layoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row each call and fills it with the name at that position.
            View view = layoutInflater.inflate(R.layout.item_remind_textview, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_listview);
            tvName.setText(list.get(position));
            return view;
        }

        /**
         * 功能描述：判断是否有内容
         *
         * @param l
         */
        public void refresh(List<String> l) {
            // Null or empty input clears the current list; otherwise the adapter switches to the
            // given list before redrawing.
            if (null == l || l.size() <= 0) {
                list.clear();
            } else {
                list = l;
            }
            this.notifyDataSetChanged();

        }

        /**
         * 功能描述： 传入一个数据
         *
         * @param hos
         */
        public void add(String hos) {
            // Appends one name and redraws the list.
            list.add(hos);
            this.notifyDataSetChanged();
        }

        /**
         * 功能描述：传入数组
         *
         * @param hoss
         */
        public void add(ArrayList<String> hoss) {
            // Appends all given names and redraws once.
            list.addAll(hoss);
            this.notifyDataSetChanged();
        }
    }
}
