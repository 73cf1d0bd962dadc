/*
 * Stand-in for RongCloud's rich-content message type (an IM cloud service which can't be had
 * here): title, content and an extra text; the image URL is not kept.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final String content;
	private String extra;

	public RichContentMessage(String title, String content, String imageUrl) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
