/*
 * Stand-in for RongCloud IMKit (an IM cloud service and its chat screens, which can't be had here).
 * It keeps the app's calls working: messages the app sends are kept in this process only, and
 * ConversationFragment lists them and reports taps to the ConversationBehaviorListener.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class RongIM {
	private static RongIM instance;
	private static ConversationBehaviorListener conversationBehaviorListener;

	private final List<RongIMClient.Message> messages = new ArrayList<RongIMClient.Message>();
	private int nextMessageId = 1;

	public static void init(Context context, String appKey, int pushIcon) {
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** 断开连接：本进程里这次登录的消息一并丢弃 */
	public void disconnect() {
		synchronized (messages) {
			messages.clear();
		}
	}

	/** 发送消息：记入本进程的会话，回调（若有）收到消息 id */
	public RongIMClient.Message sendMessage(RongIMClient.ConversationType type, String targetId,
			RongIMClient.MessageContent content, RongIMClient.SendMessageCallback callback) {
		RongIMClient.Message message;
		synchronized (messages) {
			message = new RongIMClient.Message(nextMessageId++, type, targetId, content);
			messages.add(message);
		}
		if (callback != null) {
			callback.onSuccess(message.getMessageId());
		}
		return message;
	}

	/** 某个会话里已有的消息，按发送先后 */
	public List<RongIMClient.Message> getMessages(RongIMClient.ConversationType type, String targetId) {
		List<RongIMClient.Message> list = new ArrayList<RongIMClient.Message>();
		synchronized (messages) {
			for (RongIMClient.Message message : messages) {
				if (message.getConversationType() == type && message.getTargetId() != null
						&& message.getTargetId().equals(targetId)) {
					list.add(message);
				}
			}
		}
		return list;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	/** 会话界面操作的监听器：返回 true 表示已自行处理 */
	public interface ConversationBehaviorListener {
		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType,
				RongIMClient.UserInfo user);

		boolean onClickMessage(Context context, RongIMClient.Message message);
	}

	public interface LocationProvider {
		interface LocationCallback {
		}
	}
}
