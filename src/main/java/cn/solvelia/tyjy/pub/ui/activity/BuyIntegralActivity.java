/*
 * Lets the logged-in user buy points with a preset amount (10, 50 or 100) or a typed amount, then
 * pay by Alipay or WeChat. Clicks go through onClick: the amount controls keep totalPrice and the
 * check states in step via changeBox, changeRadio keeps the two payment buttons exclusive, and
 * submit runs checkUp, which validates and calls pay. pay posts uid, payType and totalPrice, then
 * uses the returned data either to start AliPay or to build a WeChat PayReq. The WeChat outcome
 * comes back as a broadcast on WX, whose receiver is registered in initUI and unregistered in
 * onDestroy. An Alipay success, or any WeChat result, closes the screen one second later.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.pay.AliPay;
import cn.solvelia.tyjy.pub.util.pay.WXPay;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyIntegralActivity extends BaseActivity implements View.OnClickListener{
	private CheckBox tenBox;
	private CheckBox fiftyBox;
	private CheckBox hundredBox;
	private RelativeLayout rl_tenIntegral;
	private RelativeLayout rl_fiftyIntegral;
	private RelativeLayout rl_hundredIntegral;
	private EditText editMoney;
	private RadioButton zhifubao;
	private RadioButton weixin;
	private TextView integral;
	private Button submit;
	/**
	 * Amount in yuan sent as totalPrice: "10", "50" or "100" from the presets, or the typed text
	 * once it parses as an integer; null until one of these sets it.
	 */
	private String totalPrice;
	Toast toast;
	/**
	 * Action the WeChat result broadcast must carry; its extras hold CODE_STRING and, for
	 * failures, ERR_STRING.
	 */
	public static final String WX = "com.wx.pay";
	public static final String CODE_STRING = "code";
	public static final String ERR_STRING = "error";
	protected ProgressDialog pDialog;
	BroadcastReceiver broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Result codes: 0 shows success, -2 shows cancelled, and any other value shows the
			// broadcast's ERR_STRING text; in every case the screen closes one second later.
			int code = intent.getExtras().getInt(CODE_STRING);
			if (code == 0) {
				showToast("支付成功");
			} else if (code == -2) {
				showToast("支付被取消");
			} else {
				showToast(intent.getExtras().getString(ERR_STRING));
			}
			ThreadBAck();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyintegral);
		initUI();
	}
	/**
     * 初始化界面并注册微信支付结果广播*/
    private void initUI(){
		createBack();
    	findID();
    	editTextLogic();
    	// Registered in each onCreate and paired with unregisterReceiver in onDestroy, so the
    	// receiver lives exactly as long as this screen.
    	IntentFilter filter = new IntentFilter(WX);
        registerReceiver(broadcast, filter);
    }
	//找到所有的ID
	private void findID(){
		TextView tv_text = (TextView)findViewById(R.id.tv_text);
		tv_text.setText("购买积分");
		tenBox = (CheckBox)findViewById(R.id.tenIntegral);
		fiftyBox = (CheckBox)findViewById(R.id.fiftyIntegral);
		hundredBox = (CheckBox)findViewById(R.id.hundredIntegral);
		rl_tenIntegral = (RelativeLayout)findViewById(R.id.rl_tenIntegral);
		rl_fiftyIntegral = (RelativeLayout)findViewById(R.id.rl_fiftyIntegral);
		rl_hundredIntegral = (RelativeLayout)findViewById(R.id.rl_hundredIntegral);
		editMoney = (EditText) findViewById(R.id.editMoney);
		integral = (TextView)findViewById(R.id.integral);
		zhifubao = (RadioButton)findViewById(R.id.zhifubao);
		weixin = (RadioButton)findViewById(R.id.weixin);
		submit = (Button) findViewById(R.id.submit);
		tenBox.setOnClickListener(this);
		fiftyBox.setOnClickListener(this);
		hundredBox.setOnClickListener(this);
		rl_tenIntegral.setOnClickListener(this);
		rl_fiftyIntegral.setOnClickListener(this);
		rl_hundredIntegral.setOnClickListener(this);
		zhifubao.setOnClickListener(this);
		weixin.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	private void createBack(){
		findViewById(R.id.img_backAdd).setOnClickListener(this);
	}
	private void editTextLogic(){
		//监听编辑框
		editMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text deselects the three presets and shows the points line.
				// Example: typing 25 sets totalPrice to "25" and shows 25 × 20 = 500积分. Text that
				// fails to parse leaves totalPrice and the shown points unchanged.
				String money = editMoney.getText().toString();
				if(!isEmpty(money)){
					//上面三个按钮都不选中
					changeBox(null);
					try {
						int money2 = Integer.valueOf(s.toString())*20;//转换
						totalPrice = money;
						integral.setText(Integer.toString(money2)+"积分");
					} catch (Exception e) {
					}
				}else{
					//积分消失
					integral.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Each check box and its surrounding row get the same handling, so tapping either selects
		// that preset.
		switch (v.getId()) {
		case R.id.img_backAdd://返回
			finish();
			break;
		case R.id.rl_tenIntegral://充值金额10
			totalPrice = "10";
			changeBox(tenBox);
			break;
		case R.id.rl_fiftyIntegral://充值金额50
			totalPrice = "50";
			changeBox(fiftyBox);
			break;
		case R.id.tenIntegral://充值金额10
			totalPrice = "10";
			changeBox(tenBox);
			break;
		case R.id.fiftyIntegral://充值金额50
			totalPrice = "50";
			changeBox(fiftyBox);
			break;
		case R.id.rl_hundredIntegral://充值金额100
			totalPrice = "100";
			changeBox(hundredBox);
			break;
		case R.id.hundredIntegral://充值金额100
			totalPrice = "100";
			changeBox(hundredBox);
			break;
		case R.id.zhifubao://支付宝
			changeRadio(zhifubao);
			break;
		case R.id.weixin://微信
			changeRadio(weixin);
			break;
		case R.id.submit:
			checkUp();//检查并提交
			break;
		default:
			break;
		}
	}
	//接受到选中或是编辑框改变监听时，将三个复选框全部设为非选中状态，并且清空编辑框，提高用户体验
	//当参数为null时，将积分显示出来
	private void changeBox(CheckBox box){
		// Clearing all three and then checking box again keeps the tapped box checked even when
		// the tap itself just toggled it off. Clearing the edit text runs the watcher with empty
		// text, which only hides the points line, so the preset totalPrice set in onClick is not
		// overwritten.
		CheckBox[] box1 = {tenBox,fiftyBox,hundredBox};
		for(CheckBox box2:box1){
			box2.setChecked(false);
		}
		if(box!=null){//选中一个按钮将积分控件消失
			integral.setVisibility(View.GONE);
			//如果编辑框的内容不为空，设为空
			if(!isEmpty(editMoney.getText().toString())){
				editMoney.setText("");
			}
			//将传来选中的按钮设为选中，解决编辑框的情况
			box.setChecked(true);
			//关闭键盘
			hiddenKeybord();
		}else{
			integral.setVisibility(View.VISIBLE);
		}
	}
	//设置支付方式选择，使其排斥性
	private void changeRadio(RadioButton button){
		// Checks the tapped button and unchecks the other, so exactly one of the two is checked
		// after any tap.
		button.setChecked(true);
		if(button == zhifubao){
			weixin.setChecked(false);
		}else{
			zhifubao.setChecked(false);
		}
	}
	//判断是否输入充值金额
	private void checkUp(){
		// Order of checks: nothing chosen shows a prompt; empty text means a preset is checked, so
		// its totalPrice is paid; otherwise the typed value must be at least 10, e.g. 5 is
		// rejected and 10 goes to pay. Text that is not an integer does nothing.
		String str = editMoney.getText().toString();
		//三个充值按钮全部为选中且编辑框为空
		if((!tenBox.isChecked())&&(!fiftyBox.isChecked())&&(!hundredBox.isChecked())&&(isEmpty(str))){
			showToast("请选择购买金额");
		}else if(isEmpty(str)){
			//编辑框为空，但三个充值按钮中有一个被选中
			pay();
		}else{
			//三个充值按钮全部为选中且编辑框不为空
			//验证是否是数字
			try {
				int a = Integer.valueOf(str);
				if(a<10){
					showToast("充值金额不能低于10元");
				}else{
					pay();
				}
			} catch (Exception e) {
			}
		}
	}
	//提交支付
	private void pay() {
		showProgressDialog("正在支付...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		params.put("payType", choosePay());
		params.put("totalPrice", totalPrice);
		FastHttp.ajax("https://shop.example/interfaces/score/userBuyScore", params, new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus ajaxStatus) {
				// The dialog is dismissed before any branch, so no outcome leaves it on screen.
				dismissProgressDialog();
				if (ajaxStatus.getStatus() == 200) {
					String content = ajaxStatus.getContentAsString();
					if(!isEmpty(content)){
						try {
							JSONObject object = new JSONObject(content);
							JSONObject dataObject = object.getJSONObject("data");
							//支付宝
							if("1".equals(choosePay())){
								String alipayString = dataObject.getString("alipayString");
								// Only payComplete closes the screen; a failure shows the error
								// and leaves the screen open.
								new AliPay(BuyIntegralActivity.this).pay(alipayString, new AliPay.OnPayResult() {
									@Override
									public void payFailed(String error) {
										showToast(error);
									}
									@Override
									public void payComplete() {
										showToast("支付成功");
										ThreadBAck();
									}
								});
								//微信
							}else if("2".equals(choosePay())){
								JSONObject wechatPay = dataObject.getJSONObject("wechatPay");
								String appid = wechatPay.getString("appid");
								WXPay pay = new WXPay(BuyIntegralActivity.this,appid);
								if(!pay.isInstallWX()){
									showToast("您还没有安装微信");
								}else{
									// Each PayReq field comes from the same-named key of wechatPay
									// (package goes to packageValue); the payment result arrives
									// later through the broadcast receiver, not here.
									PayReq req = new PayReq();
									req.appId = wechatPay.getString("appid");
									req.partnerId = wechatPay.getString("partnerid");
									req.prepayId = wechatPay.getString("prepayid");
									req.packageValue = wechatPay.getString("package");
									req.nonceStr = wechatPay.getString("noncestr");
									req.timeStamp = wechatPay.getString("timestamp");
									req.sign = wechatPay.getString("sign");
									pay.pay(req);
								}
							}
						} catch (JSONException e) {
						}
					}else{
						showToast("订单创建失败");
					}
				} else {
					showToast("网络错误");
				}
			}
		});
	}
	
	//判断是什么支付方式
	private String choosePay(){
		// Gives the payType code sent to the server: "1" when zhifubao is checked, otherwise "2".
		if(zhifubao.isChecked()){
			return "1";
		}else{
			return "2";
		}
	}
	//判断字符是否空
	private boolean isEmpty(String str){
		return(str==null||str.length()<=0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcast);
	}
	//线程,调用finish();
	private void ThreadBAck() {
		// The Handler is bound to the calling thread's looper; the 1000 ms delay leaves the result
		// toast visible before finish.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				BuyIntegralActivity.this.finish();
			}
		}, 1000);
	}
	//使Toast只显示一次
	private void showToast(String str){
			// One Toast is reused, so a new message replaces the shown text instead of queuing
			// behind it.
			if (toast == null) {
				toast = Toast.makeText(BuyIntegralActivity.this, str, Toast.LENGTH_SHORT);
			} else {
			toast.setText(str);
			}
		toast.show();
	}

/**
 * 关闭软键盘
 */
	public void hiddenKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and some view has focus,
		// using that view's window token.
		boolean isOpen = imm.isActive();
		// isOpen若返回true，则表示输入法打开
		if (isOpen) {
			if (imm != null) {
				View view = getCurrentFocus();
				if (null != view) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	protected Dialog showProgressDialog(String title) {
		// A new dialog is built only when none is showing; otherwise only the label changes. The
		// custom layout is set after show(), because ProgressDialog installs its own content when
		// it is first shown.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(BuyIntegralActivity.this, R.style.ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			ViewGroup group = null;
			View yourView = LayoutInflater.from(BuyIntegralActivity.this).inflate(R.layout.progres_dialog, group);
			pDialog.setContentView(yourView);
		}
		TextView t = (TextView) pDialog.findViewById(R.id.textView1);
		t.setText(title);
		return pDialog;
	}

	protected void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog.dismiss();
		}
		// Nulled even when the dialog was not showing, so the next showProgressDialog call builds
		// a fresh dialog.
		pDialog = null;
	}
}
