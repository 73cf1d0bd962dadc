/*
 * Lets the user collect photos of a medical test sheet, pick its exam type and add a note, then
 * sends everything as one multipart upload. The launching intent sets the mode: a new sheet posts
 * the type with the user's id, while an existing sheet (id, type, count and note passed in) posts
 * more photos under that id. Photos live in tempSelectBitmap, which the grid adapter renders and
 * which camera, album and gallery results update or replace. On upload a worker thread writes
 * scaled copies to a thumb folder. A main-thread handler then starts the request, whose callback
 * closes the progress dialog and returns strResult to the caller.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.views.ActionSheetDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialog2;
import cn.solvelia.tyjy.pub.ui.views.MyScrollView;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.FileUtil;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.HttpMultipartPost;
import cn.solvelia.tyjy.pub.util.ImageUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.android.ComponentInteractive;
import cn.solvelia.tyjy.pub.util.application.MyApp;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;
import cn.solvelia.tyjy.pub.util.utils.ImageItem;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 上传化验单
 */
public class AssayUploadActivity extends BaseActivity {

	private final String mPageName = "AssayUploadActivity";
	private TextView tv_record, tv_assay_type, tv_assay_type_two, tv_assay_null, pic_num;
	private ImageView img_back;
	private MyApp myApp;
	private GridView noScrollgridview;
	private InsGridAdapter gridAdapter;
	private List<String> gridList;
	private AssayUploadActivity assayUploadActivity;
	/**
	 * Selected photos in display order; the grid, the upload loop and the album and gallery
	 * screens all read it, and album or gallery results swap in a new list.
	 */
	private ArrayList<ImageItem> tempSelectBitmap;
	/**
	 * Upper bound on grid cells: 9 for a new sheet, the intent's count for an existing one.
	 */
	private int indexCounts = 9;
	/**
	 * Whether the exam type list is open; the type label toggles it, and picking a type or
	 * touching the scroll view resets it.
	 */
	public boolean isCanSee = false;
	/**
	 * Chooses the edit request (addAssayPhoto) over the create request (saveAssay) on upload.
	 */
	public boolean isAdd = false;
	private final int TAKE_PHOTO = 1;
	private final int BACK_PHOTO = 2;
	private final int LOOK_DEL_PHOTO = 3;
	/**
	 * Camera file paths taken on this screen, deleted in onDestroy whether or not they were
	 * uploaded.
	 */
	private ArrayList<String> stringPhotos;
	private MyScrollView myScrollView;
	private MyDialog2 mProgressDialog;
	/**
	 * 1-based exam type chosen from the list; 0 means none chosen and blocks a new upload.
	 */
	private int indexType;

	private InsListAdapter adapter;

	private ListView listView;

	private EditText et_assay;
	/**
	 * Upload paths filled by the worker thread, one per selected photo, then handed to the
	 * handler.
	 */
	private String[] files;
	private ProgressDialog pd;
	private String[] medDrugNames;

	/**
	 * 1-based type of an existing sheet, read from the intent and sent back as type on edit.
	 */
	private int typeCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assay_upload);
		assayUploadActivity = this;
		myApp = (MyApp)getApplication();
		stringPhotos = new ArrayList<>();
		img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(assayListener);
		tv_assay_type = (TextView)findViewById(R.id.tv_assay_type);
		tv_assay_type.setOnClickListener(assayListener);
		// The type label and the fixed type label each take half the screen width.
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) tv_assay_type.getLayoutParams();
		laParams.width = myApp.widthPixels / 2;
		tv_assay_type.setLayoutParams(laParams);
		tv_assay_type_two = (TextView)findViewById(R.id.tv_assay_type_two);
		RelativeLayout.LayoutParams laParamsTwo = (RelativeLayout.LayoutParams) tv_assay_type_two.getLayoutParams();
		laParamsTwo.width = myApp.widthPixels / 2;
		tv_assay_type_two.setLayoutParams(laParamsTwo);
		tempSelectBitmap = new ArrayList<ImageItem>();
		noScrollgridview = (GridView) findViewById(R.id.gv_assay);
		RelativeLayout.LayoutParams laParamsGrid = (RelativeLayout.LayoutParams) noScrollgridview.getLayoutParams();
		// Grid height fits two rows of cells a third of the screen wide, plus 25 px; at 1080 px
		// width that is 360 * 2 + 25 = 745.
		int width = myApp.widthPixels * 9/27;
		laParamsGrid.height = width * 2 + 25;
		noScrollgridview.setLayoutParams(laParamsGrid);

		pic_num = (TextView) findViewById(R.id.pic_num);
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_record.setOnClickListener(assayListener);
		tv_assay_null = (TextView) findViewById(R.id.tv_assay_null);
		tv_assay_null.setOnClickListener(assayListener);
		et_assay = (EditText) findViewById(R.id.et_assay);
		et_assay.addTextChangedListener(watcher);
		// Index i holds the name of exam type i + 1, in both the picker list and the edit-mode
		// label.
		medDrugNames = new String[] {"颈动脉B超", "验血化验单", "头颅CT", "心超", "心电图", "冠脉CT", "肌电图", "24小时尿微量白蛋白", "尿肌酐/尿蛋白比值", "尿常规", "眼科检查"};


		// The launching intent must carry assay_sign; "1" is a new sheet, "2" edits an existing
		// one.
		if (getIntent().getStringExtra("assay_sign").equals("1")) {
			tv_record.setText("上传");
		} else if (getIntent().getStringExtra("assay_sign").equals("2")) {
			tv_record.setText("确定");
			typeCheck = getIntent().getIntExtra("typeCheck", 0);
			Log.i("info", "typeCheck..." + typeCheck);
			tv_assay_type_two.setVisibility(View.VISIBLE);
			// typeCheck is 1-based, so typeCheck 3 shows medDrugNames[2].
			tv_assay_type_two.setText(medDrugNames[typeCheck - 1]);

			tv_assay_type.setVisibility(View.INVISIBLE);
			// count must be a decimal string or parseInt throws; it caps the grid, so "4" allows
			// at most four cells.
			indexCounts = Integer.parseInt(getIntent().getStringExtra("count"));
			et_assay.setText(getIntent().getStringExtra("note"));
			pic_num.setText(indexCounts + "");
			isAdd = true;
		}
		gridList = new ArrayList<String>();
		gridList.add(String.valueOf(R.drawable.photo1));
		gridAdapter = new InsGridAdapter(assayUploadActivity);
		noScrollgridview.setAdapter(gridAdapter);
		gridAdapter.update();
		listView = (ListView) findViewById(R.id.listViewIns);
		adapter = new InsListAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tv_assay_type.setText(medDrugNames[position]);
				isCanSee = false;
				listView.setVisibility(View.GONE);
				// Row 0 is type 1, so indexType is never 0 once a row has been picked.
				indexType = position + 1;
			}
		});
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		myScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event){
				// A touch on the scroll view hides the keyboard and closes the type list, but only
				// while some view has focus.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
						InputMethodManager manager =
								(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						isCanSee=false;
						listView.setVisibility(View.GONE);
					}
				}
				// Returning false leaves the event to the scroll view, so it still scrolls.
				return false;
			}
		});
	}

	View.OnClickListener assayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_back:
				Intent intent = getIntent();
				intent.putExtra("strResult", "2");
				// The caller tells a cancel from an upload by strResult "2"
				// versus "1".
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.tv_assay_type:
				if (!isCanSee) {
					listView.setVisibility(View.VISIBLE);
					isCanSee=true;
				}
				else {
					listView.setVisibility(View.GONE);
					isCanSee=false;
				}
				break;
			case R.id.tv_record:
				// Both modes need at least one photo before uploading.
				if (tempSelectBitmap.size() == 0) {
					NormalUtil.showToast(mBaseActivity, "请添加图片再上传");
					return;
				}
				// Thumbnails are named thumb/<index>.png, so each upload overwrites files of the
				// same index from an earlier attempt.
				FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(AssayUploadActivity.this) + "/tyjy/pub/images/" +"thumb/");
				if (isAdd) {//向已有化验单添加图片
					pd = new ProgressDialog(AssayUploadActivity.this);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setMessage("图文上传中...");
					pd.setCancelable(false);
					pd.show();
					files = new String[tempSelectBitmap.size()];
					// Scaling runs off the main thread; the dialog cannot be cancelled, so the
					// user waits until the request callback dismisses it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < files.length; i++) {
								File temp = ImageUtil.scal(tempSelectBitmap.get(i).getImagePath(), AppInfoUtil.getAppFilePath(AssayUploadActivity.this) + "/tyjy/pub/images/" +"thumb/" + i + ".png");
								// When scaling returns null the source file is uploaded instead of
								// a thumbnail for that slot.
								if (temp == null) {
									files[i] = tempSelectBitmap.get(i).getImagePath();
								}else{
									files[i] = AppInfoUtil.getAppFilePath(AssayUploadActivity.this) + "/tyjy/pub/images/" +"thumb/" + i + ".png";
								}
								// The message is sent once, after the last slot is filled, so the
								// handler sees a complete array; what 1 routes to addAssayPhoto.
								if(i == tempSelectBitmap.size()-1 ) {
									handler.sendEmptyMessage(1);
								}
							}
						}
					}).start();
				} else {//新建化验单
					// A new sheet also needs a type picked from the list.
					if (indexType == 0) {
						NormalUtil.showToast(mBaseActivity, "请选择化验单类型再上传");
						return;
					}
					try {
						pd = new ProgressDialog(AssayUploadActivity.this);
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.setMessage("图文上传中...");
						pd.setCancelable(false);
						pd.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					files = new String[tempSelectBitmap.size()];
					new Thread(new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < files.length; i++) {
								File temp = ImageUtil.scal(tempSelectBitmap.get(i).getImagePath(), AppInfoUtil.getAppFilePath(AssayUploadActivity.this) + "/tyjy/pub/images/" +"thumb/" + i + ".png");
								if (temp == null) {
									files[i] = tempSelectBitmap.get(i).getImagePath();
								}else{
									files[i] = AppInfoUtil.getAppFilePath(AssayUploadActivity.this) + "/tyjy/pub/images/" +"thumb/" + i + ".png";
								}
								if(i == tempSelectBitmap.size()-1 ) {
									// what 0 routes to saveAssay.
									handler.sendEmptyMessage(0);
								}
							}
						}
					}).start();
				}

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there; the
	 * request starts from the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				saveAssay(files);
				break;
			case 1:
				addAssayPhoto(files);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends uid from the current login entity, the chosen type and, only when not empty, the note,
	 * with filesStr as the file parts.
	 */
	private void saveAssay(String[] filesStr){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
		map.put("type", indexType+"");
		if (!et_assay.getText().toString().equals("")) {
			map.put("note", et_assay.getText().toString());
		}
		Log.i("info", map.toString());
		HttpMultipartPost post = new HttpMultipartPost(this,
				"https://health.example/interfaces/record/insertLaboratorySheet2", map, filesStr,
				new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				Log.i("info", "result..." + result);
				// Only the exact body "1" counts as success; on success the thumbnails are deleted
				// and the caller gets strResult "1" with result code RESULT_OK.
				if ("1".equals(result)) {
					NormalUtil.showToast(mBaseActivity,"上传成功");
					FileUtil.deleteAllFiles(AppInfoUtil.getAppFilePath(AssayUploadActivity.this) + "/tyjy/pub/images/" +"thumb/");
					Intent intent = getIntent();
					intent.putExtra("strResult", "1");
					setResult(RESULT_OK, intent);
					finish();
				}
				else NormalUtil.showToast(mBaseActivity,"网络等出问题，上传失败");
				// Dismiss runs on both outcomes; on failure the screen stays open with photos and
				// thumbnails kept for another attempt.
				pd.dismiss();
			}
		});
		post.execute();
	}

	/**
	 * Edit request: the sheet id from the launching intent, the optional note and the original
	 * typeCheck, with the same success rule and cleanup as saveAssay.
	 */
	private void addAssayPhoto(String[] filesStr) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", getIntent().getStringExtra("id"));
		if (!et_assay.getText().toString().equals("")) {
			map.put("note", et_assay.getText().toString());
		}
		map.put("type", typeCheck+"");
		HttpMultipartPost post = new HttpMultipartPost(this,
				"https://health.example/interfaces/record/editLaboratorySheet2", map, filesStr,
				new HttpClientUtil.HttpCallBack() {
			@Override
			public void callBack(String result) {
				Log.i("info", "result..." + result);
				if ("1".equals(result)) {
					FileUtil.deleteAllFiles(AppInfoUtil.getAppFilePath(AssayUploadActivity.this) + "/tyjy/pub/images/" +"thumb/");
					Intent intent = getIntent();
					intent.putExtra("strResult", "1");
					setResult(RESULT_OK, intent);
					finish();
					NormalUtil.showToast(mBaseActivity,"添加成功");
				}
				else NormalUtil.showToast(mBaseActivity,"网络等出问题，添加失败");
				pd.dismiss();
			}
		});
		post.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("info", "resultCode......" + resultCode);
		// Any result other than RESULT_OK, such as a cancelled camera, leaves the photo list as it
		// was.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case TAKE_PHOTO:
			// Camera photos stop at nine; a tenth is dropped but the grid still refreshes.
			if (tempSelectBitmap.size() < 9) {
				String fileName = ShareUtil.getCameraPhotoPath(AssayUploadActivity.this);
				stringPhotos.add(fileName);
				if (fileName != null) {
					try {
						ImageItem takePhoto = new ImageItem();
						takePhoto.setImagePath(fileName);
						tempSelectBitmap.add(takePhoto);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			gridAdapter.update();
			break;
		case BACK_PHOTO:
			// The album returns the full chosen list, so it replaces the current one rather than
			// adding to it.
			tempSelectBitmap = new ArrayList<ImageItem>();
			@SuppressWarnings("unchecked")
			ArrayList<ImageItem> backPictures = (ArrayList<ImageItem>) data.getSerializableExtra("backPicture");
			tempSelectBitmap.addAll(backPictures);
			gridAdapter.update();
			break;
		case LOOK_DEL_PHOTO:
			// The gallery returns the list after any deletions, which likewise replaces the old
			// list.
			tempSelectBitmap = new ArrayList<ImageItem>();
			@SuppressWarnings("unchecked")
			ArrayList<ImageItem> lookDelPictures = (ArrayList<ImageItem>) data.getSerializableExtra("lookDelPicture");
			tempSelectBitmap.addAll(lookDelPictures);
			gridAdapter.update();
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects typed or pasted text containing characters outside reg1's allowed set by restoring
	 * the snapshot taken just before the change.
	 */
	private TextWatcher watcher = new TextWatcher() {
		private int cursorPos;
		private String tmp;
		/*正则匹配不允许输入颜文字及特殊符号 ，只允许数字 大小写字母 汉字 下划线 句点 逗号 冒号*/
		private final String reg1 = "[^a-zA-Z0-9\u4E00-\u9FA5_.，、：:;！!,；￥,&#%*()。~@？“”/]";  
		private final String reg2 = "[^0-9a-zA-Z\u4E00-\u9FA5\\pP]+";
		private Pattern pattern = Pattern.compile(reg1);
		// Set while the watcher itself calls setText, so the nested callbacks skip the snapshot
		// and the check; the nested onTextChanged clears it again.
		private boolean resetText = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(!resetText){  
	            if(count >= 1){  
	                // start is where the change begins, so this slice is
	                // exactly the newly inserted characters.
	                CharSequence input = s.subSequence(start, start + count);  
	                Matcher matcher = pattern.matcher(input.toString());  
	                // reg1 is a negated class, so a single disallowed character such as an emoji
	                // matches, while typing a letter, digit or one of the listed punctuation marks
	                // does not.
	                if(matcher.find()){  
	                    resetText = true;  
	                    et_assay.setText(tmp);
	                    // The cursor moves to the end, not back to where it was.
	                    et_assay.setSelection(et_assay.getText().length());  
	                    et_assay.invalidate();  
	                    Toast.makeText(AssayUploadActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show(); 
	                }  
	            }  
	        }else{  
	            resetText = false;  
	        }  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if(!resetText){  
	            cursorPos = et_assay.getSelectionEnd();
	            // 这里用s.toString()而不直接用s是因为如果用s，那么，tmp和s在内存中指向的是同一个地址，s改变了，tmp也就改变了，那么表情过滤就失败了  
	            tmp = s.toString();
	        }  

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	/**
	 * Shows one cell per photo plus a trailing add cell until indexCounts photos are chosen.
	 */
	class InsGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;
		private Context context;

		public InsGridAdapter(Context context) {
			this.context = context;
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			gridAdapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// With indexCounts 9, three photos give four cells, and nine photos give nine cells
			// with no add cell.
			if (tempSelectBitmap.size() == indexCounts) {
				return indexCounts;
			}
			return (tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				if (context == null)
					context = AssayUploadActivity.this;
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_gridview2, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.gv_ItemImage);
				RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
				// Cells are 8/27 of the screen width, 1/27 narrower than a grid column: 320 px
				// inside 360 at 1080 px.
				laParams.width = myApp.widthPixels*8/27;
				laParams.height = myApp.widthPixels*8/27;
				holder.image.setLayoutParams(laParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A position equal to the list size is the add cell; lower positions show a photo.
			if (position != tempSelectBitmap.size()) {
				Log.i("TAG", tempSelectBitmap.get(position).getImagePath());
				if (tempSelectBitmap.get(position).getImagePath() != null) {
					// Loads the file with a preview at a tenth of its size first, cropped to fill
					// the square cell, and falls back to the default image on error.
					try {
						((DrawableTypeRequest) Glide.with(AssayUploadActivity.this).load(new File(tempSelectBitmap.get(position).getImagePath())).thumbnail(0.1f))
						.asBitmap()
						.error(R.drawable.bg_default_img) // 加载失败显示图片
						.centerCrop()
						.into(holder.image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					Bitmap bitmap = ImageUtil.getBitmapForPath(tempSelectBitmap.get(position).getImagePath(), context, 500);
					holder.image.setImageBitmap(bitmap);
				}
			} else {
				try {
					Glide.with(AssayUploadActivity.this).load(R.drawable.photo1)
					.asBitmap()
					.error(R.drawable.bg_default_img) // 加载失败显示图片
					.centerCrop()
					.into(holder.image);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (position ==indexCounts) {
					holder.image.setVisibility(View.GONE);
				}
			}
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The add cell offers camera or album; a photo cell opens the gallery at that
					// index with the whole list.
					if (tempSelectBitmap.size() == position) {//添加图片
						new ActionSheetDialog(AssayUploadActivity.this).builder()
						.setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								ComponentInteractive.launchCameraSheet(mBaseActivity, TAKE_PHOTO);
							}
						}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(AssayUploadActivity.this, AlbumActivity.class);
								// The album gets the cap and the current list, and its result
								// comes back as BACK_PHOTO.
								intent.putExtra("picsNum", indexCounts);
								intent.putExtra("Ipictures", tempSelectBitmap);
								startActivityForResult(intent, BACK_PHOTO);
							}
						}).show();
					} else {//查看&&重新拍
						Intent intent = new Intent(AssayUploadActivity.this, GalleryActivity.class);
						intent.putExtra("position", "0");
						intent.putExtra("ID", position);
						intent.putExtra("Ipictures", tempSelectBitmap);
						startActivityForResult(intent, LOOK_DEL_PHOTO);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private ImageView image;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result, unlike img_back; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("TAG", "onDestroy......");
		// Camera files in stringPhotos are deleted here, including ones that were later removed
		// from the selection or already uploaded.
		tempSelectBitmap.clear();
		if (stringPhotos.size() > 0) {
			for (int i = 0; i < stringPhotos.size(); i++) {
				FileUtil.deleteFile(stringPhotos.get(i));
			}
		}
		System.gc();
	}

	@Override
	protected void onRestart() {
		Log.i("TAG", "onRestart......");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Log.i("TAG", "onStart......");
		super.onStart();
	}
	@Override
	protected void onResume() {
		Log.i("clock", "onResume.....");
		super.onResume();
		// The page start here pairs with the page end in onPause under the same mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void showLoadingView() {
		// Posted to the main looper so it can be called from any thread; a dialog that already
		// exists is not replaced.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog == null) {
					mProgressDialog = new MyDialog2(AssayUploadActivity.this, R.style.dialog2);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("TAG", "onPause......");
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@Override
	public void dismissLoadingView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showLoadingView builds a new
		// one.
		mProgressDialog = null;
	}


	/**
	 * Lists the exam type names; row i becomes type i + 1 in the click listener.
	 */
	class InsListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater layoutInflater;

		public InsListAdapter(Context context) {
			this.context = context;
			layoutInflater= LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return medDrugNames.length;
		}

		@Override
		public Object getItem(int position) {
			return medDrugNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and fills it with the type name.
			convertView= layoutInflater.inflate(R.layout.item_huayan_textview, null);
			TextView tvName=(TextView) convertView.findViewById(R.id.tv_listview);
			tvName.setText(medDrugNames[position]);
			return convertView;
		}
	}
}
