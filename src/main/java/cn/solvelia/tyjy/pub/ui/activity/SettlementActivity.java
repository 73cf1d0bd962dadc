/*
 * Runs the checkout screen for the cart items whose ids come in the launching intent's "ids"
 * extra: it previews the order, loads the user's points, and then submits the order. The user
 * picks an address and a payment method through two child activities. The preview reply fills both
 * totalValue and its untouched copy totalValue1. The points toggle recomputes the payable total
 * and the scores sent with the order from those two fields and the deduction text set by the
 * points query. Submitting returns either an Alipay order string, paid on a worker thread and
 * reported back through mHandler1, or WeChat parameters sent through api, whose answer arrives in
 * onResp; most outcomes then open an order activity and finish this one.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.ui.widget.MyListView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.zhifubao.Result;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent, called in onCreate and onNewIntent,
 * delivers WeChat callbacks to onReq and onResp here.
 */
public class SettlementActivity extends BaseActivity implements IWXAPIEventHandler{
    private ScrollView cart_lv;
    private ImageView img_backAdd;
    private MyListView goods_lv;
    private TextView goods_price;
    private TextView goods_discount;
    private TextView goods_total_amount;
    private TextView goods_integral;
    private TextView goods_deduction;
    private TextView goods_to_settle;
    private EditText goods_leave_message;
    private TextView tv_username;
    private String addressID;
    private TextView tv_username2;
    private RelativeLayout goods_shipping_address;
    private RelativeLayout goods_payment_method;
    private MyDialog2 mProgressDialog;
    /**
     * Key passed to MobclickAgent page start and end in onResume and onPause.
     */
    private final String mPageName = "SettlementActivity";
	private ToggleButton setSlipButton1;
	/**
	 * Shop entries from the preview reply's "orders" list; each entry carries its own "carts" list
	 * rendered by CartGoodsAdapter.
	 */
	private ArrayList<HashMap<String, Object>> arrayListCart;
	private CartGoodsAdapter adapter;
	/**
	 * Points sent as useScore with the order; it stays "0" unless the points toggle is on.
	 */
	private String scores="0";
	/**
	 * Payable total as a decimal string; the points toggle lowers it and settleGoods sends the
	 * toggle's result through scores.
	 */
	private String totalValue;
    /**
     * Turning the toggle off restores totalValue from this copy, so each switch-on subtracts from
     * the preview amount rather than from an already reduced one.
     */
    private String totalValue1;//原始值
	private String IPV4;
	/**
	 * "1" makes settleGoods read alipayString; any other value, taken from the payment picker's
	 * methodType, follows the WeChat path.
	 */
	private String payType="1";
    /**
     * Set once WeChat has been launched for payment, so the next onResume leaves this screen for
     * OrderPayActivity.
     */
    private boolean isFinish;
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart_settlement);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Hands the launching intent to the WeChat API so that a result carried by it reaches
        // onReq or onResp.
        api.handleIntent(getIntent(), this);
        // Must follow setContentView, since every lookup in initViews searches this layout.
        initViews();
    }
    private void initViews() {

        ((TextView)findViewById(R.id.tv_text)).setText("商品结算");
        cart_lv=(ScrollView)findViewById(R.id.cart_lv);
        img_backAdd=(ImageView) findViewById(R.id.img_backAdd);
        img_backAdd.setOnClickListener(fmOnClickListener);
        goods_lv=(MyListView)findViewById(R.id.goods_lv);
        goods_price=(TextView)findViewById(R.id.goods_price);
        goods_discount=(TextView)findViewById(R.id.goods_discount);
        goods_total_amount=(TextView)findViewById(R.id.goods_total_amount);
        goods_integral=(TextView)findViewById(R.id.goods_integral);
        goods_deduction=(TextView)findViewById(R.id.goods_deduction);
        goods_to_settle=(TextView)findViewById(R.id.goods_to_settle);
        tv_username=(TextView)findViewById(R.id.tv_username);
        tv_username2=(TextView)findViewById(R.id.tv_username2);
        goods_to_settle.setOnClickListener(fmOnClickListener);
        goods_leave_message=(EditText)findViewById(R.id.goods_leave_message);
        goods_shipping_address=(RelativeLayout)findViewById(R.id.goods_shipping_address);
        goods_shipping_address.setOnClickListener(fmOnClickListener);
        goods_payment_method=(RelativeLayout)findViewById(R.id.goods_payment_method);
        goods_payment_method.setOnClickListener(fmOnClickListener);
        setSlipButton1=(ToggleButton)findViewById(R.id.setSlipButton1);
        // The points query fills goods_integral and goods_deduction, and the cart preview fills
        // the prices and totalValue1; the toggle below reads both.
        queryScore();
        queryShopCart();
        setSlipButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preview reply has not filled the totals yet, so the toggle stays off.
                if (totalValue1 == null) {
                    if (isChecked) buttonView.setChecked(false);
                    return;
                }

                if (isChecked) {
                    // Switching on subtracts the deduction when it fits, e.g. total 10.00 and
                    // deduction 2.50 leave 7.50 to pay.
                    if(Double.parseDouble(totalValue)-Double.parseDouble(goods_deduction.getText().toString())>=0){
                        if(goods_deduction.getText().toString().equals("0"))
                            goods_discount.setText("¥0.00");
                        else
                            goods_discount.setText("¥"+String.format("%.2f", Double.parseDouble(goods_deduction.getText().toString())));
                        // Locale.US keeps a dot as decimal separator, so the string parses again
                        // with Double.parseDouble on the next toggle.
                        totalValue=String.format(Locale.US, "%.2f", (Double.parseDouble(totalValue)-Double.parseDouble(goods_deduction.getText().toString())));
                        goods_total_amount.setText("¥"+totalValue);
                        // The whole point balance is spent, e.g. "250" points for a 2.50
                        // deduction.
                        scores=goods_integral.getText().toString();
                    }else{
                        // Points worth more than the total cover it entirely, e.g. total 1.80
                        // shows ¥1.80 discount, ¥0.00 to pay, and scores becomes "180" (1.80 ×
                        // 100).
                        goods_discount.setText("¥"+totalValue);
                        goods_total_amount.setText("¥0.00");
                        scores=String.format("%.0f", Double.parseDouble(totalValue)*100);
                        totalValue="0.00";
                    }

                }else{
                    // Switching off restores the preview total and sends no points.
                    totalValue=totalValue1;
                    goods_discount.setText("¥0.00");
                    goods_total_amount.setText("¥"+String.format("%.2f", Double.parseDouble(totalValue)));
                    scores="0";

                }
            }
        });
    }



    View.OnClickListener fmOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_backAdd:
                    SettlementActivity.this.finish();
                    break;
                case R.id.goods_to_settle:
                    // The text "添加地址" marks that no address was chosen yet; the address picker's
                    // result in onActivityResult replaces it.
                    if(!tv_username.getText().toString().equals("添加地址")){
                        settleGoods();
                        // Disabled after submitting so a second tap cannot send the same cart
                        // again; nothing in this class enables it again.
                        goods_to_settle.setEnabled(false);
                    }else{
                        Toast.makeText(SettlementActivity.this, "请先添加地址", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.goods_shipping_address:
                    Intent intent = new Intent(SettlementActivity.this, AddressControlActivity.class);
                    intent.putExtra("activity","SettlementActivity");
                    // Request code 0 is read back in onActivityResult as the address result; the
                    // "activity" extra tells the picker who called it.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.goods_payment_method:
                    Intent intent1 = new Intent(SettlementActivity.this, PaymentMethodActivity.class);
                    // Request code 1 is read back in onActivityResult as the payment method
                    // result.
                    startActivityForResult(intent1, 1);
                    break;

            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the current address and payment method untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
               String bindname = data.getStringExtra("address");
                tv_username.setText(bindname);
                // addressID is only ever set here, so the order's addressId comes from the last
                // picked address.
                addressID=data.getStringExtra("addressID");
            }
            if (requestCode == 1) {
                String methodName = data.getStringExtra("methodName");
                tv_username2.setText(methodName);
                // methodType decides the Alipay or WeChat branch in settleGoods.
                payType=data.getStringExtra("methodType");
            }
        }
    }

    /**
     * Posts the order with the selected carts, address, points and payment type, then starts
     * payment from the reply's "data" map.
     */
    public void settleGoods() {
        try {
            // The dialog is dismissed first thing in the callback, whatever the reply holds.
            showLoadingView();
            AjaxCallBack callBack = new AjaxCallBack() {
                public void callBack(AjaxStatus sta) {
                    dismissLoadingView();
                    if (sta != null) {
                        JsonUtil jsonUtil = new JsonUtil();
                        Object object = jsonUtil.initJson(sta.getContentAsString());
                        Log.i("info","提交订单接口=========>"+sta.getContentAsString());
                        if (object instanceof HashMap) {
                            HashMap<String, Object> map = (HashMap<String, Object>) object;
                            if (map.containsKey("data") && map.get("data") instanceof HashMap) {
                                HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get("data");
                                // payType is read when the reply arrives, so it reflects the
                                // method chosen at submit time unless changed meanwhile.
                                if(payType.equals("1")){
                                    final String payInfo= hashMap.get("alipayString").toString();//orderString是服务器返回的值
                                    // Alipay runs off the main thread in pay; its outcome comes
                                    // back through mHandler1.
                                    pay(payInfo);
                                }else{
                                    // Without a "wechatPay" map nothing happens beyond closing the
                                    // dialog.
                                    if (hashMap.containsKey("wechatPay") && hashMap.get("wechatPay") instanceof HashMap) {
                                        HashMap<String, Object> hashMap1 = (HashMap<String, Object>) hashMap.get("wechatPay");
                                        String timestamp=hashMap1.get("timestamp").toString();
                                        String sign=hashMap1.get("sign").toString();
                                        String partnerid=hashMap1.get("partnerid").toString();
                                        String noncestr=hashMap1.get("noncestr").toString();
                                        String prepayid=hashMap1.get("prepayid").toString();
                                        String packAge=hashMap1.get("package").toString();
                                        String appid=hashMap1.get("appid").toString();
                                        Log.i("info","提交订单接口=========>........");
                                        // Each WeChat parameter from the reply is copied into the
                                        // matching PayReq field.
                                        PayReq req = new PayReq();
                                        req.appId = appid;
                                        req.partnerId = partnerid;
                                        req.prepayId = prepayid;
                                        req.nonceStr = noncestr;
                                        req.timeStamp = timestamp;
                                        req.packageValue = packAge;
                                        req.sign = sign;
                                        Log.d("d", "调起支付的package串：" + req.packageValue);
                                        // If the request cannot be handed to WeChat, the user is
                                        // sent to OrderPayActivity while this screen stays open.
                                        boolean toWechat = api.sendReq(req);
                                        if (!toWechat) {
                                            Toast.makeText(SettlementActivity.this, "没有检测到微信客户端，\n请安装后再进行微信支付", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(SettlementActivity.this, OrderPayActivity.class);
                                            intent.putExtra("activity", "WXPayEntryActivity");
                                            startActivity(intent);
                                        }else{
                                            Log.i("clock", "微信等待返回支付结果");
                                            // The user returning from WeChat triggers onResume,
                                            // which then moves on to OrderPayActivity.
                                            isFinish=true;
                                        }

                                    }

                                }
                            }
                        } else {
                            Toast.makeText(SettlementActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
            // Same cart ids as the preview request in queryShopCart.
            map.put("cartIds", getIntent().getStringExtra("ids"));
            // scores reflects the points toggle at the moment of submitting.
            map.put("useScore", scores);
            map.put("addressId", addressID);
            map.put("payType", payType);
            map.put("msg", goods_leave_message.getText().toString());
            // checkEnable chooses which overload of getLocalIpAddress supplies the IPV4 value.
            if (checkEnable(mBaseActivity)) {
                IPV4=getLocalIpAddress(mBaseActivity);
            } else {
                IPV4=getLocalIpAddress();
            }
            map.put("IPV4", IPV4);
            String url = "newshop/order/submitOrderByCartIds";
            FastHttp.ajax("https://shop.example/interfaces/" + url, map, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's point balance and shows it together with its money value.
     */
    public void queryScore() {
        try {
            AjaxCallBack callBack = new AjaxCallBack() {
                public void callBack(AjaxStatus sta) {
                    if (sta != null) {
                       JsonUtil jsonUtil = new JsonUtil();
                        Object object = jsonUtil.initJson(sta.getContentAsString());
                        if (object instanceof HashMap) {
                            HashMap<String, Object> map = (HashMap<String, Object>) object;
                            if (map.containsKey("data") && map.get("data") instanceof HashMap) {
                                HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get("data");
                                goods_integral.setText(hashMap.get("score").toString());
                                // Points convert to money at 100 per unit, e.g. score "250" gives
                                // deduction "2.50"; Locale.US keeps a dot so the toggle can parse
                                // it.
                                goods_deduction.setText(String.format(Locale.US, "%.2f", Integer.parseInt(hashMap.get("score").toString()) / 100.0));
                            }
                        } else {
                            Toast.makeText(SettlementActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
            String url = "user/searchScoreByUid";
            FastHttp.ajax("https://shop.example/interfaces/" + url, map, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the blocking Alipay PayTask on a new thread and posts the raw result string to
     * mHandler1 under SDK_PAY_FLAG.
     */
    public void pay(String payInfo) {
          Runnable payRunnable = new Runnable() {

              @Override
              public void run() {
                  // 构造PayTask 对象
                  PayTask alipay = new PayTask(SettlementActivity.this);
                  // 调用支付接口，获取支付结果
                  String result = alipay.pay(payInfo);

                  // UI work cannot run on the worker thread, so the result is handed to the
                  // handler, which runs on the main looper.
                  Message msg = new Message();
                  msg.what = SDK_PAY_FLAG;
                  msg.obj = result;
                  mHandler1.sendMessage(msg);

              }
          };
          // 必须异步调用
          Thread payThread = new Thread(payRunnable);
          payThread.start();
      }
        /**
         * Message code shared between pay and mHandler1.
         */
        private static final int SDK_PAY_FLAG = 1;
        /**
         * Created with the activity on the main thread, so handleMessage runs there and may show
         * toasts and start activities.
         */
        private Handler mHandler1 = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // Result splits the Alipay result string, giving resultStatus for the
                        // checks below.
                        Result resultObj = new Result((String) msg.obj);
                        String resultStatus = resultObj.resultStatus;

                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // Success opens OrderToSetActivity and closes checkout.
                            Toast.makeText(mBaseActivity, "支付成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SettlementActivity.this, OrderToSetActivity.class);
                            intent.putExtra("activity","SettlementActivity");
                            startActivity(intent);
                            finish();

                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                // The pending status only shows a toast; the user stays on this
                                // screen.
                                Toast.makeText(mBaseActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(mBaseActivity, "支付失败", Toast.LENGTH_SHORT).show();
                                // Status "6001" opens OrderPayActivity with the "activity" extra,
                                // unlike the general failure below, which sends no extra.
                                Intent intent = new Intent(SettlementActivity.this, OrderPayActivity.class);
                                intent.putExtra("activity", "SettlementActivity");
                                startActivity(intent);
                                finish();
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(mBaseActivity, "支付失败", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SettlementActivity.this, OrderPayActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        break;
                    }
                    // Messages with code 2 only show their obj in a toast.
                    case 2: {
                        Toast.makeText(mBaseActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

    /**
     * Creates the dialog only when none exists, so repeated calls never stack several dialogs.
     */
    public void showLoadingView() {
        if (mProgressDialog == null) {
            mProgressDialog = new MyDialog2(this, R.style.dialog2);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissLoadingView() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even if the dialog was not showing, so the next showLoadingView builds a fresh
        // one.
        mProgressDialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls, such as the "ids" read in
        // settleGoods, see this newer intent.
        setIntent(intent);
        // A WeChat result delivered while this activity is already running reaches onResp through
        // this call.
        api.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Routes a WeChat payment answer to the next screen and closes checkout; other response types
     * are ignored.
     */
    @Override
    public void onResp(BaseResp baseResp) {
    // jump to payment result page
        Log.i("clock","微信返回支付结果");
        // 5: WeChat pay response
        if(baseResp.getType()==5){
            // errCode 0 leads to OrderToSetActivity; every other code, including -2 and -4, leads
            // to OrderPayActivity with the same extra.
            switch (baseResp.errCode) {
                case 0:
                    Intent intent = new Intent(this,OrderToSetActivity.class);
                    intent.putExtra("activity", "WXPayEntryActivity");
                    startActivity(intent);
                    break;
                case -2:
                    Intent intent2 = new Intent(this,OrderPayActivity.class);
                    intent2.putExtra("activity", "WXPayEntryActivity");
                    startActivity(intent2);
                    break;
                case -4:
                    Intent intent3 = new Intent(this,OrderPayActivity.class);
                    intent3.putExtra("activity", "WXPayEntryActivity");
                    startActivity(intent3);
                    break;
                default:
                    Intent intent1 = new Intent(this,OrderPayActivity.class);
                    intent1.putExtra("activity", "WXPayEntryActivity");
                    startActivity(intent1);
            }
            // Only type 5 responses finish the activity.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // After a WeChat launch, coming back here always goes to OrderPayActivity and finishes,
        // whatever onResp reported.
        if(isFinish){
            Intent intent = new Intent(this,OrderPayActivity.class);
            intent.putExtra("activity", "WXPayEntryActivity");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the page start and resume calls in onResume for the same page name.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
    /**
     * Requests the order preview for the selected carts and fills the price views, both totals and
     * the shop list.
     */
    public void queryShopCart() {
        try {
            AjaxCallBack callBack = new AjaxCallBack() {
                public void callBack(AjaxStatus sta) {
                    mBaseActivity.dismissLoadingView();
                    if (sta != null) {
                        Log.i("info","订单接口=========>"+sta.getContentAsString());
                        JsonUtil jsonUtil = new JsonUtil();
                        Object object = jsonUtil.initJson(sta.getContentAsString());
                        if (object instanceof HashMap) {
                            HashMap<String, Object> map = (HashMap<String, Object>) object;
                            if (map.containsKey("data") && map.get("data") instanceof HashMap) {
                                HashMap<String, Object> hashMap = (HashMap<String, Object>) map.get("data");
                                // The preview total is shown as two decimals, e.g. "88" becomes
                                // ¥88.00 in both price and total views.
                                goods_price.setText("¥"+String.format("%.2f",Double.parseDouble(hashMap.get("totalPriceToPay").toString())));
                                goods_total_amount.setText("¥"+String.format("%.2f",Double.parseDouble(hashMap.get("totalPriceToPay").toString())));
                                totalValue=hashMap.get("totalPriceToPay").toString();
                                // The copy kept for the points toggle; until this line runs the
                                // toggle refuses to switch on.
                                totalValue1=hashMap.get("totalPriceToPay").toString();
                                if (hashMap.containsKey("orders") && hashMap.get("orders") instanceof ArrayList) {
                                    arrayListCart = (ArrayList<HashMap<String, Object>>) hashMap.get("orders");
                                    // A new adapter wraps the reply's list directly; the list is
                                    // not copied.
                                    adapter = new CartGoodsAdapter(SettlementActivity.this,arrayListCart);
                                    Log.i("info","订单接口=========>"+String.valueOf(arrayListCart));
                                    goods_lv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(SettlementActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            Map<String, String> map = new HashMap<String, String>();
            map.put("cartIds", getIntent().getStringExtra("ids"));
            String url = "newshop/order/previewOrderByCartTds";
            FastHttp.ajax("https://shop.example/interfaces/" + url, map, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders one row per shop entry, each holding that shop's name, freight and total, plus one
     * inflated settle_item view per cart item.
     */
    class CartGoodsAdapter extends BaseAdapter {
              private LayoutInflater inflater;
              private Context context;
              ArrayList<HashMap<String, Object>> data;
              public CartGoodsAdapter(Context context,ArrayList<HashMap<String, Object>> data) {
                  this.context = context;
                  this.inflater = LayoutInflater.from(context);
                  this.data =data;
              }

              @Override
              public int getCount() {
                  // A null list shows as an empty list rather than failing.
                  return data==null? 0 : data.size();
              }

              @Override
              public Object getItem(int position) {
                  return data.get(position);
              }

              @Override
              public long getItemId(int position) {
                  // Rows have no stable ids; the position serves as id.
                  return position;
              }

              @Override
              public View getView(int position, View convertView, ViewGroup parent) {
                    HashMap<String, Object> map=data.get(position);
                    Holder holder = null;
                    // Recycled rows keep their Holder in the view tag, so lookups run only when a
                    // row is first inflated.
                    if (convertView == null) {
                        holder = new Holder();
                        convertView = inflater.inflate(R.layout.shop_cart_settlement, null);
                        holder.shop_name =(TextView)convertView.findViewById(R.id.shop_name);
                        holder.shop_cartgoods_value =(TextView)convertView.findViewById(R.id.shop_cartgoods_value);
                        holder.shop_cartgoods_add=(LinearLayout)convertView.findViewById(R.id.shop_cartgoods_add);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    Log.i("info","订单接口=========>"+map.toString());
                    // A recycled row still holds the previous shop's item views, so they are
                    // removed before adding this shop's items.
                    holder.shop_cartgoods_add.removeAllViews();
                    holder.shop_name.setText(map.get("mname").toString());
                    // E.g. logisticsFee "5" and totalPrice "99.9" show "运费：5.00" and "合计：¥99.90"
                    // separated by four tabs.
                    holder.shop_cartgoods_value.setText("运费："+String.format("%.2f", Double.parseDouble((map.get("logisticsFee").toString())))+"\t\t\t\t合计：¥"+String.format("%.2f", Double.parseDouble((map.get("totalPrice").toString()))));
                    // A shop entry without a "carts" list shows only its name and totals.
                    if(data.get(position).containsKey("carts") && data.get(position).get("carts") instanceof ArrayList){
                        ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) data.get(position).get("carts");
                        for(int i=0;i<arrayList.size();i++) {
                          View view  =inflater.inflate(R.layout.settle_item, null);
                            LinearLayout cart_ll1=(LinearLayout)view.findViewById(R.id.cart_ll1);
                            ImageView iv_goods=(ImageView)view.findViewById(R.id.iv_goods);
                            TextView cart_goods_name=(TextView)view.findViewById(R.id.cart_goods_name);
                            TextView cart_goods_num=(TextView)view.findViewById(R.id.cart_goods_num);
                            TextView cart_goods_price=(TextView)view.findViewById(R.id.cart_goods_price);
                            TextView cart_goods_content=(TextView)view.findViewById(R.id.cart_goods_content);
                            // Image loading sits in its own try so a failure there, such as a
                            // missing "preview" value, still lets the item's text fill in.
                            try {
                                Glide.with(context).load(arrayList.get(i).get("preview").toString()).thumbnail(0.5f).error(R.drawable.bg_default_img).centerCrop().crossFade().into(iv_goods);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cart_goods_name.setText(arrayList.get(i).get("name").toString());
                            cart_goods_num.setText("X "+arrayList.get(i).get("quantity").toString());
                            cart_goods_price.setText("¥"+String.format("%.2f", Double.parseDouble((arrayList.get(i).get("price").toString()))));
                            cart_goods_content.setText(arrayList.get(i).get("intro").toString());
                            // cart_ll1 is made visible on every item except the last, which keeps
                            // the layout's own visibility for it.
                            if(arrayList.size()>0) {
                                if (i != arrayList.size() - 1)
                                    cart_ll1.setVisibility(View.VISIBLE);
                            }
                            holder.shop_cartgoods_add.addView(view);
                        }
                }
                return convertView;
              }

              /**
               * Views of one shop row kept in the row's tag by getView.
               */
              class Holder {
                  TextView shop_name;
                  TextView shop_cartgoods_value;
                  LinearLayout shop_cartgoods_add;
              }
          }
}
