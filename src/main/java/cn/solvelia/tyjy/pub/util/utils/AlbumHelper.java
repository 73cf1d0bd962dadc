/*
 * Keeps one shared instance that queries the media store for images, newest modification first,
 * and groups the files that still exist by bucket id into ImageBucket objects holding ImageItem
 * paths. init must be called with a Context before the first list request so the ContentResolver
 * is set; otherwise the query fails inside the try and an empty list comes back. The result is
 * cached and rebuilt only on refresh or until a build succeeds. Because the map keeps insertion
 * order and rows arrive newest first, buckets are ordered by their newest image, and so are the
 * images within each bucket.
 */
package cn.solvelia.tyjy.pub.util.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机媒体库中的图片，按所在相册（文件夹）分组。
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	/** 相册ID -> 相册，按最近修改的图片排序 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set only after a build finishes without an exception, so a failed query is tried again on
	 * the next call.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	/**
	 * synchronized keeps creation of the single instance free of races; the list methods
	 * themselves are not synchronized.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The first Context wins, and later init calls keep the existing resolver.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 所有相册。refresh为false时使用上次读取的结果（若已读取过）。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list is returned each time, so callers can change it without touching the cache,
		// though the bucket objects inside are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so that a refresh does not add to the old buckets; if the query then
		// fails, the cache stays empty.
		bucketList.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// Rows that the media store still lists but whose file is gone are skipped.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String bucketId = cursor.getString(bucketIdIndex);
					// Keyed by bucket id rather than name, so two folders with the same display
					// name stay separate.
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						// The bucket name comes from that bucket's first and newest row.
						bucket.bucketName = cursor.getString(bucketNameIndex);
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					bucket.imageList.add(item);
					// count is kept equal to imageList.size().
					bucket.count++;
				}
			}
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
