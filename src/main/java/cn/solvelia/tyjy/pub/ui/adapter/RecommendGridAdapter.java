/*
 * Binds recommended-goods maps to cells of the recommend_grid_item layout, each showing a square
 * picture, name, intro, price and a capped sales count. The constructor works out the picture's
 * side length from the screen width, and setData supplies the list. getView fills each cell,
 * reusing views through a Holder kept in the tag. Tapping a cell opens SingleGoodsActivity with
 * that item's "id" value.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.ui.activity.SingleGoodsActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Side length in pixels of the square picture, set once in the constructor.
     */
    private int lengthWidth;

    public RecommendGridAdapter(Context context, int widthPixels) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Integer division, then 30 pixels off: a 1080-pixel width gives 360 - 30 = 330, and a
        // 1000-pixel width gives 333 - 30 = 303.
        this.lengthWidth = widthPixels / 3 - 30;
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.recommend_grid_item, null);
            holder.recommend_grid_goods_pic = (ImageView) convertView.findViewById(R.id.recommend_grid_goods_pic);
            holder.recommend_grid_goods_brand = (TextView) convertView.findViewById(R.id.recommend_grid_goods_brand);
            holder.recommend_grid_goods_name = (TextView) convertView.findViewById(R.id.recommend_grid_goods_name);
            holder.recommend_grid_goods_content = (TextView) convertView.findViewById(R.id.recommend_grid_goods_content);
            holder.recommend_grid_goods_price = (TextView) convertView.findViewById(R.id.recommend_grid_goods_price);
            holder.recommend_grid_goods_num = (TextView) convertView.findViewById(R.id.recommend_grid_goods_num);

            // The cast needs the picture's parent in the item layout to be a LinearLayout. The
            // size is set only when a cell is first inflated, and recycled cells keep it.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.recommend_grid_goods_pic.getLayoutParams();
            params1.width = lengthWidth;
            params1.height = lengthWidth;
            holder.recommend_grid_goods_pic.setLayoutParams(params1);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        final HashMap<String, Object> map = data.get(position);
        try {
            // A missing "preview" key throws here and is caught, so the cell still gets its text;
            // a failed load shows bg_default_img.
            Glide.with(context).load(map.get("preview").toString()).thumbnail(0.5f).error(R.drawable.bg_default_img)
                    .centerCrop().crossFade().into(holder.recommend_grid_goods_pic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.recommend_grid_goods_name.setText(map.get("name").toString());
        holder.recommend_grid_goods_content.setText(map.get("intro").toString());
        holder.recommend_grid_goods_price.setText("¥" + map.get("price").toString());

        // Sales above 99999 show as "99999+": 123456 shows "99999+" while 99999 shows as it is.
        // Text that is not an integer throws NumberFormatException.
        int sales = Integer.parseInt(map.get("sales").toString());
        if (sales <= 99999) {
            holder.recommend_grid_goods_num.setText(sales + "");
        } else {
            holder.recommend_grid_goods_num.setText("99999+");
        }

        // Each bind sets a new listener that replaces the old one, so a recycled cell opens the
        // item it now shows. The id is read from data when the cell is tapped, not when it is
        // bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, SingleGoodsActivity.class);
                intent.putExtra("id", data.get(position).get("id").toString());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    class Holder {
        ImageView recommend_grid_goods_pic;
        TextView recommend_grid_goods_brand;
        TextView recommend_grid_goods_name;
        TextView recommend_grid_goods_content;
        TextView recommend_grid_goods_price;
        TextView recommend_grid_goods_num;
    }

}
