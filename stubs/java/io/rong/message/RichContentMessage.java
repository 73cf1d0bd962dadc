/*
 * Stand-in for RongCloud's rich-content message type (an IM cloud service which can't be had
 * here): title, content, image URL and an extra text.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class RichContentMessage extends RongIMClient.MessageContent {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final String content;
	private final String imageUrl;
	private String extra;

	public RichContentMessage(String title, String content, String imageUrl) {
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
