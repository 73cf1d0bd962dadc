/*
 * Posts type "2" to the version endpoint and handles the reply in a callback. It parses the reply
 * with fastjson, reads data.version as a SetChangeinfo, and passes the download URL to
 * UpdateManager.checkUpdateInfo only when autoupdate is "1" and the version differs from the
 * installed version name. A null or unparsable reply shows the doclist_error toast. A reply whose
 * state is false shows the server's msg.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.content.Context;
import android.util.Log;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.SetChangeinfo;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateUtils {
	/**
	 * 去服务器校验是否有版本更新
	 * 
	 * @param context
	 */
	public static void selectChange(final Context context) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", "2");
		HttpClientUtil.doPost(context, "https://api.example/interfaces/setting/searchVersion", param,
				new HttpClientUtil.HttpCallBack() {
					@Override
					public void callBack(String result) {
						if (result != null) {
							JSONObject json = null;
							try {
								// A parse failure is caught here, so json stays null and the error
								// toast below is shown.
								json = JSONObject.parseObject(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (json == null) {
								NormalUtil.showToast(context,
										R.string.doclist_error);
								return;
							}
							// If "state" is missing, getBooleanValue reads it as false, so the
							// reply takes the msg toast branch.
							boolean state = json.getBooleanValue("state");
							if (state) {
								String regData = json.getString("data");
								// Any failure inside this block, such as a missing data or version
								// field, is caught and printed, and the check ends with no toast.
								try {
									JSONObject startObj = JSONObject
											.parseObject(regData);
									String version = startObj
											.getString("version");
									SetChangeinfo changeinfo = JSONObject
											.parseObject(version,
													SetChangeinfo.class);
									if (changeinfo.getAutoupdate().equals("1")) {
										String e_version = AppInfoUtil
												.getVersionName(context);
										// The versions are compared as plain strings, not by
										// order, so any difference, older or newer, starts the
										// update prompt.
										if (!changeinfo.getVersion().equals(
												e_version)) {
											Log.i("info", result);
											// 这里用于检测是否有新版本,如果有新版本就提示用户
											UpdateManager manager = new UpdateManager(
													context);
											manager.checkUpdateInfo(changeinfo
													.getUrl());
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								NormalUtil.showToast(context,
										json.getString("msg"));
							}
						} else {
							NormalUtil.showToast(context,
									R.string.doclist_error);
						}
					}
				});
	}

}
