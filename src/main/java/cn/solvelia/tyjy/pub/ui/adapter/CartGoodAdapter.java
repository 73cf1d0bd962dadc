/*
 * Binds a list of string-keyed maps to rows of the shop_cart_item layout, one map per row. setData
 * hands over the list, getCount sizes the list from it, and getView fills each row from the map at
 * that position. Row views are reused through a Holder stored as the view's tag. Each row shows a
 * thumbnail, the name, the "goodsid" value, the unit price, and that price multiplied by the
 * "goodsid" value.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class CartGoodAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String, Object>> data;

    public CartGoodAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list reference only and does not call notifyDataSetChanged, so the list redraws
     * only when something else asks it to.
     */
    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks getView for no rows before setData has
        // run.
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
        final Holder holder;
        // Lookups run only when a new row is inflated; a recycled row already carries its Holder
        // in its tag, so each row view is searched once.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.shop_cart_item, null);
            holder.iv_isdel = (ImageView) convertView.findViewById(R.id.iv_ischoose);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.cart_goods_miss = (ImageView) convertView.findViewById(R.id.cart_goods_miss);
            holder.cart_goods_ad = (ImageView) convertView.findViewById(R.id.cart_goods_ad);
            holder.cart_goods_name = (TextView) convertView.findViewById(R.id.cart_goods_name);
            holder.cart_goods_num = (TextView) convertView.findViewById(R.id.cart_goods_num);
            holder.cart_goods_price = (TextView) convertView.findViewById(R.id.cart_goods_price);
            holder.cart_goods_total_price = (TextView) convertView.findViewById(R.id.cart_goods_total_price);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        HashMap<String, Object> map = data.get(position);
        // A missing "thumbnail" key throws in toString and is caught here, and this call leaves
        // the image view alone; the text fields below have no such guard.
        try {
            Glide.with(context).load(map.get("thumbnail").toString()).thumbnail(0.5f).error(R.drawable.bg_default_img)
                    .centerCrop().crossFade().into(holder.iv_goods);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.cart_goods_name.setText(map.get("name").toString());
        holder.cart_goods_num.setText(map.get("goodsid").toString());
        holder.cart_goods_price.setText("¥" + map.get("price").toString());

        // Both values are parsed as doubles from their string forms, so a price of "12.5" and a
        // "goodsid" of "2" show "¥25.0"; non-numeric text throws NumberFormatException.
        double totla_price = Double.parseDouble(map.get("price").toString())
                * Double.parseDouble(map.get("goodsid").toString());
        holder.cart_goods_total_price.setText("¥" + totla_price);

        holder.cart_goods_miss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    class Holder {
        public ImageView iv_isdel;
        ImageView iv_goods;
        ImageView cart_goods_miss;
        ImageView cart_goods_ad;
        TextView cart_goods_name;
        TextView cart_goods_num;
        TextView cart_goods_price;
        public TextView cart_goods_total_price;

    }

}
