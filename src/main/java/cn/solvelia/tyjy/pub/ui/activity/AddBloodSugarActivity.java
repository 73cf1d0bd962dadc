/*
 * Screen for adding one blood-sugar record on the date passed in as the "strDate" extra. On
 * creation it sets up a horizontal ruler whose scroll offset is turned into the reading and
 * colour-coded against low/high bounds. It then asks the server which measurement periods already
 * have records on that date, and after that succeeds it fetches the user's bounds. The user picks
 * a period from a bottom dialog, which sets sugarMark; saving posts the reading, period, note,
 * date and time, and asks first before overwriting a period that already has a record. A
 * successful save broadcasts refresh intents, shows a dialog chosen by how the reading compares
 * with the bounds, and finishes with a result.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.BloodSugarEntity;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.MedMealDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog;
import cn.solvelia.tyjy.pub.ui.views.MyScrollView;
import cn.solvelia.tyjy.pub.ui.widget.flake.FlakeView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.DateTimeUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖录入
 */
@SuppressLint("ShowToast")
public class AddBloodSugarActivity extends BaseActivity {
    /**
     * Opens the phrase picker; the picked text comes back through onActivityResult with request
     * code 1.
     */
    private ImageView tv_phrase;
    /**
     * tv_bg_remal1 holds the ruler reading formatted as "##0.0", and that text is what gets saved
     * as bgvalue; tv_bg_remal2 shows the same reading multiplied by 18 with " mg/dl" appended.
     */
    private TextView tv_bg_time, task_bt, tv_bg_remal1, tv_bg_remal2;
    private MyApp myApp;
    private EditText et_bnote;
    private TextView tv_date, tv_time;
    private final String mPageName = "AddBloodSugarActivity";
    /**
     * Period labels shown by the picker dialog; it stays null until the date query succeeds, and
     * until then tapping the period field does nothing.
     */
    private String[] dateStr;
    private HorizontalScrollView hsv_scaleplate;
    /**
     * Period marks 1 to 7, parallel to the labels in dateStr, so a picker index maps to a mark by
     * plain lookup.
     */
    private ArrayList<Integer> integers;
    /**
     * Selected period mark; 0 means none has been chosen yet, and saving refuses to proceed while
     * it is 0.
     */
    private int sugarMark = 0;
    /**
     * Low (b_) and high (h_) bounds: suffix 1 is fasting, 2 is the "Ac" pair and 3 is the "Pc"
     * pair from the server. They stay 0 until querySugarcontro returns.
     */
    private float b_blood1, b_blood2, b_blood3, h_blood1, h_blood2, h_blood3;
    /**
     * Marks that already have a record on this date, filled from the date query and used to ask
     * for overwrite confirmation.
     */
    private ArrayList<Integer> integers2;
    /**
     * isAnim is set when the save response carries a scoreStatus object and makes the result
     * dialog play the points popup before finishing. isWifi is set when the date query reports
     * failure, and from then on both saving and the period picker stop early with a toast.
     */
    private boolean isAnim, isWifi;
    private MyScrollView myScrollView;
    /**
     * Created in initViews and resumed or paused with the activity; it is handed to the points
     * popup after a save.
     */
    private FlakeView flakeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bloodsugar_new);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        myApp = (MyApp) getApplication();
        ((TextView) findViewById(R.id.tv_text)).setText("添加血糖记录");
        View view = (View) findViewById(R.id.img_backAdd);
        view.setOnClickListener(fOnClickListener);
        task_bt = (TextView) findViewById(R.id.task_bt);
        task_bt.setText("保存");
        task_bt.setOnClickListener(fOnClickListener);
        tv_phrase = (ImageView) findViewById(R.id.tv_phrase);
        tv_phrase.setOnClickListener(fOnClickListener);
        et_bnote = (EditText) findViewById(R.id.et_bnote);// 备注
        tv_bg_time = (TextView) findViewById(R.id.tv_bg_time);// 测量时段
        tv_bg_time.setOnClickListener(fOnClickListener);
        tv_date = (TextView) findViewById(R.id.tv_date);// 测量日期
        tv_date.setOnClickListener(fOnClickListener);
        tv_time = (TextView) findViewById(R.id.tv_time);// 测量时间
        tv_time.setOnClickListener(fOnClickListener);
        tv_bg_remal1 = (TextView) findViewById(R.id.tv_bg_remal1);
        tv_bg_remal2 = (TextView) findViewById(R.id.tv_bg_remal2);
        hsv_scaleplate = (HorizontalScrollView) findViewById(R.id.hsv_scaleplate);// 量尺
        // The time field starts at the current time as "HH:mm", while the date field comes from
        // the caller's "strDate" extra.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm");
        String strDate = dateFormat.format(new Date(System.currentTimeMillis()));
        tv_date.setText(getIntent().getStringExtra("strDate"));
        tv_time.setText(strDate);
        // Starts the ruler at 7.0 and hooks up its scroll handling before any bounds are loaded,
        // so the first colouring compares against zero bounds.
        scaleRuler(7.0f, tv_bg_remal1, tv_bg_remal2, hsv_scaleplate);
        // Runs the date query, which also triggers the bounds query once it succeeds.
        selectAllData(getIntent().getStringExtra("strDate"));
        flakeView = new FlakeView(AddBloodSugarActivity.this);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard when a touch starts anywhere in the scroll view;
                // returning false leaves the scroll view free to scroll normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the phrase picker started from tv_phrase. The chosen text
        // is appended to the note rather than replacing it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Log.i("info", data.getStringExtra("phraseData"));
                    String bgdata = data.getStringExtra("phraseData");
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(et_bnote.getText().toString());
                    buffer.append(bgdata);
                    et_bnote.setText(buffer.toString());
                    break;
            }
        }

    }

    /**
     * Shared click handler for the back arrow, save button, phrase icon, period field, and the
     * date and time fields.
     */
    View.OnClickListener fOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_backAdd:
                    AddBloodSugarActivity.this.finish();
                    break;
                case R.id.task_bt:
                    // Disables save at once so repeated taps cannot submit twice; each early exit
                    // and failure path below turns it back on, but a successful save leaves it off
                    // because the activity finishes.
                    task_bt.setEnabled(false);
                    if (isWifi) {
                        task_bt.setEnabled(true);
                        NormalUtil.showToast(AddBloodSugarActivity.this,
                                "当前网络不可用");
                        return;
                    }
                    if (sugarMark > 0) {
                        // When the chosen period already has a record on this date, a confirmation
                        // dialog appears and only its positive button saves; cancelling re-enables
                        // the save button.
                        if (integers2.contains(sugarMark)) {
                            try {
                                MyDialog.Builder bu = new MyDialog.Builder(
                                        AddBloodSugarActivity.this,
                                        "您选择的时间段重复，是否覆盖?", null,
                                        24);
                                bu.setPositiveButton(
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                // Sends the mark as a string, the note text and the
                                                // ruler reading text, for example "3", "", "7.0".
                                                saveSingleBgData(sugarMark + "",
                                                        et_bnote.getText()
                                                                .toString(),
                                                        tv_bg_remal1.getText()
                                                                .toString());
                                            }
                                        }).setNegativeButton(
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                task_bt.setEnabled(true);
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            saveSingleBgData(sugarMark + "", et_bnote.getText()
                                    .toString(), tv_bg_remal1.getText()
                                    .toString());
                        }
                    } else {
                        task_bt.setEnabled(true);
                        Toast.makeText(AddBloodSugarActivity.this, "请选择测量时段",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_phrase:
                    startActivityForResult(new Intent(
                            AddBloodSugarActivity.this, PhraseActivity.class), 1);
                    break;
                case R.id.tv_bg_time:
                if (isWifi) {
                    NormalUtil.showToast(AddBloodSugarActivity.this,
                            "网络不可用，获取不到测量时间选项");
                    return;
                }
                // dateStr is null until the date query finishes, so a tap before then is ignored
                // silently.
                if (dateStr == null) {
                    return;
                }
                if (dateStr.length < 1) {
                    NormalUtil.showToast(AddBloodSugarActivity.this,
                            "今天已添加完所有时间段的数据了");
                } else {
                    // The date query always fills all seven labels, so the picker lists every
                    // period whether or not it already has a record.
                    getMedMeal(dateStr);
                }
                break;
                case R.id.tv_date:
                    DateTimeUtil.getDate(tv_date, myApp,
                            AddBloodSugarActivity.this);
                    break;
                case R.id.tv_time:
                    DateTimeUtil.getTime2(tv_time, myApp,
                            AddBloodSugarActivity.this);
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same keyboard hiding as the scroll view listener, for touches the activity receives
        // directly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 获取量尺对应的数值
     *
     * @param bgvalue
     * @param nTvScale
     */
    public void scaleRuler(final float bgvalue, final TextView nTvScale,
                           final TextView nTvScale2, final HorizontalScrollView nHsv_scaleplate) {
        // The ruler scale is kept in dp: pixel offsets are multiplied by 1/density, and each 80 dp
        // of scroll adds 1.0 to the reading, starting from 1.0 at offset zero.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        final float nDensity = 1 / mDisplayMetrics.density;
        nHsv_scaleplate.setOnTouchListener(new View.OnTouchListener() {
            // Scroll offset seen at the previous check; a fling counts as stopped once two checks
            // 50 ms apart see the same offset.
            private int lastX = 0;
            private int touchEventId = -9983761;
            // Polls the scroller after the finger lifts: if the offset has not moved since the
            // last check it settles the reading, otherwise it checks again 50 ms later, following
            // a fling until it ends.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    View scroller = (View) msg.obj;

                    if (msg.what == touchEventId) {
                        if (lastX == scroller.getScrollX()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(touchEventId, scroller),
                                    50);
                            lastX = scroller.getScrollX();
                        }
                    }
                }
            };

            // Recomputes the reading on every touch event. With density 2 and scrollX 960, a = 1 +
            // 960 × 0.5 / 80 = 7.0, shown as "7.0" and "126.0 mg/dl".
            public boolean onTouch(View v, MotionEvent event) {
                DecimalFormat fnum = new DecimalFormat("##0.0");
                float a = 1 + (nHsv_scaleplate.getScrollX() * nDensity / 80);
                nTvScale.setText(fnum.format(a));
                nTvScale2.setText(fnum.format(18 * a) + " mg/dl");
                // Colours the reading with the bounds for the current period, so the colour
                // changes while dragging.
                pkBlood(a, nTvScale);
                // Touch events stop when the finger lifts but the view may keep flinging, so
                // polling starts to catch the final resting offset.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

            // Final update once scrolling has stopped, using the same formula as onTouch so the
            // shown value matches where the ruler settled.
            private void handleStop(Object view) {
                HorizontalScrollView scroller = (HorizontalScrollView) view;
                System.out.println(scroller.getScrollX());
                System.out.println(scroller.getHeight());
                DecimalFormat fnum = new DecimalFormat("##0.0");
                float a = 1 + (scroller.getScrollX() * nDensity / 80);
                nTvScale.setText(fnum.format(a));
                nTvScale2.setText(fnum.format(18 * a) + " mg/dl");
                pkBlood(a, nTvScale);
            }
        });
        // Inverse of the reading formula: for 7.0 at density 2, (7.0 − 1) × 80 / 0.5 = 960 px.
        final int iScale = (int) ((bgvalue - 1.0f) * 80 / nDensity);
        Handler nHandler = new Handler();
        // Scrolls after 50 ms, presumably once layout has happened; the label keeps its layout
        // text until the first touch, because scrollTo does not go through the touch listener.
        nHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                nHsv_scaleplate.scrollTo(iScale, 0);
            }
        }, 50);
    }

    /**
     * 查询当天有血糖值的时间段
     *
     * @param strDate
     */
    private void selectAllData(String strDate) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", String
                    .valueOf(RongYunUtil.getCurrentLoginReponseEntity(
                            AddBloodSugarActivity.this).getUserinfo().getUid()));
            // The server expects the day as a timestamp at midnight, built by appending "
            // 00:00:00" to the passed date text.
            map.put("recorddate", strDate + " 00:00:00");
            HttpClientUtil
                    .doPost(
                            AddBloodSugarActivity.this,
                            "https://api.health-records.example/interfaces/record/getDiabetesRecordByDate",
                            map, new HttpClientUtil.HttpCallBack() {
                                @Override
                                public void callBack(String result) {

                                    // A null result means the request gave no response; the
                                    // activity shows a toast and closes.
                                    if (result != null) {
                                        JSONObject json = JSONObject
                                                .parseObject(result);
                                        // On success the response's data.diabetesRecord array is
                                        // parsed into entities whose marks tell which periods are
                                        // already filled.
                                        if (json.getBooleanValue("state")) {
                                            String regData = json
                                                    .getString("data");
                                            String regData1 = JSONObject
                                                    .parseObject(regData)
                                                    .getString("diabetesRecord");
                                            List<BloodSugarEntity> arrayList = JSONArray
                                                    .parseArray(
                                                            regData1,
                                                            BloodSugarEntity.class);
                                            // Labels are in mark order, so the label at index i
                                            // belongs to mark i+1 in integers.
                                            ArrayList<String> list = new ArrayList<String>();
                                            list.add("早餐前");
                                            list.add("早餐后2小时");
                                            list.add("午餐前");
                                            list.add("午餐后2小时");
                                            list.add("晚餐前");
                                            list.add("晚餐后2小时");
                                            list.add("睡前");
                                            integers = new ArrayList<Integer>();
                                            integers.add(1);
                                            integers.add(2);
                                            integers.add(3);
                                            integers.add(4);
                                            integers.add(5);
                                            integers.add(6);
                                            integers.add(7);
                                            // Rebuilt on each query, so only the marks returned
                                            // for this date count as duplicates; the same mark
                                            // appearing twice is stored twice, which does not
                                            // change contains().
                                            integers2 = new ArrayList<Integer>();
                                            if (arrayList.size() > 0) {
                                                for (BloodSugarEntity bloodSugarEntity : arrayList) {
                                                    integers2.add(bloodSugarEntity.getMark());
                                                }
                                            }
                                            dateStr = new String[list.size()];
                                            for (int i = 0; i < dateStr.length; i++) {
                                                dateStr[i] = list.get(i);
                                            }
                                            // The bounds are fetched only after the date query
                                            // succeeds, so when that query fails the bounds stay
                                            // at 0.
                                            querySugarcontro(AddBloodSugarActivity.this);
                                        } else {
                                            // A server-side failure sets the flag that blocks
                                            // saving and period picking for the rest of this
                                            // screen's life.
                                            isWifi = true;
                                            NormalUtil.showToast(
                                                    AddBloodSugarActivity.this,
                                                    json.getString("msg"));
                                        }
                                    } else {
                                        NormalUtil.showToast(
                                                AddBloodSugarActivity.this,
                                                "已经没有可添加的时间段了");
                                        finish();
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 单次录入
     *
     * @param mark
     * @param note
     * @param bgvalue
     */
    private void saveSingleBgData(final String mark, final String note,
                                  final String bgvalue) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", String
                    .valueOf(RongYunUtil.getCurrentLoginReponseEntity(
                            AddBloodSugarActivity.this).getUserinfo().getUid()));
            // recorddate is the day at midnight and adddate is the day plus the chosen time with
            // seconds added, so "08:30" is sent as "08:30:00".
            map.put("recorddate", tv_date.getText().toString() + " 00:00:00");
            map.put("adddate", tv_date.getText().toString() + " "
                    + tv_time.getText().toString() + ":00");
            map.put("mark", mark);
            map.put("bgvalue", bgvalue);
            map.put("note", note);
            // The loading view is dismissed at the end of the response callback on every branch
            // that reaches it.
            showLoadingView(this);
            HttpClientUtil.doPost(AddBloodSugarActivity.this,
                    "https://api.health-records.example/interfaces/record/recordDiabetes/v1",
                    map, new HttpClientUtil.HttpCallBack() {

                        @Override
                        public void callBack(String result) {
                            if (result != null) {
                                JSONObject json = JSONObject.parseObject(result);
                                if (json.getBooleanValue("state")) {
                                    // Two broadcasts go out so that other screens listening for
                                    // these actions can refresh after the new record.
                                    Intent intent = new Intent("check_sugar");
                                    sendBroadcast(intent);
                                    Intent intent1 = new Intent("bloodList_flush");
                                    sendBroadcast(intent1);
                                    // A non-null scoreStatus in the response data is what turns on
                                    // the points animation in the result dialog.
                                    JSONObject json2 = json.getJSONObject("data").getJSONObject("scoreStatus");
                                    int mark1 = Integer.parseInt(mark);
                                    float a = Float.parseFloat(bgvalue);
                                    if (json2 != null ) {
                                        isAnim = true;
                                    }
                                    // The result dialog is picked with the same bounds as pkBlood:
                                    // mark 1 uses the fasting bounds, even marks use set 3 and
                                    // other odd marks use set 2. Readings below low give 12,
                                    // readings within the inclusive range give 11, and readings
                                    // above high give 10. For example, mark 3 with bounds 4.4–7.0
                                    // and a reading of 7.0 gives 11.
                                    if (mark1 == 1) {
                                        if (a < b_blood1) {
                                            showMyDialog(12);
                                        } else if (a >= b_blood1 && a <= h_blood1) {
                                            showMyDialog(11);
                                        } else {
                                            showMyDialog(10);
                                        }
                                    } else if (mark1 % 2 == 0) {
                                        if (a < b_blood3) {
                                            showMyDialog(12);
                                        } else if (a >= b_blood3 && a <= h_blood3) {
                                            showMyDialog(11);
                                        } else {
                                            showMyDialog(10);
                                        }
                                    } else {
                                        if (a < b_blood2) {
                                            showMyDialog(12);
                                        } else if (a >= b_blood2 && a <= h_blood2) {
                                            showMyDialog(11);
                                        } else {
                                            showMyDialog(10);
                                        }
                                    }
                                } else {
                                    // Server rejection: the save button is re-enabled so the user
                                    // can retry, and the server's message is shown.
                                    task_bt.setEnabled(true);
                                    NormalUtil.showToast(AddBloodSugarActivity.this, json.getString("msg"));
                                }
                            } else {
                                task_bt.setEnabled(true);
                                NormalUtil.showToast(
                                        AddBloodSugarActivity.this,
                                        R.string.doclist_error);
                            }
                            dismissLoadingView();
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Shows the result dialog of the given type; its positive button ends the activity either way.
     */
    public void showMyDialog(int sing) {
        MyDialog.Builder bu = new MyDialog.Builder(AddBloodSugarActivity.this,
                null, null, sing);
        bu.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With points earned, the popup plays over the save button and the activity
                // finishes 2200 ms later so the animation can be seen; otherwise it finishes right
                // away.
                if (isAnim) {
                    showPopWindows(task_bt, "+30积分", flakeView, false, AddBloodSugarActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("strData", getIntent().getStringExtra("strDate"));
                            // Returns result code 0x0a with the caller's date under the key
                            // "strData", not "strDate".
                            setResult(0x0a, intent);
                            finish();
                        }
                    }, 2200);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("strData", getIntent().getStringExtra("strDate"));
                    setResult(0x0a, intent);
                    finish();
                }
            }
        }).create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics tracking through MobclickAgent, paired with onPageEnd and onPause
        // in onPause.
        MobclickAgent.onPageStart(mPageName);

        MobclickAgent.onResume(this);
        // flakeView is created in initViews during onCreate, so it already exists by the first
        // onResume.
        flakeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        flakeView.pause();
    }

    /**
     * 获取血糖上下限
     */
    public void querySugarcontro(final Context context) {
        try {
            AjaxCallBack callBack = new AjaxCallBack() {
                @Override
                public void callBack(AjaxStatus sta) {
                    // This also dismisses the loading view, although only saveSingleBgData shows
                    // one.
                    dismissLoadingView();
                    if (sta != null) {
                        JsonUtil jsonUtil = new JsonUtil();
                        Object object = jsonUtil.initJson(sta.getContentAsString());
                        // The bounds are only set when the parsed JSON is a map holding a map
                        // under "data"; each of the six keys must be present and numeric, or
                        // parsing throws.
                        if (object instanceof HashMap) {
                            Map<String, Object> map = (HashMap<String, Object>) object;
                            if (map.containsKey("data")) {
                                if (map.get("data") instanceof HashMap) {
                                    Map<String, Object> map3 = (HashMap<String, Object>) map
                                            .get("data");
                                    b_blood1 = Float.parseFloat(map3.get(
                                            "lowFasting").toString());
                                    b_blood2 = Float.parseFloat(map3.get(
                                            "lowAc").toString());
                                    b_blood3 = Float.parseFloat(map3.get(
                                            "lowPc").toString());
                                    h_blood1 = Float.parseFloat(map3.get(
                                            "highFasting").toString());
                                    h_blood2 = Float.parseFloat(map3.get(
                                            "highAc").toString());
                                    h_blood3 = Float.parseFloat(map3.get(
                                            "highPc").toString());
                                }
                            }
                        } else {
                            // Shown only when the response does not parse to a map; a map without
                            // "data" leaves the bounds unchanged with no message.
                            Toast.makeText(mBaseActivity, "无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            // The user id comes from the current login entity and is sent as text.
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", Long.toString(RongYunUtil
                    .getCurrentLoginReponseEntity(context).getUserinfo()
                    .getUid()));
            FastHttp.ajax(
                    "https://api.health-records.example/interfaces/standard/searchBgStandardByUid",
                    map, callBack);
        } catch (Exception e) {
            // A failure while building the request, such as no logged-in user, closes the screen.
            finish();
            e.printStackTrace();
        }
    }

    /**
     * 弹出测量时段选项
     *
     * @param str
     */
    public void getMedMeal(final String[] str) {
        try {
            // The screen size is taken from the application object and passed to the dialog, which
            // sizes itself with it.
            int widthPixels = myApp.widthPixels;
            int highPixels = myApp.highPixels;
            MedMealDialog amountMedDialog = new MedMealDialog(
                    AddBloodSugarActivity.this, str,
                    new MedMealDialog.PrioListenerMedMeal() {

                        @Override
                        public void refreshMedMeal(int amount) {
                            // amount is the index of the chosen label; for example, index 2 shows
                            // "午餐前" and sets mark 3 through integers.
                            tv_bg_time.setText(str[amount]);
                            sugarMark = integers.get(amount);
                            // Re-colours the current reading at once, because the bounds depend on
                            // the newly chosen period. The reading is parsed from the label text,
                            // so it relies on the "##0.0" format.
                            pkBlood(Float.valueOf(tv_bg_remal1.getText().toString()), tv_bg_remal1);
                        }
                    }, widthPixels, highPixels);
            Window window = amountMedDialog.getWindow();
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            window.setWindowAnimations(R.style.dialogstyle);
            amountMedDialog.setCancelable(true);
            amountMedDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the reading label to blue, green or red for below-low, within-range or above-high. The
     * bounds are chosen by sugarMark in the same way as the save result.
     */
    private void pkBlood(Float a, TextView nTvScale) {
        // With no period chosen sugarMark is 0, which is even, so set 3 applies; before the bounds
        // load all six are 0, so any positive reading falls in the red branch.
        if (sugarMark == 1) {
            if (a < b_blood1) {//低血糖
                nTvScale.setTextColor(0xff0479e2);
            } else if (a >= b_blood1 && a <= h_blood1) {//正常
                nTvScale.setTextColor(0xff67a751);
            } else {//高血糖
                nTvScale.setTextColor(0xfffd0002);
            }
        } else if (sugarMark % 2 == 0) {
            if (a < b_blood3) {//低血糖
                nTvScale.setTextColor(0xff0479e2);
            } else if (a >= b_blood3 && a <= h_blood3) {//正常
                nTvScale.setTextColor(0xff67a751);
            } else {//高血糖
                nTvScale.setTextColor(0xfffd0002);
            }
        } else {
            if (a < b_blood2) {//低血糖
                nTvScale.setTextColor(0xff0479e2);
            } else if (a >= b_blood2 && a <= h_blood2) {//正常
                nTvScale.setTextColor(0xff67a751);
            } else {//高血糖
                nTvScale.setTextColor(0xfffd0002);
            }
        }
    }

}
