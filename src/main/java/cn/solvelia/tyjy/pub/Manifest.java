/*
 * Exposes the app's custom push-message permission name as a static string constant.
 */
package cn.solvelia.tyjy.pub;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.solvelia.tyjy.pub.permission.JPUSH_MESSAGE";
    }
}
