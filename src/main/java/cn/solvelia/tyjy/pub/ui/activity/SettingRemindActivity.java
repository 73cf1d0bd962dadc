/*
 * Shows the reminder settings screen, with a back button and three reminder rows. Tapping a row
 * opens that reminder's own screen. onCreate inflates the layout and then has initViews attach one
 * shared click listener to all four views. The listener switches on the view id to either close
 * this screen or start the matching reminder activity.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;

/**
 * 提醒设置
 *
 */
public class SettingRemindActivity extends BaseActivity {
    /**
     * Reused by every click branch, so it only ever holds the most recently launched intent.
     */
    private  Intent  intent;
    private RelativeLayout rl_bg_remind,rl_med_remind,rl_insulin_remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_remind);
        initViews();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * return null before it.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.tv_text)).setText("提醒设置");
         rl_bg_remind = (RelativeLayout) findViewById(R.id.rl_bg_remind);//血糖监测提醒
         rl_med_remind = (RelativeLayout) findViewById(R.id.rl_med_remind);//服药提醒
         rl_insulin_remind = (RelativeLayout) findViewById(R.id.rl_insulin_remind);//胰岛素提醒
        rl_bg_remind.setOnClickListener(bOnClickListener);
        rl_med_remind.setOnClickListener(bOnClickListener);
        rl_insulin_remind.setOnClickListener(bOnClickListener);
        // The back image shares the same listener, so its id has to stay a case in the switch
        // below.
        View topView = (View) findViewById(R.id.img_backAdd);
        topView.setOnClickListener(bOnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A field initializer runs during construction, so the listener already exists when onCreate
     * calls initViews and attaches it.
     */
    View.OnClickListener bOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids without a case fall through with no action.
            switch (v.getId()) {
                case R.id.img_backAdd:
                    finish();
                    break;
                case R.id.rl_bg_remind://血糖监测提醒
                    intent = new Intent(SettingRemindActivity.this, BgRemindActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_med_remind://服药提醒
                    intent = new Intent(SettingRemindActivity.this, MedRemindActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_insulin_remind://胰岛素提醒
                    intent = new Intent(SettingRemindActivity.this, InsulinRemindActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
