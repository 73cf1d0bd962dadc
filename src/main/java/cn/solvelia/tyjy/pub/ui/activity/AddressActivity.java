/*
 * Collects a shipping address through four text fields and three cascading spinners, validates it,
 * and posts it to the URL from getSaveUrl. Choosing a province runs showCities, which loads that
 * province's city array and then calls showCounties for the selected city; choosing a city reloads
 * the counties the same way. Each spinner keeps the array resource id it holds in its tag, so
 * setItems skips a reload when the same array comes again. Subclasses override getTitleText,
 * getSaveUrl and submit, and can set pendingCity and pendingCounty before a reload to preselect
 * names.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.solvelia.tyjy.helper.AjaxCallBack;
import cn.solvelia.tyjy.helper.AjaxStatus;
import cn.solvelia.tyjy.helper.FastHttp;
import cn.solvelia.tyjy.helper.JsonUtil;
import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.BaseActivity;
import cn.solvelia.tyjy.pub.util.RongYunUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增收货地址：收货人、手机号码、省/市/区县（三级联动）、详细地址、邮政编码，保存后回到地址列表。
 */
public class AddressActivity extends BaseActivity {

	protected EditText address_people_name, address_mobile, address_detailed, address_code;
	protected Spinner address_province, address_city, address_county;
	private TextView address_add;
	/** 每个省的城市表、每个省里各城市的区县表（资源id） */
	private TypedArray provinceCities, provinceCounties;
	/** 列表载入后要选中的城市、区县（修改地址时带入） */
	protected String pendingCity, pendingCounty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_address);
		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_text)).setText(getTitleText());
		ImageView img_backAdd = (ImageView) findViewById(R.id.img_backAdd);
		img_backAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		address_people_name = (EditText) findViewById(R.id.address_people_name);
		address_mobile = (EditText) findViewById(R.id.address_mobile);
		address_detailed = (EditText) findViewById(R.id.address_detailed);
		address_code = (EditText) findViewById(R.id.address_code);
		address_province = (Spinner) findViewById(R.id.address_province);
		address_city = (Spinner) findViewById(R.id.address_city);
		address_county = (Spinner) findViewById(R.id.address_county);
		address_add = (TextView) findViewById(R.id.address_add);
		address_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});

		// Both typed arrays are indexed by the province spinner's position. They stay open for the
		// activity's life and are recycled in onDestroy.
		provinceCities = getResources().obtainTypedArray(R.array.shop_province_cities);
		provinceCounties = getResources().obtainTypedArray(R.array.shop_province_counties);
		address_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		address_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCounties(address_province.getSelectedItemPosition(), position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Loads the provinces with no preselection and fills cities and counties for the first
		// province at once, so all three spinners hold data before any listener fires. A later
		// listener call that offers the same arrays is skipped by setItems.
		setItems(address_province, R.array.province_item, null);
		showCities(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the arrays obtained in initViews, which showCities and showCounties read, so
		// neither may be called after this.
		provinceCities.recycle();
		provinceCounties.recycle();
	}

	protected String getTitleText() {
		return "新增收货地址";
	}

	/** 选中第province个省：换上它的城市表 */
	protected void showCities(int province) {
		// pendingCity is used once and then cleared, so later province changes by the user fall
		// back to the first city.
		setItems(address_city, provinceCities.getResourceId(province, 0), pendingCity);
		pendingCity = null;
		// Reads the city position after setItems has set it, so the counties match the preselected
		// city or the first one. If the city array was unchanged, the user's chosen city is kept.
		showCounties(province, address_city.getSelectedItemPosition());
	}

	/** 选中第province个省的第city个城市：换上它的区县表 */
	protected void showCounties(int province, int city) {
		// Two-level lookup: each entry in provinceCounties is an array of per-city county array
		// ids. For province 2 and city 1 it opens the third entry's array and takes its second id.
		TypedArray cityCounties = getResources().obtainTypedArray(provinceCounties.getResourceId(province, 0));
		int counties = cityCounties.getResourceId(city, 0);
		// Recycled at once because only the int resource id is needed after this.
		cityCounties.recycle();
		setItems(address_county, counties, pendingCounty);
		pendingCounty = null;
	}

	/**
	 * 把字符串数组资源装进下拉框，选中名为select的一项（没有就选第一项）。
	 * 已经装着同一个数组时不动，保留用户的选择。
	 */
	protected void setItems(Spinner spinner, int arrayId, String select) {
		// The tag holds the id of the array last loaded. Returning early avoids setting a new
		// adapter, which would jump back to the first item. A pending selection is also ignored in
		// that case, which is why ChangeAddressActivity clears the tags first.
		if (Integer.valueOf(arrayId).equals(spinner.getTag())) {
			return;
		}
		String[] items = getResources().getStringArray(arrayId);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.shop_spinner_item, items);
		adapter.setDropDownViewResource(R.layout.shop_spinner_item);
		spinner.setTag(Integer.valueOf(arrayId));
		spinner.setAdapter(adapter);
		int position = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(select)) {
				position = i;
				break;
			}
		}
		spinner.setSelection(position);
	}

	/** 检查填写的内容，通过后提交 */
	private void saveAddress() {
		String name = address_people_name.getText().toString().trim();
		String mobile = address_mobile.getText().toString().trim();
		String detail = address_detailed.getText().toString().trim();
		String postCode = address_code.getText().toString().trim();
		// Checks run in order and stop at the first failure, so each tap shows at most one toast.
		// The mobile must be 11 digits starting with 1, and the post code exactly six digits.
		if (name.length() == 0) {
			Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
		} else if (!mobile.matches("1\\d{10}")) {
			Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (detail.length() == 0) {
			Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
		} else if (!postCode.matches("\\d{6}")) {
			Toast.makeText(this, "请填写正确的邮政编码", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The uid comes from the stored login response. The spinners are sent as their
			// displayed names, not as positions.
			params.put("uid", Long.toString(RongYunUtil.getCurrentLoginReponseEntity(this).getUserinfo().getUid()));
			params.put("name", name);
			params.put("mobile", mobile);
			params.put("province", address_province.getSelectedItem().toString());
			params.put("city", address_city.getSelectedItem().toString());
			params.put("county", address_county.getSelectedItem().toString());
			params.put("address", detail);
			params.put("postCode", postCode);
			submit(params);
		}
	}

	/** 提交的地址，修改地址时换成更新地址 */
	protected String getSaveUrl() {
		return "https://shop.example/interfaces/newshop/address/addAddress";
	}

	protected void submit(Map<String, String> params) {
		// The save button stays disabled until the callback runs, which blocks duplicate submits
		// while a request is in flight.
		address_add.setEnabled(false);
		showLoadingView(this);
		AjaxCallBack callBack = new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus sta) {
				dismissLoadingView();
				address_add.setEnabled(true);
				if (sta == null) {
					Toast.makeText(AddressActivity.this, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				Object object = new JsonUtil().initJson(sta.getContentAsString());
				if (object instanceof HashMap) {
					HashMap<String, Object> map = (HashMap<String, Object>) object;
					// Success needs a state value whose string form is "true", so both a boolean
					// and a string state are accepted. Otherwise the server's msg is shown, or a
					// default text.
					if (map.get("state") != null && map.get("state").toString().equals("true")) {
						Toast.makeText(AddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(AddressActivity.this,
								map.get("msg") != null ? map.get("msg").toString() : "保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AddressActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				}
			}
		};
		FastHttp.ajax(getSaveUrl(), params, callBack);
	}
}
