/*
 * Wraps an IWXAPI handle. The constructor creates it and registers the given app id. isInstallWX
 * then checks whether the client app is installed, and pay sends a prepared PayReq. An instance
 * must be constructed before either call.
 */
package cn.solvelia.tyjy.pub.util.pay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPay {
    IWXAPI iwxapi;
    
    
    public WXPay(Context context, String WX_PAY_ID){
        iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp(WX_PAY_ID);
    }
    
    public boolean isInstallWX(){
        return iwxapi.isWXAppInstalled();
    }
    
    public void pay(PayReq payReq){
        iwxapi.sendReq(payReq);
    }
}
