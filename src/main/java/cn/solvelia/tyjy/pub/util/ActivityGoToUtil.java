/*
 * Chooses the first screen after start-up, launches it, and then finishes the calling Activity. On
 * first start it opens the boot pager and passes tokenOk along; otherwise a false tokenOk leads to
 * login. With a non-empty "token" in the "RCIM" preferences, the login response's mark flags
 * choose between the doctor list, the personal-information page and home. Without a stored token,
 * a non-null uid goes home and anything else goes to login. The context must be an Activity,
 * because it is cast at the end.
 */
package cn.solvelia.tyjy.pub.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.solvelia.tyjy.pub.ui.account.DoctorListActivity;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.account.RegUserInfoNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.BootPagerActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

public class ActivityGoToUtil {
    /**
     * 此方法传入是否登录 跳转页面有上下文
     * @param tokenOk
     * @param context
     * */
    public static void goTo(boolean tokenOk, Context context) {
        if(ShareManager.isFirstStart(context)) {
            Intent intent = new Intent(context, BootPagerActivity.class);
            intent.putExtra("EXTRA_TOKEN_OK", tokenOk);
            context.startActivity(intent);
        }else {
            if (tokenOk) {// 如果缓存中有token信息
                final String tokenNow = context.getSharedPreferences("RCIM", Context.MODE_PRIVATE)
                        .getString("token", "");// 获取缓存中的token
                if (!StringUtil.isEmpty(tokenNow)) {// 不为null
                    // A response with no mark object skips both flag checks and goes straight to
                    // home.
                    if (RongYunUtil.getCurrentLoginReponseEntity(context).getMark() != null) {
                        // Only the exact string "0" skips doctor selection; any other value, such
                        // as "1", opens the doctor list with msgFlag "1".
                        if (RongYunUtil.getCurrentLoginReponseEntity(context).getMark().getShowSelectDoctorPage()
                                .equals("0")) {// 0不显示(跳主页) 1显示(选择医生页面)
                            if (RongYunUtil.getCurrentLoginReponseEntity(context).getMark()
                                    .getShowPersonalInformationPage().equals("1")) {// 1显示基本信息页面，0 主页
                                Intent intent = new Intent(context, RegUserInfoNewActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, HomeActivity.class);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, DoctorListActivity.class);// 如果不为0则进入选择医生页面
                            intent.putExtra("msgFlag", "1");
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, HomeActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    if(RongYunUtil.getUid(context) != null ){
                        Intent intent = new Intent(context, HomeActivity.class);
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(context, LoginNewActivity.class);
                        context.startActivity(intent);
                    }
                }
            } else {
                Intent intent = new Intent(context, LoginNewActivity.class);
                context.startActivity(intent);
            }
        }
        ((Activity)context).finish();
    }
}
