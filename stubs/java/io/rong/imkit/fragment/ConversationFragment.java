/*
 * Stand-in for RongCloud IMKit's conversation screen (an IM cloud service which can't be had here).
 * It shows the peer of the conversation named by the activity's data URI (query parameters
 * targetId and title) and the messages this process has sent to it through RongIM.sendMessage.
 * Tapping the peer or a message goes to RongIM's ConversationBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

import java.util.List;

/**
 * Builds its scroll list of text rows once, in onCreateView, so messages sent after the view is
 * made appear only when it is recreated. The conversation type is PRIVATE whatever the URI holds.
 * The listener's true-or-false answer is ignored, and a tap does nothing more when no listener is
 * set.
 */
public class ConversationFragment extends Fragment {

	public ConversationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		String targetId = null;
		String title = null;
		Uri uri = getActivity().getIntent().getData();
		if (uri != null) {
			targetId = uri.getQueryParameter("targetId");
			title = uri.getQueryParameter("title");
		}
		final RongIMClient.ConversationType type = RongIMClient.ConversationType.PRIVATE;

		ScrollView scrollView = new ScrollView(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list);

		if (targetId == null) {
			list.addView(row(context, "暂无会话"));
			return scrollView;
		}

		final RongIMClient.UserInfo peer = new RongIMClient.UserInfo(targetId, title != null ? title : targetId, null);
		TextView peerView = row(context, "对方：" + peer.getName());
		peerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				if (listener != null) {
					listener.onClickUserPortrait(context, type, peer);
				}
			}
		});
		list.addView(peerView);

		List<RongIMClient.Message> messages = RongIM.getInstance() == null ? null
				: RongIM.getInstance().getMessages(type, targetId);
		if (messages == null || messages.isEmpty()) {
			list.addView(row(context, "暂无消息"));
		} else {
			for (final RongIMClient.Message message : messages) {
				TextView messageView = row(context, describe(message.getContent()));
				messageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
						if (listener != null) {
							listener.onClickMessage(context, message);
						}
					}
				});
				list.addView(messageView);
			}
		}
		return scrollView;
	}

	private static TextView row(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private static String describe(RongIMClient.MessageContent content) {
		if (content instanceof RichContentMessage) {
			return ((RichContentMessage) content).getTitle();
		} else if (content instanceof LocationMessage) {
			return "[位置]";
		}
		return "[消息]";
	}
}
