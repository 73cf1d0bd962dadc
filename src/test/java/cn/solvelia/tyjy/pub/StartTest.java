package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.solvelia.tyjy.pub.database.DatabaseHelperDrugs;
import cn.solvelia.tyjy.pub.ui.account.LoginNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.BootPagerActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;
import cn.solvelia.tyjy.pub.util.manager.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting the app: the splash, the intro on a first start, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() throws Exception {
		App.server();
	}

	@Test
	public void firstStartShowsTheIntroAndItsLastButtonOpensLogin() throws Exception {
		SplashActivity splash = App.open(SplashActivity.class);
		assertEquals("1.0", App.texts(splash));
		BootPagerActivity intro = App.follow();
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vp);
		assertEquals(4, pager.getAdapter().getCount());
		// back and forth before the third page shows: its pictures still come in
		for (int page : new int[] { 1, 0, 1, 2 }) {
			pager.setCurrentItem(page);
			App.settle();
		}
		assertEquals(View.VISIBLE, intro.findViewById(R.id.page3_iv1).getVisibility());
		pager.setCurrentItem(3);
		App.settle();
		App.click(intro, R.id.page4_rl1_iv3);
		LoginNewActivity login = App.follow();
		assertTrue(intro.isFinishing());
		assertTrue(App.texts(login), App.texts(login).contains("医联云健康用户登录"));
		// the splash put the bundled drug catalogue where the app's database helper opens it
		Cursor cursor = new DatabaseHelperDrugs(login).getReadableDatabase()
				.rawQuery("select name from bas_drugs where type=?", new String[] { "2" });
		assertTrue(cursor.getCount() > 0);
		cursor.close();
	}

	@Test
	public void laterStartWithoutAccountOpensLoginStraightAway() throws Exception {
		ShareManager.setFirstStart(RuntimeEnvironment.getApplication(), false);
		App.open(SplashActivity.class);
		App.started(LoginNewActivity.class);
	}
}
