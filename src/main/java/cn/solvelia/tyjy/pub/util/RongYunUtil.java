/*
 * Reads the logged-in account from the JSON saved by ShareManager on each call, without caching,
 * and derives the uid and the avatar from it. getUid and getImageHead both go through
 * getCurrentLoginReponseEntity, so each call parses the stored JSON again and a changed or cleared
 * account is seen at the next call.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.widget.ImageView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.LoginReponseEntity;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import com.alibaba.fastjson.JSONObject;

/**
 * 当前登录账户：每次都从保存的账户（AccountMan/account）读出，登录或修改资料后立即可见。
 */
public class RongYunUtil {

	/** 保存的账户，未登录时为null */
	public static LoginReponseEntity getCurrentLoginReponseEntity(Context context) {
		String json = ShareManager.getAccount(context);
		// An empty saved string counts as not logged in.
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return JSONObject.parseObject(json, LoginReponseEntity.class);
	}

	/** 当前用户的uid，未登录时为null */
	public static String getUid(Context context) {
		LoginReponseEntity entity = getCurrentLoginReponseEntity(context);
		// These checks cover a saved account without userinfo or without a uid, so callers get
		// null instead of an exception.
		if (entity == null || entity.getUserinfo() == null || entity.getUserinfo().getUid() == null) {
			return null;
		}
		// The numeric uid becomes its decimal text, so 1024 gives "1024".
		return String.valueOf(entity.getUserinfo().getUid());
	}

	/** 显示当前用户的头像，没有头像时显示默认头像 */
	public static void getImageHead(Context context, ImageView imageView) {
		LoginReponseEntity entity = getCurrentLoginReponseEntity(context);
		// A missing account, missing userinfo and an empty picture all lead to the same default
		// icon.
		String picture = entity == null || entity.getUserinfo() == null ? null : entity.getUserinfo().getPicture();
		if (StringUtil.isEmpty(picture)) {
			imageView.setImageResource(R.drawable.tyjy_user_icon);
		} else {
			GlideUtil.displayImage(context, picture, imageView, R.drawable.tyjy_user_icon);
		}
	}
}
