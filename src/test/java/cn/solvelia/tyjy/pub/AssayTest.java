/*
 * Robolectric tests of the lab-sheet screens, run against the replacement server. Before each
 * test, loggedIn starts a fresh server and saves a settled, logged-in user, so the splash screen
 * leads to home. The sheetList helper opens the list through splash, home and profile. Each test
 * then drives the screens with clicks. Results between activities built here are handed back with
 * returnResult or receiveResult. The tests check, and sometimes change, the server's sheets list
 * directly. Media answers MediaStore queries from a static list of file paths, which gives the
 * album screen its pictures.
 */
package cn.solvelia.tyjy.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.ui.activity.AlbumActivity;
import cn.solvelia.tyjy.pub.ui.activity.AssayCheckActivity;
import cn.solvelia.tyjy.pub.ui.activity.AssayListActivity;
import cn.solvelia.tyjy.pub.ui.activity.AssayUploadActivity;
import cn.solvelia.tyjy.pub.ui.activity.GalleryActivity;
import cn.solvelia.tyjy.pub.ui.activity.HomeActivity;
import cn.solvelia.tyjy.pub.ui.activity.SettingInfoNewActivity;
import cn.solvelia.tyjy.pub.ui.activity.SingleGoodsPicsActivity;
import cn.solvelia.tyjy.pub.ui.activity.SplashActivity;

import cn.solvelia.tyjy.server.ReplacementServer;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lab sheets: the list reached from the profile, uploading with album and camera photos, viewing, adding photos, deleting. */
@RunWith(RobolectricTestRunner.class)
public class AssayTest {
	/**
	 * Set fresh in loggedIn; App.server() also clears any started screen not yet followed.
	 */
	private ReplacementServer server;
	private JSONObject user;

	@Before
	public void loggedIn() throws Exception {
		server = App.server();
		// Saves the account and IM token as login would, so the app starts already logged in.
		user = App.settledUser(server);
	}

	/** The device's photo library: the pictures the album lists. */
	public static class Media extends ContentProvider {
		/**
		 * The list is static, so it outlives a test; uploadASheetWithAlbumPhotos clears it before
		 * filling it.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Builds one row per path, filling each requested column by name. _ID gets the index plus
		 * one and DATA gets the path. BUCKET_ID gets "camera", and any other column gets "Camera".
		 * Selection, arguments and order are not read. Example: three paths and projection [_ID,
		 * DATA] give the rows (1, a), (2, b), (3, c).
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				List<Object> row = new ArrayList<Object>();
				for (String column : projection) {
					if (column.equals(MediaStore.Images.Media._ID)) {
						row.add(i + 1);
					} else if (column.equals(MediaStore.Images.Media.DATA)) {
						row.add(paths.get(i));
					} else if (column.equals(MediaStore.Images.Media.BUCKET_ID)) {
						row.add("camera");
					} else {
						row.add("Camera");
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the same type, whatever it names.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert gives null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture file on the device. */
	static String picture(String name) throws Exception {
		// The file sits under the app's external files directory, in DCIM, and is created if
		// missing. Its bytes are the text "picture " plus the name, not image data. The returned
		// path is what Media lists.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(("picture " + name).getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	/** Hands a finished screen's result back to the screen that started it, as the system does. */
	static void returnResult(Activity parent, Activity child) {
		// The child must have finished itself first. Its own intent is the one the parent started
		// it with, which Robolectric uses to find the request code for the parent's
		// onActivityResult.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Clicks the shown view with this text in the latest dialog. */
	static void clickInDialog(String text) {
		// Searches the latest dialog's views for text containing the given text, ignoring case. It
		// clicks the first match that is shown and has a click listener, and fails if there is
		// none.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		ArrayList<View> views = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			if (view.isShown() && view.hasOnClickListeners()) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the dialog");
	}

	/** The list of sheets, opened from the profile in the home menu. */
	private AssayListActivity sheetList() throws Exception {
		App.open(SplashActivity.class);
		HomeActivity home = App.follow();
		App.settle();
		App.click(home, R.id.rl_setuserinfo);
		SettingInfoNewActivity profile = App.follow();
		App.settle();
		// Drops anything queued so far, so the follow below gets the sheet list and not an earlier
		// screen.
		App.forgetStarted();
		App.click(profile, R.id.rl_set_assay);
		AssayListActivity list = App.follow();
		App.settle();
		return list;
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void uploadASheetWithAlbumPhotos() throws Exception {
		// The paths are filled and the provider is registered before the list opens, so the album
		// sees three pictures.
		Media.paths.clear();
		Media.paths.addAll(Arrays.asList(picture("a.png"), picture("b.png"), picture("c.png")));
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		AssayListActivity list = sheetList();
		// The empty-list text shows while the user has no sheets.
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_null).getVisibility());
		App.click(list, R.id.img_assay);
		AssayUploadActivity upload = App.follow();
		assertEquals("上传", shown(upload, R.id.tv_record));

		// the client's checks: photos first, then a type
		App.click(upload, R.id.tv_record);
		assertEquals("请添加图片再上传", App.toast());

		GridView grid = (GridView) upload.findViewById(R.id.gv_assay);
		// Cell 0 is the add tile. The grid's count is always one more than the photos: three
		// photos give 4 cells, and deleting one leaves 3.
		grid.getChildAt(0).findViewById(R.id.gv_ItemImage).performClick();
		clickInDialog("从相册选择");
		AlbumActivity album = App.follow();
		GridView pictures = (GridView) album.findViewById(R.id.myGrid);
		assertEquals(3, pictures.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			pictures.getChildAt(i).findViewById(R.id.toggle_button).performClick();
		}
		// The label shows the number chosen out of a limit of 9.
		assertEquals("完成(3/9)", shown(album, R.id.ok_button));
		App.click(album, R.id.ok_button);
		returnResult(upload, album);
		App.settle();
		assertEquals(4, grid.getAdapter().getCount());
		// a look at the second photo, and it goes
		grid.getChildAt(1).findViewById(R.id.gv_ItemImage).performClick();
		GalleryActivity gallery = App.follow();
		App.click(gallery, R.id.gallery_del);
		App.click(gallery, R.id.send_button);
		returnResult(upload, gallery);
		App.settle();
		assertEquals(3, grid.getAdapter().getCount());

		App.click(upload, R.id.tv_record);
		assertEquals("请选择化验单类型再上传", App.toast());
		App.click(upload, R.id.tv_assay_type);
		ListView types = (ListView) upload.findViewById(R.id.listViewIns);
		// Position 1 shows 验血化验单, and the server later records it as type "2".
		types.performItemClick(types.getChildAt(1), 1, 1);
		assertEquals("验血化验单", shown(upload, R.id.tv_assay_type));
		App.type(upload, R.id.et_assay, "空腹血糖正常");
		// a paste over a selection
		EditText note = (EditText) upload.findViewById(R.id.et_assay);
		// The note "空腹血糖正常" has 正常 at indices 4 and 5. Replacing the range 4 to 6 gives "空腹血糖偏高",
		// the note the server receives.
		note.setSelection(4, 6);
		note.getText().replace(4, 6, "偏高");
		App.click(upload, R.id.tv_record);
		// The upload goes through the server's threads, so the toast is polled rather than read
		// once.
		App.waitFor("the upload", new App.Condition() {
			@Override
			public boolean done() {
				return "上传成功".equals(App.toast());
			}
		});

		assertEquals(1, server.assay.sheets.size());
		JSONObject sheet = server.assay.sheets.get(0);
		assertEquals("2", sheet.getString("type"));
		assertEquals("空腹血糖偏高", sheet.getString("note"));
		// Two URLs: the three album photos less the one removed in the gallery.
		assertEquals(2, sheet.getJSONArray("urls").size());
		// the photos are served: the PNG thumbnails the app made and sent
		assertTrue(App.fetch(sheet.getJSONArray("urls").getString(1)).contains("PNG"));

		// Giving the upload's result to the list makes it reload. Group row 0 shows the type name,
		// and its child row 1 shows the photo count.
		returnResult(list, upload);
		App.settle();
		ExpandableListView sheets = (ExpandableListView) list.findViewById(R.id.list_assay);
		assertEquals(View.VISIBLE, sheets.getVisibility());
		assertEquals("验血化验单", ((TextView) sheets.getChildAt(0).findViewById(R.id.tv_assayname)).getText().toString());
		assertEquals("【P 2】", ((TextView) sheets.getChildAt(1).findViewById(R.id.tv_countimg)).getText().toString());
	}

	/** The row of the list whose photo count reads so. */
	private static View sheetRow(AssayListActivity list, String count) {
		// Only laid-out children are scanned, and rows without a count view are skipped. The first
		// row whose count matches is returned, so a test needs sheets with different counts to
		// tell them apart.
		ExpandableListView sheets = (ExpandableListView) list.findViewById(R.id.list_assay);
		for (int i = 0; i < sheets.getChildCount(); i++) {
			TextView text = (TextView) sheets.getChildAt(i).findViewById(R.id.tv_countimg);
			if (text != null && text.getText().toString().equals(count)) {
				return sheets.getChildAt(i);
			}
		}
		throw new AssertionError("no sheet " + count);
	}

	@Test
	public void viewASheetAddACameraPhotoAndDeleteIt() throws Exception {
		long uid = user.getLong("uid");
		// The first sheet has type 5, no note and two photos dated a day back. Its comment is
		// added straight into the server's record. The second sheet has one photo and a note.
		JSONObject sheet = server.assay.addSheet(uid, 5, null, Arrays.asList("ecg1.jpg", "ecg2.jpg"),
				System.currentTimeMillis() - 86400000L);
		JSONObject comment = new JSONObject();
		comment.put("uidRealname", "王建国");
		comment.put("comment", "心电图正常");
		sheet.getJSONArray("commentViews").add(comment);
		server.assay.addSheet(uid, 10, "晨尿", Arrays.asList("urine.jpg"), System.currentTimeMillis());

		AssayListActivity list = sheetList();
		sheetRow(list, "【P 2】").performClick();
		AssayCheckActivity check = App.follow();
		App.settle();
		assertEquals("类型:心电图", shown(check, R.id.tv_assay_type));
		// A sheet with no note shows 暂无备注.
		assertEquals("备注:暂无备注", shown(check, R.id.tv_remarks));
		assertEquals("1/2", shown(check, R.id.tv_page));
		ListView comments = (ListView) check.findViewById(R.id.lv_comments);
		assertEquals("王建国:心电图正常", ((TextView) comments.getChildAt(0).findViewById(R.id.text1)).getText().toString());
		assertEquals(View.GONE, check.findViewById(R.id.tv_comment_null).getVisibility());
		((android.support.v4.view.ViewPager) check.findViewById(R.id.goods_pager)).getChildAt(0).performClick();
		Intent photos = App.started(SingleGoodsPicsActivity.class);
		assertEquals(sheet.getJSONArray("urls"), new com.alibaba.fastjson.JSONArray(
				new ArrayList<Object>(photos.getStringArrayListExtra("path"))));

		// add a photo from the camera: the sheet's type is fixed, up to 7 more photos
		App.click(check, R.id.tv_record);
		AssayUploadActivity upload = App.follow();
		// In add mode the button reads 确定 and the type is fixed. The free slots are 9 minus the 2
		// existing photos, so 7.
		assertEquals("确定", shown(upload, R.id.tv_record));
		assertEquals("心电图", shown(upload, R.id.tv_assay_type_two));
		assertEquals("7", shown(upload, R.id.pic_num));
		assertEquals("", shown(upload, R.id.et_assay));
		GridView grid = (GridView) upload.findViewById(R.id.gv_assay);
		grid.getChildAt(0).findViewById(R.id.gv_ItemImage).performClick();
		clickInDialog("拍照");
		// The camera intent is read and then dropped from the queue, so later follows do not see
		// it.
		Intent camera = App.nextStarted();
		App.forgetStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its photo where it was told to
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a file where EXTRA_OUTPUT points, as a camera app would. It then returns
		// RESULT_OK with no data, so the app reads the photo from that file.
		FileOutputStream out = new FileOutputStream(output.getPath());
		out.write("photo".getBytes("UTF-8"));
		out.close();
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		App.settle();
		// Two cells: the add tile plus the new photo.
		assertEquals(2, grid.getAdapter().getCount());
		App.type(upload, R.id.et_assay, "复查");
		App.click(upload, R.id.tv_record);
		App.waitFor("adding the photo", new App.Condition() {
			@Override
			public boolean done() {
				return "添加成功".equals(App.toast());
			}
		});
		// The server now holds 2 plus 1 URLs, and the new note replaced the empty one.
		assertEquals(3, sheet.getJSONArray("urls").size());
		assertEquals("复查", sheet.getString("note"));
		returnResult(check, upload);
		App.settle();
		// Returning the result makes the check screen reload: page 1 of 3, with the new note.
		assertEquals("1/3", shown(check, R.id.tv_page));
		assertEquals("备注:复查", shown(check, R.id.tv_remarks));
		App.click(check, R.id.img_back);
		returnResult(list, check);
		App.settle();

		// deleting: refused for a sheet gone meanwhile, then done
		sheetRow(list, "【P 3】").findViewById(R.id.img_del).performClick();
		// The sheet is removed on the server after the confirm dialog opens but before confirming,
		// so the delete request fails with an error toast. Putting it back lets the next delete
		// succeed.
		server.assay.sheets.remove(sheet);
		clickInDialog("确定");
		App.waitFor("the refusal", new App.Condition() {
			@Override
			public boolean done() {
				return "删除化验单出现异常".equals(App.toast());
			}
		});
		server.assay.sheets.add(sheet);
		sheetRow(list, "【P 3】").findViewById(R.id.img_del).performClick();
		clickInDialog("确定");
		App.settle();
		// Only the single-photo sheet is left on the server.
		assertEquals(1, server.assay.sheets.size());
		sheetRow(list, "【P 1】").findViewById(R.id.img_del).performClick();
		clickInDialog("确定");
		// Final, so the anonymous condition can read it while waiting for the list to empty after
		// the last delete.
		final View none = list.findViewById(R.id.tv_null);
		App.waitFor("the empty list", new App.Condition() {
			@Override
			public boolean done() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(server.assay.sheets.isEmpty());
	}

	@Test
	public void aFullSheetTakesNoMorePhotos() throws Exception {
		// Nine photos reach the limit shown earlier as "/9".
		List<String> nine = new ArrayList<String>();
		for (int i = 1; i <= 9; i++) {
			nine.add(i + ".jpg");
		}
		server.assay.addSheet(user.getLong("uid"), 1, "颈动脉", nine, System.currentTimeMillis());
		AssayListActivity list = sheetList();
		sheetRow(list, "【P 9】").performClick();
		AssayCheckActivity check = App.follow();
		App.settle();
		assertEquals("备注:颈动脉", shown(check, R.id.tv_remarks));
		assertEquals(View.VISIBLE, check.findViewById(R.id.tv_comment_null).getVisibility());
		// The queue is cleared first, so a null from nextStarted proves the add click started
		// nothing.
		App.forgetStarted();
		App.click(check, R.id.tv_record);
		assertEquals("不能添加更多照片了", App.toast());
		assertEquals(null, App.nextStarted());
	}
}
