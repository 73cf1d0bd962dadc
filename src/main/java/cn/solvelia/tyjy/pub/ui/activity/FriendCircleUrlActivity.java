/*
 * Shows a web page in a WebView for the signed-in user, loading a login URL that carries the
 * user's id, the current time in milliseconds and a token hashed from both. onCreate inflates the
 * layout and calls init, which binds the title, back button and avatar, attaches the file-choosing
 * chrome client, and then calls initWebView to sign and load the URL. The WebViewClient keeps each
 * link inside the view and puts each finished page's title in the header. The back arrow and the
 * Back key walk the WebView history before closing the activity. onActivityResult hands a picked
 * file back to whichever callback the chrome client left pending.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.ReWebChomeClient;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;
import cn.solvelia.tyjy.pub.util.imagecahe.MD5;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

public class FriendCircleUrlActivity extends BaseActivity {
	
	private ImageView						img_backAdd		;
	private TextView							tv_text			;
	private CircleImageView				img_header			;
	
	private WebView							webView		;
	
	/**
	 * url is the fixed base address; the urlString field receives each link the page navigates to
	 * in shouldOverrideUrlLoading.
	 */
	private String 							urlString, url = "https://www.circle.example/tyjylogin";
	private ReWebChomeClient			mOpenFileWebChromeClient;
	
	private final String 					mPageName = "FriendCircleUrlActivity";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.activity_friend_quan_url);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled") 
	private void initWebView(){
    	
    	// The same uid and timestamp strings feed both the hash and the query, so the two stay
    	// consistent; the timestamp changes on every call, so each load gets a different token.
    	String uid = String.valueOf(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid());
    	String timeStamp =String.valueOf(System.currentTimeMillis());
    	
    	// token = upper(MD5(MD5(uid + timestamp + salt1) + salt2))
    	String token = MD5.Md5(uid+timeStamp+"YOUR_TOKEN_SALT_1")+"YOUR_TOKEN_SALT_2";
    	
    	String tokenString = MD5.Md5(token);
    	String finalTokenString = tokenString.toUpperCase();
    	
    	// This local urlString has the form base?id=…&timestamp=…&token=…; for example, uid 42 at
    	// time 1000 gives ?id=42&timestamp=1000&token=<upper-case hash>.
    	String urlString = url+"?id="+uid+"&timestamp="+timeStamp+"&token="+finalTokenString;
    	Log.i("info", "网址......."+url);
    	
    	webView.getSettings().setBuiltInZoomControls(true);  //支持缩放 
    	webView.getSettings().setSaveFormData(false); 
    	 webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
   		 webView.getSettings().setBuiltInZoomControls(true) ;
   		 // Cache and history are cleared before loading, so canGoBack is false on the first page
   		 // and Back then closes the activity.
   		 webView.clearCache(true);
   		 webView.clearHistory();
         // JavaScript is turned on for the loaded pages, which is why lint is suppressed on this
         // method.
         webView.getSettings().setJavaScriptEnabled(true);  
         webView.setWebViewClient(mWebViewClient);
         webView.loadUrl(urlString);
         // The loading view shown here is dismissed in onPageFinished.
         this.mBaseActivity.showLoadingView(this);
    }
    
    @Override
    protected void onDestroy() {
    	
        // Loading is stopped and the WebView destroyed before super.onDestroy runs.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();

    }

     
    @Override
	protected void onResume() {
		super.onResume();
		// The page-start and page-end analytics calls are paired across onResume and onPause under
		// the same page name.
		MobclickAgent.onPageStart(mPageName); // 友盟统计页面开始
		MobclickAgent.onResume(this); // 友盟统计时长
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	private void init(){
		
		tv_text		=	(TextView) findViewById(R.id.tv_text);
		img_backAdd	=	(ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(onClickListener);
	
		img_header	=	(CircleImageView) findViewById(R.id.img_header);
		String picUrl= RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getPicture();
		// The avatar is loaded only when the stored picture URL is non-empty; otherwise the
		// layout's own image stays.
		if(!StringUtil.isEmpty(picUrl)){
			Glide.with(this).load(picUrl).thumbnail(.5f).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().into(img_header);
		}
		
		webView	=	(WebView) findViewById(R.id.webView);
		// The chrome client is built with this activity and attached before initWebView, so it is
		// in place for the first load; its pending file callbacks are answered in
		// onActivityResult.
		mOpenFileWebChromeClient	=	new ReWebChomeClient(this);
		webView.setWebChromeClient(mOpenFileWebChromeClient);
		
		initWebView();
	}
	
	/**
	 * Created during field initialization, so it already exists when initWebView attaches it.
	 */
	private 	WebViewClient					mWebViewClient			= 	new WebViewClient(){
			
		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
			mBaseActivity.dismissLoadingView();
			
			// The header text follows the title of each page as it finishes loading.
			tv_text.setText(view.getTitle());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView rather than handing it to another app.
			urlString	=	url ;
			view.loadUrl(url);
		
			Log.i("info", url);
			return true;
		}
	};
	
	private View.OnClickListener		onClickListener			= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			try{
				switch (v.getId()) {
				case R.id.img_backAdd :
					// The back arrow steps back through WebView history and closes the activity
					// only when there is none; onKeyDown applies the same rule to the hardware
					// Back key.
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						FriendCircleUrlActivity.this.finish();
					}
					break;
				
				default:
					break;
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        	webView.goBack();   //goBack()表示返回WebView的上一页面
	            return true;
	        }
	        
	        return super.onKeyDown(keyCode, event);
	    }
	
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        // Request code 1 is the file chooser result. Both callback kinds are answered: the
	        // single-Uri one and the Uri-array one. A cancelled pick or a missing intent sends
	        // null, so the page's chooser is still released.
	        if (requestCode == 1) {
	        	if(mOpenFileWebChromeClient.mFilePathCallback != null){
	        		Uri result = null;

	                if (intent != null && resultCode == Activity.RESULT_OK) {
	                	result = intent.getData();
	                } else {
	                	result = null;
	                }
	                
	            if(result != null){
	            	mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(result);
	            } else {
	            	mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
	            }
	            
	        	}
	            if(mOpenFileWebChromeClient.mFilePathCallbacks != null){
	            	Uri result = null;

	                if (intent != null && resultCode == Activity.RESULT_OK) {
	                	result = intent.getData();
	                } else {
	                	result = null;
	                }
	                
	            if(result != null){
	            	mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{result});
	            } else {
	            	mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
	            }
	            }
	        	
	            // Both callbacks are cleared after use, so a later result cannot answer the same
	            // chooser twice.
	            mOpenFileWebChromeClient.mFilePathCallback		= 	null;
	            mOpenFileWebChromeClient.mFilePathCallbacks	=	null;
	        }
	        
	    }
}
