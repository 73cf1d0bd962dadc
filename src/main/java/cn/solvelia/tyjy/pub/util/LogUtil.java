/*
 * Makes log tags by prefixing the simple name: class Foo gives "ylyjk_Foo".
 */
package cn.solvelia.tyjy.pub.util;

public class LogUtil {
    public static String makeLogTag(Class _class) {
        return "ylyjk_" + _class.getSimpleName();
    }
}
