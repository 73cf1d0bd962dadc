package cn.solvelia.tyjy.pub;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.BootPagerActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the replacement server, then the launcher as the system starts it,
 * following each screen that opens and printing its class and the texts it shows. On the intro
 * it taps through to the last page's button, as a user would. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		App.server();
		Activity screen = App.open(SplashActivity.class);
		show(screen);
		while (!(screen instanceof LoginNewActivity)) {
			screen = App.follow();
			App.settle();
			show(screen);
			if (screen instanceof BootPagerActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.vp);
				for (int page = 1; page < 4; page++) {
					pager.setCurrentItem(page);
					App.settle();
				}
				System.out.println("   (taps the last page's button)");
				App.click(screen, R.id.page4_rl1_iv3);
			}
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + App.texts(screen));
	}
}
