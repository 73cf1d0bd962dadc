/*
 * Stand-in for the Umeng share SDK (a share cloud service which can't be had here). One controller
 * per descriptor. No share platform can be reached, so openShare tells the user so and reports the
 * share to the registered listeners as not done (onStart, then onComplete with a code other than
 * 200).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {

	/** 分享未能完成时给监听器的代码 */
	public static final int SHARE_NOT_DONE = 40000;

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new LocalSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	private static class LocalSocialService implements UMSocialService {
		private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

		@Override
		public void registerListener(SnsPostListener listener) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		@Override
		public void unregisterListener(SnsPostListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void setShareContent(String content) {
		}

		@Override
		public void openShare(Activity activity, boolean forceShowPanel) {
			Toast.makeText(activity, "分享平台不可用，分享未完成", Toast.LENGTH_SHORT).show();
			SocializeEntity entity = new SocializeEntity();
			for (SnsPostListener listener : new ArrayList<SnsPostListener>(listeners)) {
				listener.onStart();
				listener.onComplete(null, SHARE_NOT_DONE, entity);
			}
		}
	}
}
