/*
 * Holds string constants shared across the app: database and preference file names, account keys,
 * server roots, storage paths and share-text fields. Most are final, but two are mutable statics,
 * so reassigning them changes the value every later reader sees.
 */
package cn.solvelia.tyjy.pub.constants;

public class Constants {

	/**
	 * Private prefix joined with END_TIPS around a link to build the two help messages below.
	 */
	private static final String TIPS = "请移步官方网站 ";

	private static final String END_TIPS = ", 查看相关说明.";

	public static final String DESCRIPTOR = "cn.solvelia.tyjy.pub";

	public static final String DRUGS_DBNAME = "bas_drugs.db";

	public static final String DBNAME = "tyjy.db";

	public static final String ACCOUNT_FILE = "account_info";

	public static final String USERNAME = "username";

	public static final String PASSWORD = "password";

	public static final String INFOS = "";
	/**
	 * Production and test roots come in pairs, and each interfaces URL is its root plus
	 * "interfaces/", so changing a root means changing its pair too.
	 */
	public static final String MAIN_URL = "https://portal.example/";
	public static final String MAIN_URL_CESHI = "http://192.168.0.146:8080/";
	public static final String INTERFACES_URL_CESHI = "http://192.168.0.146:8080/interfaces/";
	public static final String INTERFACES_URL = "https://portal.example/interfaces/";

	/** 数据库路径 */
	public static final String DATABASE_PATH = "/data/data/cn.solvelia.tyjy.pub/databases/";

	public static final String TENCENT_OPEN_URL = TIPS
			+ "http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;

	public static final String PERMISSION_URL = TIPS
			+ "http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;

	public static final String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";

	public static final String SOCIAL_LINK = "http://www.umeng.com/social";

	public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";

	public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";

	/** 文件目录 */
	public static final String FILE_DIR = "/tyjy/pub/";

	/**
	 * Not final, so code may reassign it at runtime and all later reads see the new value.
	 */
	public static String CCBUSINESS_ADDRESS = "http://business.example:8089/";

	public static String appid = "YOUR_WECHAT_APP_ID";

	public static final String SHARE_PREFERENCE_NAME = "tyjypub.pre";
}
