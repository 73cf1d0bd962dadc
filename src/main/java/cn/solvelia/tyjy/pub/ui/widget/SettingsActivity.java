/*
 * Preference screen built from the preferences XML resource; values go to the default
 * SharedPreferences, where StepDetector reads the sensitivity key when it is created.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import cn.solvelia.tyjy.pub.R;

/**
 * 计步设置（灵敏度），存在默认的SharedPreferences中，计步服务下次启动时生效。
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
