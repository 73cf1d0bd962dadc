/*
 * Keeps a local SQLite database file with two tables: clock, holding an id and a name, and video,
 * holding an id, picture, name, difficulty, duration and add time. Callers store rows with the two
 * insert methods and read them back with findClock and selectVideos. Each data method opens the
 * database itself and closes it on its normal return path, so no connection is held between calls.
 * SQLiteOpenHelper runs onCreate to build both tables the first time the file is opened; the
 * version stays at 1, and onUpgrade only prints a message.
 */
package cn.solvelia.tyjy.pub.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.solvelia.tyjy.pub.entity.SportVideosEntity;
import cn.solvelia.tyjy.pub.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelperDrugs extends SQLiteOpenHelper {
    /**
     * Both tables use _id as INTEGER PRIMARY KEY, so the ids callers pass become the row ids, and
     * inserting an id that already exists fails.
     */
    private static final String SQL_CLOCK = "create table clock(_id INTEGER PRIMARY KEY,name text)";
    private static final String SQL_VIDEO = "create table video(_id INTEGER PRIMARY KEY,picture text,name text,degreeOfDifficulty text,duration INTEGER,addTime text)";

    /**
     * Passed to SQLiteOpenHelper. Raising it is what makes onUpgrade run on existing files, while
     * onCreate runs only when the file does not exist yet.
     */
    private static final int VERSION = 1;
    /**
     * Kept so selectVideos can build a second helper over the same file.
     */
    private Context mContext;

    public DatabaseHelperDrugs(Context context) {
        // The file name decides which database this helper opens. Opening happens on the first
        // getWritableDatabase or getReadableDatabase call, not here.
        super(context, "bas_drugs.db", null, VERSION);
        this.mContext = context;
    }

    /**
     * Runs only when the database file is first created. A table added here alone will not appear
     * in files that already exist, because onCreate does not run for them again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("create a database");
        db.execSQL(SQL_CLOCK);
        db.execSQL(SQL_VIDEO);
    }

    /**
     * Only logs, so raising VERSION leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("upgrade database");
    }

    /**
     * Inserts one clock row per map, reading its "id" and "name" keys. The statements are not
     * wrapped in a transaction, so if one throws, for example on a repeated id, the rows before it
     * stay stored. An empty list inserts nothing, and the method returns 1 whenever it completes.
     */
    public int insterClock(ArrayList<HashMap<String, Object>> hashMaps) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "insert into clock(_id,name)values(?,?)";
        for (int i = 0; i < hashMaps.size(); i++) {
            db.execSQL(sql, new Object[]{
                    hashMaps.get(i).get("id"),
                    hashMaps.get(i).get("name")});
        }
        db.close();
        return 1;
    }

    /**
     * Collects the _id of every clock row whose name equals the argument exactly, and returns an
     * empty list when none match. Column 0 is _id, which is read as a string and parsed back to an
     * int.
     */
    public ArrayList findClock(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        Cursor cursor = db.rawQuery("select * from clock where name=?", new String[]{name});
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            arrayList.add(Integer.parseInt(id));
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    /**
     * Matches rows by name, not by id, and deletes all of them. Returns 0 if execSQL throws and 1
     * otherwise, so matching no rows still returns 1.
     */
    public int deltClockById(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM clock WHERE name=?", new String[]{name});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        db.close();
        return 1;
    }

    /**
     * Inserts one video row per entity, in list order. Each insert has its own try, so a row that
     * fails, such as one whose id already exists or whose getAddTime is null, is logged and
     * skipped while the rest still go in. A null or empty list inserts nothing, and the result is
     * always 1.
     */
    public int insterVideo(List<SportVideosEntity> findVideosList) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "insert into video(_id,picture,name,degreeOfDifficulty,duration,addTime)values(?,?,?,?,?,?)";
        if (findVideosList != null && findVideosList.size() > 0) {
            for (int i = 0; i < findVideosList.size(); i++) {
                try {
                Log.i("info","id......"+findVideosList.get(i).getId());
                    // Values must follow the column order of the insert statement: videoPreview
                    // goes into picture and title into name. addTime is stored as its string form,
                    // which selectVideos later reads back with Long.valueOf.
                    db.execSQL(sql, new Object[]{
                            findVideosList.get(i).getId(),
                            findVideosList.get(i).getVideoPreview(),
                            findVideosList.get(i).getTitle(),
                            findVideosList.get(i).getDegreeOfDifficulty(),
                            findVideosList.get(i).getDuration(),
                            findVideosList.get(i).getAddTime().toString()});
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("info","i.....存住失败");
                }
            }
        }
        db.close();
        return 1;
    }

    /**
     * Returns the videos whose name contains keyName, using LIKE with % on both sides; a key of
     * "run" becomes the pattern %run%. Any % or _ inside the key also act as wildcards. When
     * StringUtil.isTrimEmpty reports the key empty, no query runs and the list comes back empty.
     */
    public List selectVideos(String keyName) {
        // Reads through a new helper built on the stored context rather than through this
        // instance; both helpers open the same database file.
        DatabaseHelperDrugs databaseHelperDrugs = new DatabaseHelperDrugs(mContext);
        SQLiteDatabase sqliteDatabase = databaseHelperDrugs.getReadableDatabase();
        Cursor cursor = null;
        if (!StringUtil.isTrimEmpty(keyName)) {
            cursor = sqliteDatabase.rawQuery("select * from video where name like ?", new String[]{"%" + keyName + "%"});
            Log.i("TAG", "进入查询");
        }
        List<SportVideosEntity> videos = new ArrayList<SportVideosEntity>();
        Log.i("TAG", "进入查询" + cursor);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                Log.i("TAG", "进入查询" + cursor.getString(2));
                SportVideosEntity entity   = new SportVideosEntity();
                // Columns are read by position, in the order the video table was created: 0 _id, 1
                // picture, 2 name, 3 degreeOfDifficulty, 4 duration, 5 addTime. addTime must hold
                // a decimal long string, or Long.valueOf throws.
                entity.setId(Integer.parseInt(cursor.getString(0)));
                entity.setVideoPreview(cursor.getString(1));
                entity.setTitle(cursor.getString(2));
                entity.setDegreeOfDifficulty(cursor.getString(3));
                entity.setDuration(cursor.getInt(4));
                entity.setAddTime(Long.valueOf(cursor.getString(5)));
                videos.add(entity);
            }
            cursor.close();
            sqliteDatabase.close();
            return videos;
        } else {
            sqliteDatabase.close();
            return videos;
        }
    }
}
