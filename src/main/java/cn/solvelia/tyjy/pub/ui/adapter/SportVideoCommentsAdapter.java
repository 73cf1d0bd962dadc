/*
 * Binds shared sport posts into list rows and posts likes, unlikes and new comments to the server.
 * Each post row shows its author, title, relative post time and like state, plus a nested list of
 * comments and replies. getView rebuilds every comment row on each bind, reverses each non-empty
 * comment list at most once while isReserve is still false, and shows only three comments until
 * the post's show flag is set. Taps on a comment row or the comment icon go to the OnItemViewClick
 * listener with a vertical offset. The caller then uses showPopup to wire the input box, whose
 * send button calls commentAndReply. After a successful reply or a show-more toggle, the adapter
 * sets isReserve and sends an "isFlushSport" broadcast rather than redrawing itself.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.SportCommentViewsEntity;
import cn.solvelia.tyjy.pub.entity.SportShareViewsEntity;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SportVideoCommentsAdapter extends BaseAdapter {
    private List<SportShareViewsEntity> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Created on the thread that builds the adapter; popupInputMethodWindow posts its keyboard
     * toggle to this handler.
     */
    private Handler handler = new Handler();
    private InputMethodManager imm;
    /**
     * tv_send_msg and editText are looked up once, from the first view passed to showPopup, and
     * reused by every later call and by commentAndReply.
     */
    private TextView tv_send_msg;
    private EditText editText;
    private SpannableStringBuilder builder;
    /**
     * The same two span instances are applied to every comment row: grey for the commenter's name,
     * green for the @ target.
     */
    private ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xff7a7a7a);
    private ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xff3dc976);
    /**
     * While false, getView reverses comment lists before drawing them. The comment icon, the
     * show-more toggle and a successful reply set it to true, and nothing here sets it back.
     */
    private boolean isReserve;
    /**
     * Pixel offset subtracted from offsetY when the tapped comment row is not the last in its
     * list.
     */
    private int margin10;
    /**
     * Identity-based set of lists already reversed, so binding the same row again while scrolling
     * does not flip its list back. Two equal but distinct list objects are tracked separately.
     */
    private final Set<List<SportCommentViewsEntity>> reversedLists = Collections.newSetFromMap(new IdentityHashMap<List<SportCommentViewsEntity>, Boolean>());

    public SportVideoCommentsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.margin10 = context.getResources().getDimensionPixelOffset(R.dimen.default_arc_width);
    }

    /**
     * Keeps the caller's list by reference and does not notify the view; the caller must refresh
     * it.
     */
    public void setData(List<SportShareViewsEntity> sportShareViewsEntities) {
        data = sportShareViewsEntities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated against the parent for its layout params but not attached, and its
        // children are cached in a Holder stored as the tag; recycled rows read that tag back.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.activity_sport_today_item, parent, false);
            holder.head_image = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.tv_ping = (TextView) convertView.findViewById(R.id.tv_ping);
            holder.tv_show_more = (TextView) convertView.findViewById(R.id.tv_show_more);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.view_line = (View) convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // entity and holder1 are final so the click listeners below can capture this row's post
        // and views.
        final SportShareViewsEntity entity = (SportShareViewsEntity) this.getItem(position);
        final Holder holder1 = holder;
        // Glide errors are printed and ignored; a failed image load shows the default avatar
        // drawable.
        try {
            Glide.with(context).load(entity.getPicture()).thumbnail(0.5f).error(R.drawable.sex_boy).centerCrop().crossFade().into(holder.head_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_name.setText(entity.getNickname());
        holder.tv_note.setText(entity.getComment());
        holder.tv_title.setText(entity.getSvTitle());
        holder.tv_count.setText("第" + entity.getDayCount() + "次");

        holder.tv_zan.setText(entity.getLikeCount() + "赞");
        // Age in milliseconds, so addTime must be epoch milliseconds.
        Long time = System.currentTimeMillis() - entity.getAddTime();
        String likeMark = entity.getLikeMark();
        // "0" selects the not-liked icon; any other mark shows the liked icon. The like listener
        // below writes "1" and "0".
        if (likeMark.equals("0")) {
            holder.iv_zan.setImageResource(R.drawable.img_todaysprotweidianzan);
        } else {
            holder.iv_zan.setImageResource(R.drawable.img_todaysprotdianzaned);
        }
        // Picks a relative label: under a minute, whole minutes under 60, hours under 24, the
        // yesterday label from 24 to under 48 hours, then days under 365, then years. For example,
        // 11,100,000 ms gives 3 hours, and 90,000,000 ms is 25 hours, which gives yesterday.
        if (time / 60000 < 1) {
            holder.tv_time.setText("刚刚");
        } else if (time / 60000 < 60) {
            holder.tv_time.setText(time / 60000 + "分钟前");
        } else if (time / (60 * 60000) < 24) {
            holder.tv_time.setText(time / (60 * 60000) + "小时前");
        } else if (time / (60 * 60000) < 48) {
            holder.tv_time.setText("昨天");
        } else if (time / (60 * 60000 * 24) < 365) {
            holder.tv_time.setText(time / (60 * 60000 * 24) + "天前");
        } else {
            // 365L forces long arithmetic, because a year in milliseconds (31,536,000,000) exceeds
            // the int range.
            holder.tv_time.setText(time / (60 * 60000 * 24 * 365L) + "年前");
        }
        // A recycled row may still hold another post's comment rows, so they are all removed and
        // rebuilt on every bind.
        holder.ll_answer.removeAllViews();
        final List<SportCommentViewsEntity> viewsEntity = entity.getSportCommentViews();
        if (viewsEntity.size() > 0) {
            // The list is added to reversedLists only when isReserve is false, and it is reversed
            // only on its first addition.
            if (!isReserve && reversedLists.add(viewsEntity)) {
                Collections.reverse(viewsEntity);
            }
            for (int i = 0; i < viewsEntity.size(); i++) {
                // Inflated without a parent; the row takes layout params when addView attaches it
                // below.
                View view = inflater.inflate(R.layout.activity_sport_today_item_include, null);
                final SportCommentViewsEntity commentViewsEntity = viewsEntity.get(i);
                final int index = i;
                CircleImageView head_image = (CircleImageView) view.findViewById(R.id.head_image);
                TextView comment_name = (TextView) view.findViewById(R.id.comment_name);
                LinearLayout ll_include = (LinearLayout) view.findViewById(R.id.ll_include);
                String commenterUid = Long.toString(commentViewsEntity.getUid());
                // Rows written by the logged-in user are disabled, so tapping them does not fire
                // the reply listener set below.
                String myUid = Long.toString(RongYunUtil.getCurrentLoginReponseEntity(context).getUserinfo().getUid());
                if (commenterUid.equals(myUid)) {
                    ll_include.setEnabled(false);
                } else {
                    ll_include.setEnabled(true);
                }
                try {
                    Glide.with(context).load(commentViewsEntity.getUidPicture()).thumbnail(0.5f).error(R.drawable.sex_boy).centerCrop().crossFade().into(head_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An atId of 0 means a plain comment, "name：text". The grey span covers the name
                // plus the full-width colon; for example, the name "Li" gets span 0 to 3.
                if (commentViewsEntity.getAtId() == 0) {
                    comment_name.setText(commentViewsEntity.getUidNickname() + "：" + commentViewsEntity.getComment().trim());
                    builder = new SpannableStringBuilder(comment_name.getText()
                            .toString());
                    builder.setSpan(blackSpan, 0, commentViewsEntity.getUidNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    comment_name.setText(builder);

                } else {
                    // A reply reads "name回复@target：text". Grey covers only the name. Green starts
                    // at name length + 2, which skips the two characters of 回复, and covers "@",
                    // the target and the colon (target length + 2). For example, name "Li" and
                    // target "Wan" give green from 4 to 9.
                    comment_name.setText(commentViewsEntity.getUidNickname() + "回复@" + commentViewsEntity.getAtIdNickname() + "：" + commentViewsEntity.getComment().trim());
                    builder = new SpannableStringBuilder(comment_name.getText()
                            .toString());
                    builder.setSpan(blackSpan, 0, commentViewsEntity.getUidNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(greenSpan, commentViewsEntity.getUidNickname().length() + 2, commentViewsEntity.getUidNickname().length() + 2 + commentViewsEntity.getAtIdNickname().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    comment_name.setText(builder);
                }
                // Each listener captures its own index and the post's position, entity and list,
                // so the callback gets the tapped comment.
                ll_include.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("TAG", "AtIdNickname......" + viewsEntity.get(index).getAtIdNickname());
                        System.out.println(view.getTop() + "" + view.getHeight());
                        // The offset comes from ll_comment's top and height and the tapped row's
                        // top, and is reduced by margin10 for any row but the last.
                        int offsetY = holder1.ll_comment.getTop() - holder1.ll_comment.getHeight() - v.getTop();
                        if (viewsEntity.size() - 1 != index) {
                            offsetY -= margin10;
                        }
                        if (onItemViewClick != null)
                            onItemViewClick.onItemClick(v, position, entity, offsetY, viewsEntity, index);
                    }
                });
                holder.ll_answer.addView(view);

                // In a collapsed post, rows from index 3 on are still added but set GONE, so only
                // the first three show.
                if (!entity.isShow()) {
                    if (i > 2) {
                        view.setVisibility(View.GONE);
                    }
                }
            }

            holder.view_line.setVisibility(View.VISIBLE);
            // The toggle appears only with more than three comments. Its text is 收起 when the post
            // is expanded and 查看全部评论 when collapsed.
            if (viewsEntity.size() > 3) {
                holder.tv_show_more.setVisibility(View.VISIBLE);
                if (entity.isShow()) {
                    holder.tv_show_more.setText("收起");
                } else {
                    holder.tv_show_more.setText("查看全部评论");
                }
            } else {
                holder.tv_show_more.setVisibility(View.GONE);
            }
        } else {
            holder.view_line.setVisibility(View.GONE);
            holder.tv_show_more.setVisibility(View.GONE);
        }
        // Counts every comment, hidden rows included, and shows 0 when the list is empty.
        holder.tv_ping.setText(viewsEntity.size() + "人评论");

        // No target comment here, so the listener gets a null list, index 0 and ll_comment's top
        // as the offset. isReserve is set first so the later rebind keeps the list order.
        holder.iv_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isReserve = true;
                onItemViewClick.onItemClick(v, position, entity, holder1.ll_comment.getTop(), null, 0);
            }
        });
        // Updates the icon, mark and count locally at once, then posts a like or unlike with the
        // post id; the count text is refreshed after either branch.
        holder.iv_zan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getLikeMark().equals("0")) {
                    holder1.iv_zan.setImageResource(R.drawable.img_todaysprotdianzaned);
                    entity.setLikeMark("1");
                    entity.setLikeCount(entity.getLikeCount() + 1);
                    sendSportShare(true, String.valueOf(entity.getId()));
                } else {
                    holder1.iv_zan.setImageResource(R.drawable.img_todaysprotweidianzan);
                    sendSportShare(false, String.valueOf(entity.getId()));
                    entity.setLikeMark("0");
                    entity.setLikeCount(entity.getLikeCount() - 1);

                }

                holder1.tv_zan.setText(entity.getLikeCount() + "赞");
            }
        });
        // Flips the post's show flag and sets isReserve so the rebind does not reverse lists
        // again, then broadcasts instead of calling notifyDataSetChanged.
        holder.tv_show_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.isShow()) {
                    entity.setShow(false);
                } else {
                    entity.setShow(true);
                }
                isReserve = true;
                Intent intent = new Intent("isFlushSport");
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one post row's child views so rebinds skip findViewById.
     */
    class Holder {
        CircleImageView head_image;
        TextView tv_title;
        TextView tv_name;
        TextView tv_note;
        TextView tv_published;
        TextView tv_time;
        TextView tv_count;
        TextView tv_zan;
        ImageView iv_zan;
        TextView tv_ping;
        TextView tv_show_more;
        LinearLayout ll_comment;
        LinearLayout ll_answer;
        ImageView iv_comment;
        View view_line;
    }

    private OnItemViewClick onItemViewClick;

    public OnItemViewClick getOnItemViewClick() {
        return onItemViewClick;
    }

    public void setOnItemViewClick(OnItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    /**
     * Receives the tapped view, row position, post entity, vertical offset, and the comment list
     * and index (null and 0 for the comment icon).
     */
    public interface OnItemViewClick {
        void onItemClick(View view, int position, Object object, int offsetY, List<SportCommentViewsEntity> viewsEntity, int index);
    }

    public void showPopup(final View view, final boolean isAnswer, final String sId, final String atId, final String atName, final int position) {
        if (tv_send_msg == null) {
            editText = (EditText) view.findViewById(R.id.et_msg);
            editText.setHintTextColor(Color.parseColor("#D2D2D2"));
            tv_send_msg = (TextView) view.findViewById(R.id.tv_send_msg);
        }
        // The hint is cleared on every call so an earlier reply hint does not linger when writing
        // a plain comment.
        editText.setHint("");

        if (isAnswer)
            editText.setHint("回复" + atName + ":");

        // The listener is replaced on each call, so sending uses the sId, atId and position from
        // the latest call.
        tv_send_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text is ignored. On send, the request goes out, the input view is hidden
                // and the keyboard is toggled.
                if (!StringUtil.isEmpty(editText.getText().toString())) {
                    commentAndReply(sId, atId, editText.getText().toString(), position);
                    view.setVisibility(View.GONE);
                    popupInputMethodWindow();
                }
            }
        });
    }

    public void popupInputMethodWindow() {
        // A zero delay still defers the toggle until the current event handling returns on the
        // handler's thread. With show flags 0 and HIDE_NOT_ALWAYS, toggleSoftInput switches the
        // keyboard's state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Posts uid and sId as form fields to the like or unlike path chosen by isZan. The response is
     * parsed, but the local like state set by the click stays as it is.
     */
    private void sendSportShare(boolean isZan, String id) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(context).getUserinfo().getUid()));
            map.put("sId", id);
            String url = "";
            if (isZan) {
                url = "sport/likeTheShareByUid";
            } else {
                url = "sport/unlikeTheShareByUid";
            }

            HttpClientUtil.doPost(context, "https://sport-api.example/interfaces/" + url, map, new HttpClientUtil.HttpCallBack() {
                @Override
                public void callBack(String result) {
                    if (result != null) {
                        JSONObject json = JSONObject.parseObject(result);
                        boolean state = json.getBooleanValue("state");

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, reads data.sportCommentView as a new comment, inserts it first in the post at
     * position, sets isReserve, broadcasts and clears the input. Any other outcome shows a toast.
     */
    private void commentAndReply(String sId, String atId, String comment, final int position) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(context).getUserinfo().getUid()));
            map.put("sId", sId);
            map.put("atId", atId);
            map.put("comment", comment);

            HttpClientUtil.doPost(context, "https://sport-api.example/interfaces/sport/commentAndReply/v1", map, new HttpClientUtil.HttpCallBack() {
                @Override
                public void callBack(String result) {
                    if (result != null) {
                        JSONObject json = JSONObject.parseObject(result);
                        Log.i("TAG", result);
                        boolean state = json.getBooleanValue("state");
                        if (state) {
                            String regData = json.getString("data");
                            JSONObject regJson = JSONObject.parseObject(regData);
                            SportCommentViewsEntity entity = JSONObject.parseObject(regJson.getString("sportCommentView"), SportCommentViewsEntity.class);
                            // position must still point to the same post in data when the response
                            // arrives.
                            data.get(position).getSportCommentViews().add(0, entity);
                            isReserve = true;
                            Intent intent = new Intent("isFlushSport");
                            context.sendBroadcast(intent);
                            editText.setText("");
                            return;
                        }
                    }
                    // Reached when the result is null or state is false.
                    Toast.makeText(context, "评论发送失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only exceptions raised while building and sending the request are caught here, and
            // they are printed.
            e.printStackTrace();
        }
    }


}
