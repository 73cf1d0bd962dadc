/*
 * Binds sport videos into list rows showing a preview image, title, difficulty rating, duration
 * and release date. Tapping a row opens TodaySportFollowMeActivity with the video id. Rows are
 * recycled through a Holder kept in the view tag, and the preview size is set once, when a row is
 * first inflated.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.SportVideosEntity;
import cn.solvelia.tyjy.pub.ui.activity.TodaySportFollowMeActivity;
import cn.solvelia.tyjy.pub.util.application.MyApp;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SportVideosAdapter extends BaseAdapter {
    private List<SportVideosEntity> data;
    private LayoutInflater inflater;
    private Context context;
    private MyApp myApp;
    public SportVideosAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The application context is cast to MyApp so getView can read the screen width in
        // widthPixels.
        myApp = (MyApp) context.getApplicationContext();
    }

    public void setData(List<SportVideosEntity> videos) {
        data = videos;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.activity_video_list_item, null);
            holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
            // The preview takes a third of the screen width minus 20 px, and its height is two
            // thirds of that width. For example, 1080 gives 340 × 226. This runs only on first
            // inflate, so recycled rows keep their size.
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) holder.img_video.getLayoutParams();
            layoutParams.width =(myApp.widthPixels/ 3 - 20);
            layoutParams.height = (layoutParams.width * 2 / 3);
            holder.img_video.setLayoutParams(layoutParams);
            holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
            holder.video_question1 = (RatingBar) convertView.findViewById(R.id.video_question1);
            holder.video_time = (TextView) convertView.findViewById(R.id.video_time);
            holder.video_release_time = (TextView) convertView.findViewById(R.id.video_release_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final SportVideosEntity entity = data.get(position);
        try {
            //显示视频预览图
            Glide.with(context).load(entity.getVideoPreview()).thumbnail(0.5f).error(R.drawable.bg_default_img).centerCrop().crossFade().into(holder.img_video);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The difficulty string is parsed as a float for the rating bar; a non-numeric value
        // throws NumberFormatException.
        holder.video_question1.setRating(Float.parseFloat(entity.getDegreeOfDifficulty()));


        // Splits the duration in seconds into minutes and seconds and drops the seconds part when
        // zero. For example, 125 shows 2分5秒 and 120 shows 2分.
        int videoTime = entity.getDuration();
        int minutes=videoTime/60;
        int second=videoTime%60;
        if (second!=0){
            holder.video_time.setText(minutes+"分"+second+"秒");
        }else {
            holder.video_time.setText(minutes+"分");
        }

        // addTime is treated as epoch milliseconds and shown as year-month-day in the device's
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date(entity.getAddTime()));
        holder.video_name.setText(entity.getTitle());
        holder.video_release_time.setText(date);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,TodaySportFollowMeActivity.class);
                // The video id is passed as a string extra under "id".
                intent.putExtra("id",entity.getId()+"");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView img_video;
        TextView video_name;
        RatingBar video_question1;
        TextView video_time;
        TextView video_release_time;
    }

}
