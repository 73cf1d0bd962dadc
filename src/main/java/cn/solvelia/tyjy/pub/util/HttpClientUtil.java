/*
 * Runs HTTP GET and POST requests on a shared three-thread pool through one shared Apache
 * HttpClient and hands the result string to an HttpCallBack. Each request method first checks
 * network availability; when offline it posts a JSON error carrying unavailable_network and
 * submits nothing. Otherwise it builds the request on the calling thread, and a pool thread
 * executes it. A 200 reply passes the raw body on, while any other status or any exception becomes
 * {"state":false,"msg":<service_exception text>}. Results travel through a Handler created on the
 * calling thread, so callers need a Looper and get their callback on that thread.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.CustomMultipartEntity;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	
	private static final CommonLog log = LogFactory.createLog();
	
	/**
	 * Charset that doPost1 uses for its multipart entity and text parts; the other methods name
	 * UTF-8 directly.
	 */
	static String encode = HTTP.UTF_8;
	/**
	 * At most three requests run at once; further submissions wait in the executor's queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * One client serves every method and every pool thread, which relies on the thread-safe
	 * connection manager built in getHttpClient.
	 */
	static HttpClient httpClient = getHttpClient();
	private static HttpParams httpParams;
	
	/**
	 * Sends paramsMap as an url-encoded form body and reports through httpCallBack on the calling
	 * thread.
	 */
	public static  void doPost(final Context context,final String url,final Map<String, String> paramsMap,final HttpCallBack httpCallBack) {
		// new Handler() binds to the calling thread's Looper, so handleMessage, and with it the
		// callback, runs there rather than on the pool thread.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				httpCallBack.callBack((String)msg.obj);
			}
		};
		
		// Even offline, the reply goes through the message queue, so the callback runs after
		// doPost returns, not inside it.
		if(!SystemInfoUtil.isNetworkAvailable(context)){
			JSONObject retObj = new JSONObject();
			retObj.put("state",false);
			retObj.put("msg",context.getString(R.string.unavailable_network));
			mHandler.sendMessage(mHandler.obtainMessage(0,retObj.toJSONString()));
		}else{
			final HttpPost httpRequest = new HttpPost(url);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					String strResult = null;
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// A null map sends an empty form body instead of failing.
						if(paramsMap!=null){
							Iterator<String> it = paramsMap.keySet().iterator();
				            while (it.hasNext()){
				                String key = it.next();
				                params.add(new BasicNameValuePair(key, paramsMap.get(key)));
				            }
						}
						
						HttpEntity httpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
						httpRequest.setEntity(httpEntity);
						httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
						org.apache.http.HttpResponse httpResponse = httpClient.execute(httpRequest);
						// Only 200 counts as success; 204 or any other code yields the
						// service_exception JSON and the body is dropped.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							strResult = EntityUtils.toString(httpResponse.getEntity());
						} else {
							JSONObject retObj = new JSONObject();
							retObj.put("state",false);
							retObj.put("msg",context.getString(R.string.service_exception));
							strResult = retObj.toJSONString();
						}
					} catch (Exception e) {
						JSONObject retObj = new JSONObject();
						retObj.put("state",false);
						retObj.put("msg",context.getString(R.string.service_exception));
						strResult = retObj.toJSONString();
					} finally {
						// Aborting ends the request's connection either way, and posting from
						// finally makes the callback fire once, whether execute returned or threw.
						httpRequest.abort();
						mHandler.sendMessage(mHandler.obtainMessage(0,strResult));
					}
				}
			});
		}
	}
	
	
	/**
	 * Sends text fields and files as one multipart POST, with the same offline, status and error
	 * handling as doPost.
	 */
	public static void doPost1(final Context context, final String url,final Map<String, String> paramsMap,final File[] files,final HttpCallBack httpCallBack) {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				httpCallBack.callBack((String)msg.obj);
			}
		};
		
		if(!SystemInfoUtil.isNetworkAvailable(context)){
			JSONObject retObj = new JSONObject();
			retObj.put("state",false);
			retObj.put("msg",context.getString(R.string.unavailable_network));
			mHandler.sendMessage(mHandler.obtainMessage(0,retObj.toJSONString()));
		}else{
			final HttpPost httpRequest = new HttpPost(url);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					String strResult = null;
					try {
						CustomMultipartEntity reqEntity = new CustomMultipartEntity(
								HttpMultipartMode.BROWSER_COMPATIBLE, null,
								Charset.forName(encode),
								new CustomMultipartEntity.ProgressListener() {
									@Override
									public void transferred(long num) {
										
									}
								});
						// Null or blank values are left out: {"a":"x","b":"  "} sends only part a.
						if (paramsMap != null && !paramsMap.isEmpty()) {
							for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
								if(entry.getValue()!=null && entry.getValue().trim().length()>0)
									reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(encode)));
							}
						}
						// files must not be null: a null array throws inside the try and yields
						// the service_exception reply. Null or missing files are skipped, and each
						// remaining file is sent as another part named "pictures".
						for(int i=0; i<files.length; i++){
							if(files[i]!=null && files[i].exists())
								reqEntity.addPart("pictures", new FileBody(files[i]));
						}
						httpRequest.setEntity(reqEntity);
						httpRequest.addHeader("enctype", "multipart/form-data");
						org.apache.http.HttpResponse httpResponse = httpClient.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							strResult = EntityUtils.toString(httpResponse.getEntity());
						} else {
							JSONObject retObj = new JSONObject();
							retObj.put("state",false);
							retObj.put("msg",context.getString(R.string.service_exception));
							strResult = retObj.toJSONString();
						}
					} catch (Exception e) {
						JSONObject retObj = new JSONObject();
						retObj.put("state",false);
						retObj.put("msg",context.getString(R.string.service_exception));
						strResult = retObj.toJSONString();
					} finally {
						httpRequest.abort();
						mHandler.sendMessage(mHandler.obtainMessage(0,strResult));
					}
				}
			});
		}
	}
	
	
	
	/**
	 * Multipart POST where the single key "coverFile" names a local file path and every other
	 * entry is sent as text.
	 */
	public static void doPost2(final Context context,final String url,final Map<String, String> paramsMap,final HttpCallBack httpCallBack) {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				httpCallBack.callBack((String)msg.obj);
			}
		};
		
		if(!SystemInfoUtil.isNetworkAvailable(context)){
			JSONObject retObj = new JSONObject();
			retObj.put("state",false);
			retObj.put("msg",context.getString(R.string.unavailable_network));
			mHandler.sendMessage(mHandler.obtainMessage(0,retObj.toJSONString()));
		}else{
			final HttpPost httpRequest = new HttpPost(url);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					String strResult = null;
					try {
						MultipartEntity reqEntity = new MultipartEntity();
						
						
						if(paramsMap != null) {
		                Set<String> keys = paramsMap.keySet();
		                for (Iterator<String> i = keys.iterator(); i.hasNext();) {
		                String key = i.next();
		                // The match is exact and case-sensitive; the value is read as a file path,
		                // so {"coverFile":"/sdcard/a.jpg","title":"t"} sends a file part plus a
		                // UTF-8 text part.
		                if(key.equals("coverFile")){
		                    reqEntity.addPart(key, new FileBody(new File(paramsMap.get(key))));
		                }else{
		                    reqEntity.addPart(key, new StringBody(paramsMap.get(key), Charset.forName(HTTP.UTF_8)));
		                }
		            }
		        }
						
						
						httpRequest.setEntity(reqEntity);
						httpRequest.addHeader("enctype", "multipart/form-data");
						
						
						org.apache.http.HttpResponse httpResponse = httpClient.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							strResult = EntityUtils.toString(httpResponse.getEntity());
						} else {
							JSONObject retObj = new JSONObject();
							retObj.put("state",false);
							retObj.put("msg",context.getString(R.string.service_exception));
							strResult = retObj.toJSONString();
						}
					} catch (Exception e) {
						JSONObject retObj = new JSONObject();
						retObj.put("state",false);
						retObj.put("msg",context.getString(R.string.service_exception));
						strResult = retObj.toJSONString();
					} finally {
						httpRequest.abort();
						mHandler.sendMessage(mHandler.obtainMessage(0,strResult));
					}
				}
			});
		}
	}
	
	public static void doGet(final Context context,final String url,final Map<String, String> paramsMap,final HttpCallBack httpCallBack) {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				httpCallBack.callBack((String)msg.obj);
			}
		};
		
		if(!SystemInfoUtil.isNetworkAvailable(context)){
			JSONObject retObj = new JSONObject();
			retObj.put("state",false);
			retObj.put("msg",context.getString(R.string.unavailable_network));
			mHandler.sendMessage(mHandler.obtainMessage(0,retObj.toJSONString()));
		}else{
			String urls = url;
			if(paramsMap!=null){
				for (String paramkey : paramsMap.keySet()) {
					// Keys and values are joined as given, so any needing escaping must arrive
					// already encoded.
					urls += "&" +paramkey + "=" + paramsMap.get(paramkey);
				}
			}
			log.d(urls);
			final String query = urls;
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					String strResult = "";
					// Stays null when the HttpGet constructor throws, which is why finally checks
					// it before aborting.
					HttpGet httpGet = null;
					try {
						// An address HttpGet refuses throws here and gets the same error reply.
						httpGet = new HttpGet(query);
						org.apache.http.HttpResponse httpResponse = httpClient.execute(httpGet);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							strResult = EntityUtils.toString(httpResponse.getEntity());
						} else {
							JSONObject retObj = new JSONObject();
							retObj.put("state",false);
							retObj.put("msg",context.getString(R.string.service_exception));
							strResult = retObj.toJSONString();
						}
					} catch (Exception e) {
						JSONObject retObj = new JSONObject();
						retObj.put("state",false);
						retObj.put("msg",context.getString(R.string.service_exception));
						strResult = retObj.toJSONString();
					} finally {
						if (httpGet != null) {
							httpGet.abort();
						}
						mHandler.sendMessage(mHandler.obtainMessage(0,strResult));
					}
				}
			});
		}
	}
	
	
	/**
	 * Like doGet, but builds the query itself, starting it with "?".
	 */
	public static void doGetYiLian(final Context context,final String url,final Map<String, String> paramsMap,final HttpCallBack httpCallBack) {
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				httpCallBack.callBack((String)msg.obj);
			}
		};
		
		if(!SystemInfoUtil.isNetworkAvailable(context)){
			JSONObject retObj = new JSONObject();
			retObj.put("state",false);
			retObj.put("msg",context.getString(R.string.unavailable_network));
			mHandler.sendMessage(mHandler.obtainMessage(0,retObj.toJSONString()));
		}else{
			// For {a:"1", b:"2"} the loop yields "url?a=1&b=2&" and the trim leaves "url?a=1&b=2";
			// a null map leaves url unchanged.
			String urls = url;
			if(paramsMap!=null){
				urls += "?";
				for (String paramkey : paramsMap.keySet()) {
					urls += paramkey + "=" + paramsMap.get(paramkey)+"&";
				}
				// drop the trailing "&" (or the lone "?")
				urls = urls.substring(0, urls.length()-1);
			}
			log.d(urls);
			final String query = urls;
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					String strResult = "";
					HttpGet httpGet = null;
					try {
						// An address HttpGet refuses throws here and gets the same error reply.
						httpGet = new HttpGet(query);
						org.apache.http.HttpResponse httpResponse = httpClient.execute(httpGet);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							strResult = EntityUtils.toString(httpResponse.getEntity());
						} else {
							JSONObject retObj = new JSONObject();
							retObj.put("state",false);
							retObj.put("msg",context.getString(R.string.service_exception));
							strResult = retObj.toJSONString();
						}
					} catch (Exception e) {
						JSONObject retObj = new JSONObject();
						retObj.put("state",false);
						retObj.put("msg",context.getString(R.string.service_exception));
						strResult = retObj.toJSONString();
					} finally {
						if (httpGet != null) {
							httpGet.abort();
						}
						mHandler.sendMessage(mHandler.obtainMessage(0,strResult));
					}
				}
			});
		}
	}
	
	public interface HttpCallBack{
		void callBack(String result);
	}
	
	
	/**
	 * Turns each map entry into a header, in keySet order; an empty map gives a zero-length array,
	 * and a null map throws to the caller.
	 */
	public static Header[] assembHead(Map<String, String> headers) {
		Header[] allHeader = new BasicHeader[headers.size()];
		int i = 0;
		for (String str : headers.keySet()) {
			allHeader[i] = new BasicHeader(str, headers.get(str));
			i++;
		}
		return allHeader;
	}
	
	/**
	 * Builds a client with fixed timeouts, an 8192-byte socket buffer, redirect following and a
	 * desktop-browser user agent string sent on every request.
	 */
	public static HttpClient getHttpClient() {
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);// 设置连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);// 设置读取超时
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);// 设置重定向
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);

		SchemeRegistry schReg = new SchemeRegistry();
		// Only http on port 80 and https on port 443 are registered, so URLs with other schemes
		// cannot be executed.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// A thread-safe connection manager lets the pool threads run requests on this one client
		// at the same time.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);

		return new DefaultHttpClient(conMgr, httpParams);
	}

}
