/*
 * Shows a walking-step leaderboard for the date passed in the intent, lets the user like or unlike
 * other people's entries, and lets the first-ranked user replace the cover picture. onCreate calls
 * initView, which binds the views and starts showSportWalkRank. That request's asynchronous
 * callback fills the header with the cover holder and the user's own entry, then hands the list to
 * RankAdapter. Each row's like button updates its entity and the screen at once, then posts
 * through likeSportWalkByUid. The cover image can only be tapped when the intent's index is 0 and
 * the current user is first. Its dialog opens the camera or gallery, and onActivityResult finds a
 * file path and calls changeCover to upload it.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.RankEntity;
import cn.solvelia.tyjy.pub.ui.views.ActionSheetDialog;
import cn.solvelia.tyjy.pub.ui.views.MyDialogChangeBack;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;
import cn.solvelia.tyjy.pub.ui.widget.MyListView;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.HttpClientUtil;
import cn.solvelia.tyjy.pub.util.ImageUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;
import cn.solvelia.tyjy.pub.util.RongYunUtil;
import cn.solvelia.tyjy.pub.util.android.ComponentInteractive;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康排行榜
 *
 */
public class ExerciseRecordRankActivity extends BaseActivity{
	
	/**
	 * Both labels receive the same "holds the cover" text once the rank list arrives.
	 */
	private TextView tv_champion_name_back,tv_champion_name;
	private TextView tv_myself_rank,head_myself_name;//我的排名
	private CircleImageView head_image_back;
	private CircleImageView head_myself_image;//我的头像
	private TextView tv_steps_myself;//我的步数
	private TextView tv_zan_myself;//赞的数字
	private ImageView iv_zan_myself;//赞的图片
	private ImageView iv_back;
	/**
	 * 排行的ListView
	 */
	private MyListView lv_recorded;
	/**
	 * True only when the launching intent passes index 0. With the default of 1, the cover can
	 * never become tappable.
	 */
	private boolean isChangeBack;
	/**
	 *保存选中封面的bitmap
	 */
	private Bitmap bitmap;
	/**
	 * 相机
	 */
	public static final int TAKE_PHOTO = 1;
	/**
	 * 相册
	 */
	public static final int PHOTOS = 2;
	/**
	 * 保存图片的绝对路劲
	 */
	private String picPath;
	/**
	 * Created in initView before the request is sent, so the response callback always has an
	 * adapter to fill.
	 */
	private RankAdapter rankAdapter;
	/**
	 * The current user's own rank entry, parsed from the response's mySportWorkView object.
	 */
	private RankEntity rankEntity;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_rank);
		initView();
	}
	
	private void initView() {
		View v = findViewById(R.id.img_backd);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExerciseRecordRankActivity.this.finish();
			}
		});
		// Falls back to 1 when the extra is absent, which leaves cover changing switched off.
		int indext=getIntent().getIntExtra("index", 1);
		if (indext==0) {
			
			isChangeBack=true;
		}
		iv_back=(ImageView) findViewById(R.id.iv_back);
		// Stays disabled until the rank response shows the current user in first place, so taps
		// before then do nothing.
		iv_back.setEnabled(false);
		//占领者头像
		head_image_back=(CircleImageView) findViewById(R.id.head_image);
		//我的名字
		head_myself_name=(TextView) findViewById(R.id.head_myself_name);
		//占领者的名字
		tv_champion_name_back=(TextView)findViewById(R.id.tv_champion_name_back);
		tv_champion_name=(TextView)findViewById(R.id.tv_champion_name);
		//我的排名
		tv_myself_rank=(TextView)findViewById(R.id.tv_myself_rank);
		//自己的头像
		head_myself_image=(CircleImageView) findViewById(R.id.head_myself_image);
		//我的步数
		tv_steps_myself=(TextView)findViewById(R.id.tv_steps_myself);
		//我的点赞的数量
		tv_zan_myself=(TextView) findViewById(R.id.tv_zan_myself);
		iv_zan_myself=(ImageView) findViewById(R.id.iv_zan_myself);
		lv_recorded = (MyListView) findViewById(R.id.lv_recorded);
		rankAdapter=new RankAdapter(this);
		// The request runs asynchronously; views are filled only inside its callback.
		showSportWalkRank();
		
		//更换封面
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The positive button closes this dialog and opens a sheet. The sheet's two
				// choices pass TAKE_PHOTO or PHOTOS, which onActivityResult switches on.
				MyDialogChangeBack.Builder dialogChangeBack=new MyDialogChangeBack.Builder(ExerciseRecordRankActivity.this, "更换封面", 0);
				dialogChangeBack.setPositiveButton(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new ActionSheetDialog(ExerciseRecordRankActivity.this).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) { // 拍照
										// Request code 1 selects the camera branch of
										// onActivityResult.
										ComponentInteractive.launchCamera(mBaseActivity, TAKE_PHOTO);
									}
								})
								.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {// 从相册选择
										// Request code 2 selects the gallery branch of
										// onActivityResult.
										ComponentInteractive.launchPhoto(mBaseActivity, PHOTOS);

									}
								}).show();
					}
				}).create().show();
			}
		});

	}
	
	/**
	 * 显示排行榜
	 */
	private void showSportWalkRank(){
		try {
			// Every path dismisses this loading view: the callback's end, or the catch below.
			showLoadingView(this);
			Map<String, String> map = new HashMap<String, String>();
			// The uid comes from the current login entity. The date is the intent's "date" extra
			// and is null if that extra is absent.
			map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			map.put("addDate",getIntent().getStringExtra("date"));
			HttpClientUtil.doPost(ExerciseRecordRankActivity.this,"https://api.example/interfaces/sport/showSportWalkRank", 
					map, new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					Log.i("TAG", String.valueOf(result));
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
						// When state is false, no view is touched, but the loading view is still
						// dismissed below.
						if (json.getBooleanValue("state")) {
							String strData = json.getString("data");
							JSONObject jsonData = JSONObject.parseObject(strData);
							// The list may be null when sportWalkViews is missing; the adapter
							// then shows no rows.
							List<RankEntity> rankentities =JSONArray.parseArray(jsonData.getString("sportWalkViews"),RankEntity.class);
							// The first entry of sportWalkViews is taken as the cover holder when
							// the list holds at least one element.
							if (rankentities != null && !rankentities.isEmpty()) {
								RankEntity entity = rankentities.get(0);
								//占领背景图像
								Glide.with(ExerciseRecordRankActivity.this).load(jsonData.getString("coverUrl")).thumbnail(0.5f).centerCrop().
								error(R.drawable.bg_default_img).crossFade().into(iv_back);
								//占领者头像
								Glide.with(ExerciseRecordRankActivity.this).load(entity.getPicture()).thumbnail(0.5f).centerCrop().
								error(R.drawable.sex_boy).crossFade().into(head_image_back);
								if (isChangeBack) {
									// Compares the two uids through their decimal strings, which
									// match exactly when the long values are equal. This branch
									// only ever enables the cover and never disables it.
									if (Long.toString(entity.getUid()).equals(Long.toString(RongYunUtil.getCurrentLoginReponseEntity(ExerciseRecordRankActivity.this).getUserinfo().getUid()))) {
										iv_back.setEnabled(true);
									}
								}
								//占领者名字
								tv_champion_name_back.setText(entity.getNickname()+ "占据封面");
								tv_champion_name.setText(entity.getNickname()+ "占据封面");
							}
							//自己的排行信息
							rankEntity=JSONObject.parseObject(jsonData.getString("mySportWorkView"), RankEntity.class);
							//自己的头像
							Glide.with(ExerciseRecordRankActivity.this).load(rankEntity.getPicture()).thumbnail(0.5f).centerCrop().
							error(R.drawable.sex_boy).crossFade().into(head_myself_image);
							//我的名字 
							head_myself_name.setText(rankEntity.getNickname());
							//自己的排名
							if (rankEntity.getRank()==-1) {
								// A rank of -1 from the server is shown as "0"; any other rank,
								// such as 12, is shown as is.
								tv_myself_rank.setText("0");
							}else {
								tv_myself_rank.setText(rankEntity.getRank()+"");
							}
							//自己的步数
							tv_steps_myself.setText(rankEntity.getStepCount()+"");
							//自己的点赞的数量
							tv_zan_myself.setText(rankEntity.getLikeCount()+"");
							// A likeMark of 1 means the current user has already liked this entry;
							// any other value shows the empty icon.
							if (rankEntity.getLikeMark()==1) {//您已对Ta点过赞
								iv_zan_myself.setImageResource(R.drawable.img_lishijilujiangpaizanhongxin);
							}else {
								iv_zan_myself.setImageResource(R.drawable.img_lishijilujiangpaizan);
							}
							// Replaces the adapter's list reference. The adapter is set and
							// refreshed on each successful response.
							rankAdapter.setData(rankentities);
							lv_recorded.setAdapter(rankAdapter);
							rankAdapter.notifyDataSetChanged();
						}
					} else {
						// A null result means the request produced no body; the toast is followed
						// by the same dismissal as the success path.
						NormalUtil.showToast(ExerciseRecordRankActivity.this, R.string.doclist_error);
					}
					dismissLoadingView();
				}
			});
		} catch (Exception e) {
			// Catches failures while building or sending the request, for example reading the
			// login uid.
			e.printStackTrace();
			dismissLoadingView();
		}
	
	}
	
	/**
	 * 对她的点赞
	 * @param isZan
	 * @param id
	 */
	public void likeSportWalkByUid(final boolean isZan,String id){
		// The caller has already updated likeMark, likeCount and the icon, so the screen does not
		// wait for this request.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(ExerciseRecordRankActivity.this).getUserinfo().getUid()));
			map.put("wId", id);
			String url;
			// Like and unlike share the uid and wId parameters; only the endpoint path differs.
			if (isZan) {
				url="sport/likeSportWalkByUid";
			}else {
				url="sport/unlikeSportWalkByUid";
			}
			
			HttpClientUtil.doPost(ExerciseRecordRankActivity.this,"https://api.example/interfaces/"+url, 
					map, new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
						json.getBooleanValue("state");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * 排行列表适配器
	 *
	 */
	class RankAdapter extends BaseAdapter{

		private Context context; 
		/**
		 * Holds the same entity objects the rows change when liked, so a toggled like survives
		 * when its view is recycled and bound again.
		 */
		private List<RankEntity> data;
		private LayoutInflater inflater;
		
		public RankAdapter(Context context) {
			this.context=context;
			inflater=LayoutInflater.from(context);
		}
		
		public void setData( List<RankEntity> sportRankEntities){
			data=sportRankEntities;
		}
		
		@Override
		public int getCount() {
			
			// A null list, which happens before the first response or when sportWalkViews is
			// missing, gives zero rows.
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates and caches the child views only for a new row. A recycled row keeps its
			// last styling, so every branch below sets visibility, colour, size and enabled state
			// again.
			if (convertView==null) {
				holder=new Holder();
				convertView=inflater.inflate(R.layout.activity_health_rank_item, null);
				holder.iv_medal=(ImageView) convertView.findViewById(R.id.iv_medal);
				holder.head_image=(CircleImageView) convertView.findViewById(R.id.head_image);
				holder.tv_ranking=(TextView) convertView.findViewById(R.id.tv_ranking);
				holder.tv_zan=(TextView)convertView.findViewById(R.id.tv_zan);
				holder.iv_zan=(ImageView)convertView.findViewById(R.id.iv_zan);
				holder.tv_steps=(TextView) convertView.findViewById(R.id.tv_steps);
				holder.head_name=(TextView) convertView.findViewById(R.id.head_name);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			final RankEntity entity=data.get(position);
			//显示头像
			Glide.with(ExerciseRecordRankActivity.this).load(entity.getPicture()).thumbnail(0.5f).centerCrop()
			.error(R.drawable.sex_boy).crossFade().into(holder.head_image);
			//排名
			final int rank=entity.getRank();
			// Rank 1 gets the first medal plus red name and step text at size 25. Ranks 2 and 3
			// get their medals. Any other rank, for example 7, hides the medal and shows "7" as
			// text.
			if (rank==1) {
				holder.iv_medal.setVisibility(View.VISIBLE);
				holder.tv_ranking.setVisibility(View.GONE);
				holder.iv_medal.setImageResource(R.drawable.img_lishijilujiangpai1);
				holder.head_name.setTextColor(0xffe12700); 
				holder.tv_steps.setTextColor(0xffe12700); 
				holder.tv_steps.setTextSize(25);
			}else {
				// Resets colour and size for every non-first row, because a recycled view may
				// still carry the red, enlarged style of rank 1.
				holder.head_name.setTextColor(getResources().getColor(R.color.black));
				holder.tv_steps.setTextColor(getResources().getColor(R.color.bg_title_bar));
				holder.tv_steps.setTextSize(15);
				if (rank==2) {
					holder.iv_medal.setVisibility(View.VISIBLE);
					holder.tv_ranking.setVisibility(View.GONE);
					holder.iv_medal.setImageResource(R.drawable.img_lishijilujiangpai2);
				}else if (rank==3) {
					holder.iv_medal.setVisibility(View.VISIBLE);
					holder.tv_ranking.setVisibility(View.GONE);
					holder.iv_medal.setImageResource(R.drawable.img_lishijilujiangpai3);
				}else {
					holder.iv_medal.setVisibility(View.GONE);
					holder.tv_ranking.setVisibility(View.VISIBLE);
					holder.tv_ranking.setText(rank+"");
				}
			}
			//名字
			holder.head_name.setText(entity.getNickname()); 
			//步数
			holder.tv_steps.setText(entity.getStepCount()+"");
			//获赞的数量
			holder.tv_zan.setText(entity.getLikeCount()+"");
			
			if (entity.getLikeMark()==1) {//您已对Ta点过赞
				holder.iv_zan.setImageResource(R.drawable.img_lishijilujiangpaizanhongxin);
			}else {
				holder.iv_zan.setImageResource(R.drawable.img_lishijilujiangpaizan);
			}
			
			//不能给自己点赞
			if (Long.toString(entity.getUid()).equals(Long.toString(RongYunUtil.getCurrentLoginReponseEntity(context).getUserinfo().getUid()))) {
				// A user's own row cannot be liked. Other rows are enabled explicitly, since a
				// recycled view may have been disabled.
				holder.iv_zan.setEnabled(false);
			}else {
				holder.iv_zan.setEnabled(true);
			}
			
			// A final copy lets the anonymous listener reach this row's views.
			final Holder holder2=holder;
			holder.iv_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads the state from the entity, not the icon. With likeCount 5 and likeMark
					// 0, one tap gives mark 1 and count 6 and sends a like; a second tap restores
					// mark 0 and count 5 and sends an unlike.
					if (entity.getLikeMark()==1) {//已经点赞再次点击取消点赞
						holder2.iv_zan.setImageResource(R.drawable.img_lishijilujiangpaizan);
						entity.setLikeMark(0);
						entity.setLikeCount(entity.getLikeCount()-1);
						likeSportWalkByUid(false, entity.getId()+"");
					}else {
						//没有点赞过,给他点赞
						holder2.iv_zan.setImageResource(R.drawable.img_lishijilujiangpaizanhongxin);
						entity.setLikeMark(1);
						entity.setLikeCount(entity.getLikeCount()+1);
						likeSportWalkByUid(true, entity.getId()+"");
					}
					//点赞的数量
					holder2.tv_zan.setText(entity.getLikeCount()+"");
				}
			});
			return convertView;
		}
		
		/**
		 * Stored in the row view's tag so recycled rows skip the findViewById lookups.
		 */
		class Holder{
			ImageView iv_medal;//奖牌
			CircleImageView head_image;//头像
			TextView tv_ranking;//第几名
			TextView tv_zan;//赞的数量
			ImageView iv_zan;//赞的图片
			TextView tv_steps;//步数
			TextView head_name;//人的名字
		}
		
	}

	
	 /**
	  *  更换榜首的封面
	  */
	 private void changeCover(){
			// The loading view shown here is dismissed at the end of the callback.
			showLoadingView(this);
			Map<String, String> map = new HashMap<String, String>();
			// When no path was found, the request is sent without a coverFile entry.
			if (picPath!=null) {
				map.put("coverFile", picPath);
			}
			HttpClientUtil.doPost2(ExerciseRecordRankActivity.this,"https://api.example/interfaces/sport/changeCover", 
					map, new HttpClientUtil.HttpCallBack() {
				@Override
				public void callBack(String result) {
					Log.i("TAG", String.valueOf(result));
					if (result != null) {
						JSONObject json = JSONObject.parseObject(result);
						String strData = json.getString("data");
						JSONObject.parseObject(strData);
						// On success a fixed toast is shown; otherwise the server's msg text is
						// displayed.
						if (json.getBooleanValue("state")) {
							Toast.makeText(ExerciseRecordRankActivity.this, "更换封面", Toast.LENGTH_SHORT).show();
						} else {
							NormalUtil.showToast(ExerciseRecordRankActivity.this, json.getString("msg"));
						}
					}
					dismissLoadingView();
				}
			});
	 }
	 
	 
		/**
		 * 返回的结果
		 */
		@SuppressLint("NewApi")
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Results other than RESULT_OK, such as a cancelled picker, fall through with no
			// change.
			super.onActivityResult(requestCode, resultCode, data);
			// 返回成功
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// 如果是直接从相册获取
				case PHOTOS:
					if (data != null) {
						ContentResolver resolver = getContentResolver();
						// 照片的原始资源地址
						Uri mImageCaptureUri = data.getData();
						if (mImageCaptureUri != null) {
							try {
								bitmap = MediaStore.Images.Media.getBitmap(
										resolver, mImageCaptureUri);
								// The copied, mutable bitmap is shown on the cover at once, before
								// the upload finishes. The decoded original stays in the bitmap
								// field.
								Bitmap mBitmap = bitmap.copy(bitmap.getConfig(), true);
								if (bitmap != null) {
									iv_back.setImageBitmap(mBitmap);
									// A failed lookup leaves picPath null: the request goes out without
									// the picture, and the server's answer is shown.
									picPath = null;
									try {
										// 保存图片的绝对路径
										// 文件的绝对路径
										String[] proj = {  MediaStore.Images.Media.DATA };
										// 查询多媒体数据库
										Cursor cursor =  managedQuery(mImageCaptureUri, proj, null, null, null);
										// 获得图片路径所在列的索引值
										int column_index = cursor
												.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
										// 将光标移至开头 ，这个很重要，不小心很容易引起越界
										cursor.moveToFirst();
										// First asks the content resolver for the DATA column of
										// the returned uri, reading the first row.
										picPath = cursor.getString(column_index);
										if (picPath==null) {
											// When that column is empty, the document id is split
											// on ':' and its second part is used as the _ID to
											// look up in the external images table.
											String wholeID = DocumentsContract.getDocumentId(mImageCaptureUri);
											// 使用':'分割
											String id = wholeID.split(":")[1];
											String[] column = { MediaStore.Images.Media.DATA };
											// where id=?
											String sel = MediaStore.Images.Media._ID + "=?";
											Cursor cursor1 = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													column, sel, new String[] { id }, null);
											int columnIndex = cursor1.getColumnIndex(column[0]);
											// When no row matches that id, picPath stays null.
											if (cursor1.moveToFirst()) {
												picPath = cursor1.getString(columnIndex);
											}
											cursor1.close();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The upload runs whether or not a path was found, as long as
									// the bitmap loaded.
									changeCover();
									Log.e("TAG", "相册if路径massPic路径-----" + picPath);
								}
							} catch (Exception e) {
		                       e.printStackTrace();
							}

						}
					} else {
						// A null intent from the gallery is only logged.
						Log.v("TAG", "相册data的值==：" + data);
					}
					break;
				case TAKE_PHOTO:
					// Reads the file path the camera was asked to save into; null means no path is
					// recorded and nothing happens.
					String fileName = ShareUtil.getCameraPhotoPath(this);
					if (fileName != null) {
						try {
							// Loads the photo from that file through ImageUtil; an IOException
							// skips the preview and the upload.
							bitmap = ImageUtil.revitionImageSizeBimp(fileName);
							Log.e("TAG", "拍照路径bitmap.isRecycled()-----" + (bitmap != null && bitmap.isRecycled()));
							if (bitmap != null) {
								Bitmap mBitmap = bitmap.copy(bitmap.getConfig(), true);
								iv_back.setImageBitmap(mBitmap);
								// For camera shots, the saved file path itself becomes the upload
								// path.
								picPath = fileName;
								changeCover();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;	
				}
			}
		}

}
