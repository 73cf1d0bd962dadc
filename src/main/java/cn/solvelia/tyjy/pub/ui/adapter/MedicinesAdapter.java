/*
 * Fills shop_cart_item rows from string-keyed maps in the same way as the cart adapter. setData
 * hands over the list, getCount sizes it, and getView binds each row through a Holder kept in the
 * row's tag. Each row shows the thumbnail, the name, the "goodsid" value, the unit price, and the
 * price times the "goodsid" value.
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

public class MedicinesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String, Object>> data;

    public MedicinesAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is kept, with no change notification, so later edits to the same list
     * show up on the next redraw.
     */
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Child views are looked up once, when a row is inflated, and are read back from the tag
        // after that.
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
        // This load is not wrapped in a try block and asks for no reduced-size preview, so a
        // missing "thumbnail" key throws a NullPointerException out of getView.
        Glide.with(context).load(map.get("thumbnail").toString()).error(R.drawable.bg_default_img).centerCrop()
                .crossFade().into(holder.iv_goods);
        holder.cart_goods_name.setText(map.get("name").toString());
        holder.cart_goods_num.setText(map.get("goodsid").toString());
        holder.cart_goods_price.setText("¥" + map.get("price").toString());

        // The price is multiplied by the "goodsid" value, both parsed as doubles: "8" and "3" give
        // 24.0, shown as "¥24.0".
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
