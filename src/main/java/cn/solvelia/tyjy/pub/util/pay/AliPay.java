/*
 * Each pay call starts a new thread for the blocking PayTask.pay, parses the raw string with
 * Result, and posts the outcome to the main looper as one callback.
 */
package cn.solvelia.tyjy.pub.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.solvelia.tyjy.pub.util.zhifubao.Result;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：用服务端签好的订单串调起支付宝（PayTask.pay会阻塞，放在子线程），
 * 结果回到主线程：9000为支付成功（payComplete），其余都是payFailed及原因。
 */
public class AliPay {
	private Activity activity;
	/**
	 * Bound to the main looper explicitly, so results reach the main thread even when AliPay is
	 * created on another thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnPayResult {
		void payFailed(String error);

		void payComplete();
	}

	public AliPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(final String orderInfo, final OnPayResult onPayResult) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String rawResult = payTask.pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Result result = new Result(rawResult);
						// Status 8000 (awaiting confirmation) and 6001 (cancelled) go to payFailed
						// with fixed texts; any other status, including a null raw result whose
						// status stays null, goes to the last branch.
						if (TextUtils.equals(result.resultStatus, "9000")) {
							onPayResult.payComplete();
						} else if (TextUtils.equals(result.resultStatus, "8000")) {
							onPayResult.payFailed("支付结果确认中");
						} else if (TextUtils.equals(result.resultStatus, "6001")) {
							onPayResult.payFailed("支付已取消");
						} else {
							// A null or empty memo falls back to the fixed failure text.
							onPayResult.payFailed(TextUtils.isEmpty(result.memo) ? "支付失败" : result.memo);
						}
					}
				});
			}
		}).start();
	}
}
