/*
 * Backs a list of articles that can start with an image carousel header. When `data1` is non-null,
 * position 0 shows a view pager with one page and one dot per header entry, and positions 1..n
 * show rows from `data`. When `data1` is null, every position maps directly to `data`. `type`
 * selects the picture proportions, the row's collect/author text, the detail screen opened on
 * click, and the title passed to it from `arrayList`. The shared `imgPosition` field remembers the
 * selected carousel page, so a rebuilt header returns to the same page and dot.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.activity.ArticleActivity;
import cn.solvelia.tyjy.pub.ui.activity.SugarDetailsActivity;
import cn.solvelia.tyjy.pub.ui.views.DecoratorViewPager;
import cn.solvelia.tyjy.pub.ui.views.StrokeText;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Body rows; each map must hold `postTitle`, `postDescription`, `pageViewCount`,
	 * `postThumbnail` and `id`, plus `storeUpCount` when type is 2 or `postAuthor` otherwise,
	 * because `toString()` is called on each.
	 */
	private ArrayList<HashMap<String, Object>> data;
	//header-info
	private ArrayList<HashMap<String, Object>> data1;
	private MyApp myApp;
	private Context context;
	private int type;
	/**
	 * Index `type-1` is used as the detail title, so type 1 gives the first entry and type 7 the
	 * last.
	 */
	private ArrayList<String> arrayList;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private List<ImageView> images;
	private ArrayList<String> pidList;
	private ArrayList<String> articleNames;
	private List<View> views;
	/**
	 * Holds the position of the current `getView` call; body rows read `data.get(index-1)`.
	 */
	int index;//food_item position设置

	public ArticleAdapter(Context ctx, ArrayList<HashMap<String, Object>> list1, ArrayList<HashMap<String,Object>> list, int type) {
		context = ctx;
		myApp = (MyApp) ctx.getApplicationContext();
		inflater = LayoutInflater.from(ctx);
		data = list;
		data1 = list1;
		this.type = type;
		arrayList = new ArrayList<String>();
		arrayList.add("合理运动");
		arrayList.add("糖友食谱");
		arrayList.add("饮食百科");
		arrayList.add("早发现");
		arrayList.add("并发症的防与治");
		arrayList.add("药物治疗");
		arrayList.add("中药调养");
	}

	@Override
	public int getCount() {
		// With a header, one extra row is counted: three body items give 4 rows. A null `data`
		// gives 0 rows even when a header list exists.
		return (null == data) ? 0 : (null == data1 ? data.size() : data.size() + 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets the header type, and only when header data exists.
		if (null != data1) {
			if (position == 0) {
				return TYPE_1;
			}
		}
		return TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		int typestyle = getItemViewType(position);
		// A recycled view is reused only if it carries a holder tag; otherwise a new layout of the
		// needed type is inflated.
		if (null == convertView || (null != convertView && null == convertView.getTag())) {

			switch (typestyle) {
			case TYPE_1:
				holder = new Holder();
				//				表头
				convertView = inflater.inflate(R.layout.sugar_baike_item, null);
				holder.view_pager = (DecoratorViewPager) convertView.findViewById(R.id.view_pager);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.view_pager.getLayoutParams();
				layoutParams.width = myApp.widthPixels;
				if (2 == type || 3 == type) {
					// For type 2 or 3 the banner uses a 1242:410 ratio, else 1000:625; on a screen
					// 1080 pixels wide that gives 1080*410/1242 = 356 or 1080*625/1000 = 675
					// pixels high.
					layoutParams.height = layoutParams.width*410/1242;
				}else {
					layoutParams.height = layoutParams.width*625/1000;
				}
				holder.view_pager.setLayoutParams(layoutParams);
				holder.points_ll = (LinearLayout) convertView.findViewById(R.id.points_ll);
				holder.article_title = (StrokeText) convertView.findViewById(R.id.article_title);
				convertView.setTag(holder);
				break;
			case TYPE_2:
				//			表身
				holder = new Holder();
				convertView = inflater.inflate(R.layout.sugar_food_item, null);
				holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
				holder.food_pic = (ImageView) convertView.findViewById(R.id.food_pic);
				holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
				holder.food_collect = (TextView) convertView.findViewById(R.id.food_collect);
				holder.food_browse = (TextView) convertView.findViewById(R.id.food_browse);
				holder.food_title = (TextView) convertView.findViewById(R.id.food_title);
				LinearLayout.LayoutParams foodLayoutParams =  (LinearLayout.LayoutParams) holder.food_pic.getLayoutParams();
				// The picture takes 160/589 of the screen width with a 275:190 aspect; at 1080
				// wide that is 293 by 293*190/275 = 202 pixels.
				foodLayoutParams.width = myApp.widthPixels*160/589;
				foodLayoutParams.height = foodLayoutParams.width*190/275;
				holder.food_pic.setLayoutParams(foodLayoutParams);
				convertView.setTag(holder);
				break;
			default:
				break;
			}

		} else {
			switch (typestyle) {
			case TYPE_1:
				holder = (Holder) convertView.getTag();
				break;
			case TYPE_2:
				holder = (Holder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		index = position;
		switch (typestyle) {
		case TYPE_1:
			if (null != data1) {
				// The page, id, name and dot lists are rebuilt on every header bind, and the old
				// dots are removed first, so counts always match `data1.size()`.
				views = new ArrayList<View>();
				pidList = new ArrayList<String>();
				articleNames = new ArrayList<String>();
				images = new ArrayList<ImageView>();
				holder.points_ll.removeAllViews();
				for (int i = 0; i < data1.size(); i++) {
					holder.article_title.setText(data1.get(i).get("postTitle").toString());
					// 给LINERLAYOUT设置点  
					ImageView iv = new ImageView(context);
					iv.setPadding(12, 0, 0, 0);  
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);  
					ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(30, 30);  
					iv.setLayoutParams(Params);
					iv.setImageResource(R.drawable.goods_iv2); 
					holder.points_ll.addView(iv);
					images.add(iv);
					//给VIEWPAGER设置View  
					LayoutInflater lf=LayoutInflater.from(context); 
					View view=lf.inflate(R.layout.goods_image ,null); 

					ImageView goods_pager_image = (ImageView)view.findViewById(R.id.goods_pager_image);
					views.add(view);
					String path = data1.get(i).get("postPreview").toString();
					pidList.add(data1.get(i).get("id").toString());
					articleNames.add(data1.get(i).get("postTitle").toString());
					try {
						Glide.with(context).load(path).thumbnail(0.5f).error(R.drawable.bg_default_img).centerCrop().crossFade().into(goods_pager_image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A single header entry needs no page indicator, so the dots are hidden.
				if (data1.size() == 1) {
					holder.points_ll.setVisibility(View.GONE);
				}else {
					holder.points_ll.setVisibility(View.VISIBLE);
				}
				holder.view_pager.setAdapter(new MyPagerAdapter(context, views, pidList));
				// `imgPosition` is the last page reported by `MyOnPageChangeListener`. The pager,
				// the filled dot and the title are restored to that page, and the title replaces
				// the one set inside the loop.
				holder.view_pager.setCurrentItem(imgPosition);

				holder.view_pager.setOnPageChangeListener(new MyOnPageChangeListener(images, articleNames, holder.article_title));
				images.get(imgPosition).setImageResource(R.drawable.goods_iv1);
				holder.article_title.setText(articleNames.get(imgPosition));
			}
			break;
		case TYPE_2:
			// Both cases read `data.get(position)` without a header and `data.get(position-1)`
			// with one; for example, with a header, position 1 shows `data[0]`.
			if (null == data1) {
				++index;
			}
			holder.food_name.setText(data.get(index-1).get("postTitle").toString());
			holder.food_title.setText(data.get(index-1).get("postDescription").toString());
			if (2 == type) {
				holder.food_collect.setText(data.get(index-1).get("storeUpCount").toString()+"人收藏");
			}else {
				holder.iv_type.setImageResource(R.drawable.articleauthor);
				holder.food_collect.setText("作者:"+data.get(index-1).get("postAuthor").toString());
			}
			holder.food_browse.setText(data.get(index-1).get("pageViewCount").toString()+"人浏览");
			try {
				Glide.with(context).load(data.get(index-1).get("postThumbnail").toString()).thumbnail(0.5f).error(R.drawable.bg_default_img).crossFade().into(holder.food_pic);
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = null;
					if (2 == type) {
						intent = new Intent(context, SugarDetailsActivity.class);
					}else {
						intent = new Intent(context, ArticleActivity.class);
					}
					// For type 2 a row opens `SugarDetailsActivity`, and any other type opens
					// `ArticleActivity`; `pid` uses the same header offset as the displayed row.
					intent.putExtra("title", arrayList.get(type-1));

					if (null == data1) {
						intent.putExtra("pid", data.get(position).get("id").toString());
					}else {
						intent.putExtra("pid", data.get(position-1).get("id").toString());
					}
					context.startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Caches the views of either layout; only the fields for the inflated type are filled, and the
	 * rest stay null.
	 */
	class Holder {
		ImageView iv_type;
		ImageView food_pic;
		TextView food_name;
		TextView food_title;
		TextView food_collect;
		TextView food_browse;
		StrokeText article_title;
		//view-pageer
		LinearLayout points_ll;
		DecoratorViewPager view_pager;
	}

	/**
	 * Written by the page-change listener and read when the header is rebound, so it must stay
	 * below the number of header entries.
	 */
	private int imgPosition = 0;
	/**
	 * Pages are the views inflated in `getView`; `strings` holds each page's article id at the
	 * same index.
	 */
	class MyPagerAdapter extends PagerAdapter {
		Context context;
		List<View> views;
		ArrayList<String> strings;
		public MyPagerAdapter(Context ctx) {
			super();
		}

		public MyPagerAdapter(Context ctx, List<View> views, ArrayList<String> strings) {
			super();
			context = ctx;
			this.views = views;
			this.strings = strings;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = views.get(position);  
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = null;
					if (2 == type) {
						intent = new Intent(context, SugarDetailsActivity.class);
					}else {
						intent = new Intent(context, ArticleActivity.class);
					}
					intent.putExtra("title", arrayList.get(type -1));
					intent.putExtra("pid", strings.get(position));
					context.startActivity(intent);
				}
			});
			// Each page view is inserted at child index 0 and returned as its own key, which is
			// why `isViewFromObject` compares by identity.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager recreate its pages whenever its data
			// set is reported as changed.
			return POSITION_NONE;
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		List<ImageView> mImageViews;
		TextView textView;
		ArrayList<String> mArticleNames;

		public MyOnPageChangeListener(List<ImageView> imageViews, ArrayList<String> articleNames, TextView textTextView) {
			mImageViews = imageViews;
			mArticleNames = articleNames;
			textView = textTextView;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Records the page, resets every dot to the empty image and fills only the selected
			// one, then shows that page's article title.
			imgPosition = position;
			for(ImageView image: mImageViews) {  
				image.setImageResource(R.drawable.goods_iv2);  
			}  
			mImageViews.get(position).setImageResource(R.drawable.goods_iv1);  
			textView.setText(mArticleNames.get(position));
		}  
	} 
}
