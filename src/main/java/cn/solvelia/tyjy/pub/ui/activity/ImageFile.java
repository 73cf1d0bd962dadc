/*
 * Lists photo folders in a grid, built from the ImageBucket list passed under the IMAGE extra,
 * with the cancel button and the Back key both closing the screen.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.adapter.FolderAdapter;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.utils.ImageBucket;
import cn.solvelia.tyjy.pub.util.utils.PublicWay;

import java.util.List;

/**
 * Shows the photo folders in a grid.
 */
public class ImageFile extends BaseActivity {
	
	private FolderAdapter folderAdapter;
	private Button bt_cancel;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		// The activity is added to the shared PublicWay list here; onDestroy takes the last entry
		// off that list.
		PublicWay.activityList.add(this);
		mContext = this;
		bt_cancel = (Button) findViewById(R.id.cancel);
		bt_cancel.setOnClickListener(new CancelListener());
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		TextView textView = (TextView) findViewById(R.id.headerTitle);
		textView.setText(R.string.photo);
		// The IMAGE extra must hold a serializable List of ImageBucket; the cast is unchecked.
		List<ImageBucket> dataList =(List<ImageBucket>) getIntent().getSerializableExtra(
				"IMAGE");
		folderAdapter = new FolderAdapter(this, dataList);
		gridView.setAdapter(folderAdapter);
	}

	private class CancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This removes the last element rather than searching for this instance, so it relies on
		// this activity being the most recent one added.
		PublicWay.activityList.remove(PublicWay.activityList.size() - 1);

	}
}
