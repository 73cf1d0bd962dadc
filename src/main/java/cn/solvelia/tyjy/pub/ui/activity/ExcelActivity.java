/*
 * Shows a chart page in a WebView for a date range and lets the user send the doctor-facing
 * version of that chart as a rich chat message. On creation the views are bound, a default range
 * from 15 days ago through today is formatted three ways, and the launching intent's "weblink"
 * extra decides the page: either addresses built from the user id and range, or a supplied link
 * with the date and send controls hidden. Tapping either date opens a bottom DateDialog, and an
 * accepted pick updates the shared date fields, rebuilds both addresses and reloads the WebView,
 * with a loading view shown until the page finishes. The send button first checks the doctor mark
 * from the current login entity, then either offers to choose a doctor or sends a
 * RichContentMessage through RongIM.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.adapter.widgets.DateDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialogChangeBack;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.CalendarUtils;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.RichContentMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 主页中点击图表后进入的界面,有起始和结束日期
 *
 */
@SuppressLint({ "SimpleDateFormat", "ShowToast", "SetJavaScriptEnabled" })
public class ExcelActivity extends BaseActivity {

    private WebView excel_webView;  //显示的图表
    private TextView tv_chart, excel_tv_start, excel_tv_end; // 顶部标题栏, 起始时间, 结束时间
    // dateStart and dateEnd hold the yyyy-MM-dd text used for the labels, the order check and
    // seeding the picker; the ForSend pair holds the same day without separators for the address
    // path. webUrl is the list1 page loaded here and webUrlDoc the list2 page that is sent, and
    // both must be rebuilt whenever either ForSend value changes.
    private String strDate, dateStart, dateEnd, webUrl, dateStartForSend, dateEndForSend;
    private Calendar calendarEnd, calendarStrat; //位于阳历日期
    private MyApp myApp;
    private ImageView img_backAdd, excel_iv_send;
    private LinearLayout excel_ll_date;
    private RelativeLayout rl_content1;

    private String webUrlDoc, endMonthOrDay;//webUrlDoc发送给医生的图表网址, endMonthOrDay结束日期
    private String startMonthOrDay; //起始日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_excel);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // Loading is stopped and the WebView destroyed before the activity is torn down, so no page
    // work continues after the view is gone.
    @Override
    protected void onDestroy() {
        excel_webView.stopLoading();
        excel_webView.destroy();
        super.onDestroy();
    }

    // Every view must be looked up before initViewPager runs, because that method sets the date
    // labels and may hide the date row and send button.
    private void initViews() {
        myApp = (MyApp) getApplication();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // strDate keeps today's date and is passed only to ChartActivity when the title is tapped.
        strDate = sdf.format(new Date()); // 获取系统当前时间

        /** 分享相关控件 */
        rl_content1 = (RelativeLayout) findViewById(R.id.rl_content1);
        excel_ll_date = (LinearLayout) findViewById(R.id.excel_ll_date);
        excel_iv_send = (ImageView) findViewById(R.id.excel_iv_send);
        excel_iv_send.setOnClickListener(bOnClickListener);
        img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
        img_backAdd.setOnClickListener(bOnClickListener);
        //图表控件
        excel_webView = (WebView) findViewById(R.id.excel_webView); // 获取到WebView控件
        tv_chart = (TextView) findViewById(R.id.tv_chart);
        excel_tv_start = (TextView) findViewById(R.id.excel_tv_start);
        excel_tv_end = (TextView) findViewById(R.id.excel_tv_end);
        tv_chart.setOnClickListener(bOnClickListener);
        excel_tv_start.setOnClickListener(bOnClickListener);
        excel_tv_end.setOnClickListener(bOnClickListener);

        initViewPager();

    }

    // Computes the default range, picks the page addresses from the intent, configures the WebView
    // and starts the first load.
    public void initViewPager() {
        // 获取当前的日期
        calendarEnd = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March reads 2 and becomes 3 here; month and day each go
        // through CalendarUtils.LeftPad_Tow_Zero before being joined into the dash, dot and plain
        // forms.
        dateEnd = new StringBuilder().append(calendarEnd.get(Calendar.YEAR)).append("-").append(CalendarUtils.LeftPad_Tow_Zero(calendarEnd.get(Calendar.MONTH) + 1)).append("-").append(CalendarUtils.LeftPad_Tow_Zero(calendarEnd.get(Calendar.DAY_OF_MONTH))).toString();
        endMonthOrDay = new StringBuilder().append(CalendarUtils.LeftPad_Tow_Zero(calendarEnd.get(Calendar.MONTH) + 1)).append(".").append(CalendarUtils.LeftPad_Tow_Zero(calendarEnd.get(Calendar.DAY_OF_MONTH))).toString();
        dateEndForSend = new StringBuilder().append(calendarEnd.get(Calendar.YEAR)).append(CalendarUtils.LeftPad_Tow_Zero(calendarEnd.get(Calendar.MONTH) + 1)).append(CalendarUtils.LeftPad_Tow_Zero(calendarEnd.get(Calendar.DAY_OF_MONTH))).toString();
        // 上面代码就是初始化日历数据


        int currDay = calendarEnd.get(Calendar.DAY_OF_YEAR);

        // 获取15天前的日期
        calendarStrat = Calendar.getInstance();
        // Setting DAY_OF_YEAR to 15 less than today's value moves the start back 15 days; on day
        // 10 of the year this sets -5, which the default lenient Calendar rolls into the previous
        // year.
        calendarStrat.set(Calendar.DAY_OF_YEAR, currDay - 15);
        dateStart = new StringBuilder().append(calendarStrat.get(Calendar.YEAR)).append("-").append(CalendarUtils.LeftPad_Tow_Zero((calendarStrat.get(Calendar.MONTH) + 1))).append("-").append(CalendarUtils.LeftPad_Tow_Zero(calendarStrat.get(Calendar.DAY_OF_MONTH))).toString();
        startMonthOrDay = new StringBuilder().append(CalendarUtils.LeftPad_Tow_Zero((calendarStrat.get(Calendar.MONTH) + 1))).append(".").append(CalendarUtils.LeftPad_Tow_Zero(calendarStrat.get(Calendar.DAY_OF_MONTH))).toString();
        dateStartForSend = new StringBuilder().append(calendarStrat.get(Calendar.YEAR)).append(CalendarUtils.LeftPad_Tow_Zero((calendarStrat.get(Calendar.MONTH) + 1))).append(CalendarUtils.LeftPad_Tow_Zero(calendarStrat.get(Calendar.DAY_OF_MONTH))).toString();
        Log.i("info", "dateStartForSend...." + dateStartForSend);
        excel_tv_start.setText("自  " + dateStart);
        excel_tv_end.setText("至  " + dateEnd);
        // 获取用户id,获取开始时间（dateStartForSend），获取结束时间（dateEndForSend）
        Log.d("Begavior", "weblink1:" + getIntent().getStringExtra("weblink"));
        // With weblink "1" both addresses take the form base/uid/start/end, differing only in
        // list1 for viewing and list2 for sending; for any other value besides "2" neither address
        // is set here.
        if ("1".equals(getIntent().getStringExtra("weblink"))) {
            webUrl = "https://www.health-app.example/view/record/list1/" + RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid() + "/" + dateStartForSend + "/" + dateEndForSend;
            webUrlDoc = "https://www.health-app.example/view/record/list2/" + RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid() + "/" + dateStartForSend + "/" + dateEndForSend;
        } else if ("2".equals(getIntent().getStringExtra("weblink"))) { // weblink为2,只显示传入的图表，隐藏日期和发送
            // The supplied link is used only when present, and the same address then serves both
            // viewing and sending, though the send button is hidden.
            if (getIntent().getStringExtra("excellink") != null) {
                rl_content1.setVisibility(View.GONE);
                excel_ll_date.setVisibility(View.GONE);
                excel_iv_send.setVisibility(View.GONE);
                webUrl = getIntent().getStringExtra("excellink");
                webUrlDoc = webUrl;
            }

        }

        excel_webView.getSettings().setBuiltInZoomControls(true);
        excel_webView.getSettings().setSaveFormData(false);
        excel_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        excel_webView.getSettings().setSupportZoom(true);
        excel_webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lets the page lay out at its own width and
        // start zoomed out to fit the screen.
        excel_webView.getSettings().setUseWideViewPort(true);
        excel_webView.getSettings().setLoadWithOverviewMode(true);
        excel_webView.getSettings().setJavaScriptEnabled(true); // 设置WebView是否支持使用JS
        // Cache and history are cleared so an earlier range's chart is not shown from cache.
        excel_webView.clearCache(true);
        excel_webView.clearHistory();
        excel_webView.setWebViewClient(mWebViewClient); // 设置不使用默认的浏览器打开网页
        excel_webView.loadUrl(webUrl);
        // The loading view is shown after the load starts and is dismissed by mWebViewClient when
        // the page finishes.
        showLoadingView(this);//加载过程中，显示进度对话框
    }

    // Setting any WebViewClient keeps link navigation inside the WebView, and onPageFinished
    // closes the loading view opened by each loadUrl call.
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mBaseActivity.dismissLoadingView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };

    View.OnClickListener bOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_backAdd:
                    finish();
                    break;
                case R.id.tv_chart: //点击图标后跳转到图表界面
                    MobclickAgent.onEvent(ExcelActivity.this, "Home_TaskList");;
                    Intent intent = new Intent(ExcelActivity.this, ChartActivity.class);
                    intent.putExtra("strDate", strDate);
                    startActivity(intent);
                    break;
                // Each date label opens the picker seeded with its own current value; the boolean
                // tells the callback which end of the range it edits.
                case R.id.excel_tv_start:
                    getDate(true, dateStart, excel_tv_start);
                    break;
                case R.id.excel_tv_end:
                    getDate(false, dateEnd, excel_tv_end);
                    break;
                case R.id.excel_iv_send:

                    // A doctor mark of 0 stops the send and shows a dialog; a mark that is not a
                    // number makes parseInt throw before any dialog or message.
                    int docMark = Integer.parseInt(RongYunUtil.getCurrentLoginReponseEntity(ExcelActivity.this).getMark().getDoctorMark());
                    if (docMark == 0) { //0为没有开通服务，完成了签约请跳转至签约
                        MyDialogChangeBack.Builder bu = new MyDialogChangeBack.Builder(ExcelActivity.this, null, 4);
                        bu.setPositiveButton(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ExcelActivity.this, DoctorListActivity.class);
                                intent.putExtra("from", "ExcelActivity");
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                        // Returning here means nothing is sent until the user has a doctor.
                        return;
                    }

                    // The title joins the two dot-form dates, so a range of 02.20 to 03.05 reads
                    // as 我的血糖图表02.20-03.05.
                    String title = "我的血糖图表" + startMonthOrDay + "-" + endMonthOrDay;
                    String content = webUrlDoc;
                    String imageUrl = "https://www.health-app.example/static/logo/lishitubiao.png";// 传递的图标地址
                    try {
                        // The recipient is the doctor's did. Any exception from this lookup or
                        // from sending is printed and reported to the user with a toast.
                        String userId = String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(ExcelActivity.this).getDoctorinfo().getDid());
                        if (RongIM.getInstance() != null) {
                            RichContentMessage richContentMessage = new RichContentMessage(title, content, imageUrl);// 传递的标题，点击跳转的路由地址，图片的网络地址
                            richContentMessage.setExtra(webUrlDoc);
                            // The success toast follows as soon as sendMessage returns; with a
                            // null callback no delivery result is awaited here.
                            RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, userId, richContentMessage, null);
                            Toast.makeText(ExcelActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ExcelActivity.this, "连接聊天室失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ExcelActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 弹出对话框，用户可选择时间
     *
     * @param isStart
     * @param tvDate
     * @param tv
     */
    public void getDate(final boolean isStart, String tvDate, final TextView tv) {
        int width = myApp.widthPixels;
        int height = myApp.highPixels;
        int[] date = getYMDArray(tvDate, "-");
        // The callback receives the picked year, month and day as strings and checks them against
        // the other end of the range before changing any state.
        DateDialog dateDiolog = new DateDialog(this, new DateDialog.PriorityListener() {
            @Override
            public void refreshPriorityUI(String year, String month, String day) {
                String pattern = "yyyy-MM-dd";
                SimpleDateFormat sf = new SimpleDateFormat(pattern);
                String date = new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
                // Only the edited end is replaced; the other end's ForSend value is reused as it
                // stands when both addresses are rebuilt.
                if (isStart) {
                /*由于拿到的字符串格式固定，不必担心抛异常的问题*/
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = sf.parse(date);
                        d2 = sf.parse(dateEnd);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Strict comparison lets start and end be the same day; a start after the end
                    // only shows a toast and leaves the range and page unchanged.
                    if (d1.getTime() > d2.getTime()) {
                        Toast.makeText(ExcelActivity.this, "起始之日不能大于截止日期", Toast.LENGTH_SHORT).show();
                    } else {
                        calendarStrat.set(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                        tv.setText("自  " + year + "-" + month + "-" + day);
                        dateStart = new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
                        startMonthOrDay = month + "." + day;
                        // The ForSend form is the three strings joined without separators, so it
                        // matches the initial yyyyMMdd form only when the dialog returns two-digit
                        // month and day.
                        dateStartForSend = new StringBuilder().append(year).append(month).append(day).toString();
                        webUrl = "https://www.health-app.example/view/record/list1/" + RongYunUtil.getCurrentLoginReponseEntity(ExcelActivity.this).getUserinfo().getUid() + "/" + dateStartForSend + "/" + dateEndForSend;
                        webUrlDoc = "https://www.health-app.example/view/record/list2/" + RongYunUtil.getCurrentLoginReponseEntity(ExcelActivity.this).getUserinfo().getUid() + "/" + dateStartForSend + "/" + dateEndForSend;
                        // Clearing the cache before loading makes the reloaded address fetch the
                        // new range rather than a stored page.
                        excel_webView.clearCache(true);
                        excel_webView.loadUrl(webUrl);
                        showLoadingView(ExcelActivity.this);//加载进度
                    }
                } else {

                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = sf.parse(dateStart);
                        d2 = sf.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Here the saved start is compared with the picked end, so an end earlier than
                    // the start is refused with a toast and nothing changes.
                    if (d1.getTime() > d2.getTime()) {
                        Toast.makeText(ExcelActivity.this, "截止日期不能小于起始日期", Toast.LENGTH_SHORT).show();
                    } else {
                        calendarEnd.set(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                        tv.setText("至  " + year + "-" + month + "-" + day);
                        dateEnd = new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
                        endMonthOrDay = month + "." + day;
                        dateEndForSend = new StringBuilder().append(year).append(month).append(day).toString();
                        webUrl = "https://www.health-app.example/view/record/list1/" + RongYunUtil.getCurrentLoginReponseEntity(ExcelActivity.this).getUserinfo().getUid() + "/" + dateStartForSend + "/" + dateEndForSend;
                        webUrlDoc = "https://www.health-app.example/view/record/list2/" + RongYunUtil.getCurrentLoginReponseEntity(ExcelActivity.this).getUserinfo().getUid() + "/" + dateStartForSend + "/" + dateEndForSend;
                        excel_webView.clearCache(true);
                        excel_webView.loadUrl(webUrl);
                        showLoadingView(ExcelActivity.this);//加载进度
                    }
                }
            }
        }, date[0], date[1], date[2], width, height, "选择日期");

        // The dialog window is anchored to the bottom of the screen with the dialogstyle animation
        // and can be dismissed by back or outside touch.
        Window window = dateDiolog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle); // 添加动画
        dateDiolog.setCancelable(true);
        dateDiolog.show();
    }

    /**
     * 返回int型的日期数组，含有5个数值，按分隔符拆分后依次填入，其余为0
     *
     * @param datetime 如：2012-03-23
     * @param splite 分隔符
     */
    public int[] getYMDArray(String datetime, String splite) {
        int ymd[] = new int[5];
        // Null or empty input returns all zeros, which getDate would pass to the picker as year,
        // month and day.
        if (datetime == null || datetime.length() <= 0) {
            return ymd;
        }
        String s[] = datetime.split(splite);
        int index = 0;
        // The caller must pass at most five parts, each a plain integer; a sixth part runs past
        // the array and a non-numeric part makes Integer.valueOf throw NumberFormatException.
        for (String temp : s) {
            ymd[index] = Integer.valueOf(temp);
            index++;
        }
        return ymd;
    }
}
