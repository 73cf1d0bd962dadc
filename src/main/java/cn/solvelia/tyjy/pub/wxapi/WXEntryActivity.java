package cn.solvelia.tyjy.pub.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 接收微信客户端返回的回调请求对应的activity
 */
public class WXEntryActivity extends WXCallbackActivity{
}
