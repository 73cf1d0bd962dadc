/*
 * Reuses the AddressActivity form for editing. After the parent's onCreate has built the views, it
 * fills the fields from intent extras, selects the saved province, city and county by name, and
 * adds the id extra to the request sent to the update URL.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.solvelia.tyjy.pub.R;

import java.util.Map;

/**
 * 修改收货地址：表单同新增地址，打开时填入地址列表带来的
 * id, province, city, county, address, postCode, mobile, name，保存时按id更新。
 */
public class ChangeAddressActivity extends AddressActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		address_people_name.setText(intent.getStringExtra("name"));
		address_mobile.setText(intent.getStringExtra("mobile"));
		address_detailed.setText(intent.getStringExtra("address"));
		address_code.setText(intent.getStringExtra("postCode"));

		// 选中原来的省，再按名字选中它的市和区县
		String[] provinces = getResources().getStringArray(R.array.province_item);
		for (int i = 0; i < provinces.length; i++) {
			// If no province matches the extra, the form keeps the first province and its lists.
			if (provinces[i].equals(intent.getStringExtra("province"))) {
				pendingCity = intent.getStringExtra("city");
				pendingCounty = intent.getStringExtra("county");
				// Clearing the tags forces setItems to reload even if the same array is already
				// shown, so the pending names get applied.
				address_city.setTag(null);
				address_county.setTag(null);
				// 选中省份时监听可能马上换上城市表（已换上的表不再重装）
				address_province.setSelection(i);
				showCities(i);
				break;
			}
		}
	}

	@Override
	protected String getTitleText() {
		return "修改收货地址";
	}

	@Override
	protected String getSaveUrl() {
		return "https://shop.example/interfaces/newshop/address/updateAddress";
	}

	@Override
	protected void submit(Map<String, String> params) {
		params.put("id", getIntent().getStringExtra("id"));
		super.submit(params);
	}
}
