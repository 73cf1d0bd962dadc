/*
 * Runs one multipart upload off the main thread. The constructor stores the request,
 * doInBackground builds it and sends it through the shared HttpClientUtil.httpClient, and
 * onPostExecute hands the resulting string to the callback on the main thread. Each failure that
 * is caught returns a JSON error string instead of throwing, so the callback has to parse the
 * state field to tell success from failure.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.os.AsyncTask;

import cn.solvelia.tyjy.pub.R;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 在后台以multipart/form-data上传表单和图片：每个参数一个文本部分（UTF-8），每个存在的文件一个名为
 * "pictures"的文件部分。execute()后回调恰好调用一次，在主线程：状态200时传入应答正文（去掉首尾空白），
 * 否则与HttpClientUtil一样传入{"state":false,"msg":...}。
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private final Context context;
	private final String url;
	private final Map<String, String> paramsMap;
	private final String[] filePaths;
	private final HttpClientUtil.HttpCallBack httpCallBack;

	public HttpMultipartPost(Context context, String url, Map<String, String> paramsMap, String[] filePaths,
			HttpClientUtil.HttpCallBack httpCallBack) {
		this.context = context;
		this.url = url;
		this.paramsMap = paramsMap;
		this.filePaths = filePaths;
		this.httpCallBack = httpCallBack;
	}

	@Override
	protected String doInBackground(String... params) {
		// The network check comes first, so an offline device gets the unavailable_network message
		// rather than the generic service error.
		if (!SystemInfoUtil.isNetworkAvailable(context)) {
			return error(R.string.unavailable_network);
		}
		HttpPost httpPost = new HttpPost(url);
		try {
			Charset utf8 = Charset.forName(HTTP.UTF_8);
			// The charset given here is used for the part headers such as file names, while each
			// StringBody carries its own UTF-8 charset for the value text.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
			if (paramsMap != null) {
				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
					// Null values are skipped rather than sent as the text null, so the server
					// sees no field at all for them.
					if (entry.getValue() != null) {
						entity.addPart(entry.getKey(), new StringBody(entry.getValue(), utf8));
					}
				}
			}
			if (filePaths != null) {
				for (String path : filePaths) {
					// Null paths and missing files are dropped without notice, so the server can
					// receive fewer pictures than paths given; every picture part uses the same
					// name.
					if (path != null && new File(path).exists()) {
						entity.addPart("pictures", new FileBody(new File(path)));
					}
				}
			}
			httpPost.setEntity(entity);
			HttpResponse response = HttpClientUtil.httpClient.execute(httpPost);
			// Any status other than 200, including other 2xx codes, is reported as
			// service_exception and the body is discarded.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8).trim();
			}
			return error(R.string.service_exception);
		} catch (Exception e) {
			e.printStackTrace();
			return error(R.string.service_exception);
		} finally {
			// abort runs on every path and releases the connection to the shared client; on
			// success the body has already been read into a string by then.
			httpPost.abort();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread, so the callback may update views directly.
		httpCallBack.callBack(result);
	}

	/**
	 * Builds the same state and msg shape as HttpClientUtil's failures, with the message taken
	 * from string resources in the current locale.
	 */
	private String error(int msgId) {
		JSONObject retObj = new JSONObject();
		retObj.put("state", false);
		retObj.put("msg", context.getString(msgId));
		return retObj.toJSONString();
	}
}
