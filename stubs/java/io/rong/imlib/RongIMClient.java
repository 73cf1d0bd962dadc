/*
 * Stand-in for the RongCloud IM client library (an IM cloud service which can't be had here).
 * It holds the types the app uses; messages live only in this process (see RongIM).
 */
package io.rong.imlib;

import java.io.Serializable;

public class RongIMClient {

	/** 会话类型 */
	public enum ConversationType {
		PRIVATE("private");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/** 用户信息 */
	public static class UserInfo {
		private final String userId;
		private final String name;
		private final String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}

	/** 消息内容的基类（可放进 Intent 的 extra） */
	public static abstract class MessageContent implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	/** 一条消息：会话、对方、内容 */
	public static class Message {
		private final int messageId;
		private final ConversationType conversationType;
		private final String targetId;
		private final MessageContent content;

		public Message(int messageId, ConversationType conversationType, String targetId, MessageContent content) {
			this.messageId = messageId;
			this.conversationType = conversationType;
			this.targetId = targetId;
			this.content = content;
		}

		public int getMessageId() {
			return messageId;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public MessageContent getContent() {
			return content;
		}

		/** 内容类型的名字 */
		public String getObjectName() {
			return content == null ? null : content.getClass().getSimpleName();
		}
	}

	/** 发送消息的回调 */
	public interface SendMessageCallback {
		void onSuccess(int messageId);
	}
}
