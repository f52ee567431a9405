/*
 * Screen for entering a shipping address's receiver, phone, community and floor, either blank when
 * the intent has no extras or prefilled from them. Tapping the community row opens MapActivity,
 * and the "mode" model it returns supplies the coordinates, zipcode, province and city used on
 * save. Saving first checks the fields and then reverse-geocodes the model's coordinates with the
 * Baidu GeoCoder. The geocoder's callback builds a signed parameter map and passes it to
 * submitAddress, which posts it and finishes with RESULT_OK when the flag is "1". The loading
 * dialog is shown before the lookup and dismissed when the lookup fails or the request completes.
 */
package com.obtavel.shop.buy.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.util.ApiSigner;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.baiduapi.MapActivity;
import com.obtavel.shop.buy.model.ShipAddressMode;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.view.LoadingDialog;
import com.obtavel.shop.view.ToastUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货地址界面
 */

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backView;
	private TextView titleView, saveView, communityView;
	private EditText receiverEdit, phoneEdit, floorEdit;
	private LinearLayout communityLayout;
	/**
	 * Stays true only when the launching intent carries no extras; it picks the title and makes a
	 * save send addressId and isDefault as "0".
	 */
	private boolean isNewAddress = true; // 是否为新增收货地址
	/**
	 * Replaced by the MapActivity result in onActivityResult; saveAddress reads coordinates,
	 * zipcode, province and city from it.
	 */
	private ShipAddressMode address; // 收货地址数据
	private LoadingDialog loadingDialog;
	/**
	 * Copied from the extras; trueName and mobile only prefill the form when isOldAddress is set,
	 * and addressId then replaces the model's id on save.
	 */
	private String trueName, mobile, addressId;
	/**
	 * isOldAddress limits prefilling to name and phone and makes a successful save return the
	 * server's addressId; isDefault is cleared after a successful save.
	 */
	private boolean isOldAddress, isDefault;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address);
		// Any extras at all, even without "mode", switch the screen into edit mode.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isNewAddress = false;
			address = (ShipAddressMode) extras.getSerializable("mode");
			trueName = extras.getString("Truename", "");
			mobile = extras.getString("Mobile", "");
			addressId = extras.getString("AddressId", "");
			isOldAddress = extras.getBoolean("OldAddress", false);
			isDefault = extras.getBoolean("IsDef", false);
		}
		// initViews must run before fillFields, which writes into the views it looks up.
		initViews();
		fillFields();
		loadingDialog = new LoadingDialog(EditAddressActivity.this);
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		if (isNewAddress) {
			titleView.setText(getString(R.string.shipping_address_add));
		} else {
			titleView.setText(getString(R.string.shipping_address_edit));
		}
		saveView = (TextView) findViewById(R.id.option);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText(getString(R.string.personal_save));
		saveView.setTextColor(getResources().getColor(R.color.red_light));
		saveView.setOnClickListener(this);
		receiverEdit = (EditText) findViewById(R.id.edit_address_receiver);
		phoneEdit = (EditText) findViewById(R.id.edit_address_phone);
		floorEdit = (EditText) findViewById(R.id.edit_address_floor);
		communityView = (TextView) findViewById(R.id.edit_address_community);
		communityLayout = (LinearLayout) findViewById(R.id.edit_address_community_layout);
		communityLayout.setOnClickListener(this);
	}

	/**
	 * isOldAddress takes precedence, so community and floor stay empty even when a model was also
	 * passed.
	 */
	private void fillFields() {
		if (isOldAddress) {
			receiverEdit.setText(trueName);
			phoneEdit.setText(mobile);
		} else if (address != null) {
			receiverEdit.setText(address.getTruename());
			phoneEdit.setText(address.getMobile());
			communityView.setText(address.getAddress());
			floorEdit.setText(address.getDoorplate());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.option:// 保存
			saveAddress();
			break;
		// Without a model the map opens with no extras; with one it gets the model, a city name
		// and the stored coordinates.
		case R.id.edit_address_community_layout: {
			Intent intent = new Intent(this, MapActivity.class);
			if(address!=null){
				intent.putExtra("mode", address);
				String cityName = address.getCityName();
				String[] mun = new String[] { "北京", "上海", "重庆", "天津" };
				String[] municipality = getResources().getStringArray(
						R.array.municipality);
				// The province name replaces the city name when it equals, at the same index,
				// either the built-in name or the entry of R.array.municipality; otherwise the
				// model's city name is passed.
				for (int i = 0; i < mun.length; i++) {
					if (address.getProvinceName().trim().equals(mun[i])
							|| address.getProvinceName().trim()
									.equals(municipality[i])) {
						cityName = address.getProvinceName();
					}
				}
				intent.putExtra("cityName", cityName);
				intent.putExtra("isSearch", true);
				intent.putExtra("lat", address.getCoordinate_lat());
				intent.putExtra("lng", address.getCoordinate_lng());
				LogUtils.printLog("EditAddressActivity", "onClick: ===lat="+address.getCoordinate_lat()+"==lng="+address.getCoordinate_lng());
			}
			// onActivityResult does not check request code 0, only the result code.
			startActivityForResult(intent, 0);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Fields are URL-encoded for the signed parameter string, which ApiSigner decodes again.
	 */
	private void saveAddress() {
		final String userId = UserSession.getUserId(EditAddressActivity.this);
		// Fields start empty, so if encoding throws, the swallowed exception leaves them empty and
		// the checks below stop the save.
		String userName = "";
		String mobile = "";
		String address = "";
		String doorplate = "";
		try {
			userName = Uri.encode(receiverEdit.getText().toString()
					.trim());
			mobile = Uri.encode(phoneEdit.getText().toString().trim());
			address = Uri.encode(communityView.getText().toString()
					.trim());
			doorplate = Uri.encode(floorEdit.getText().toString().trim());
		} catch (Exception e) {
		}
		// Checks run in order receiver, phone, community, floor, and only the first empty field is
		// reported. A community without coordinates (an address saved before the map picker) counts
		// as empty, so it is picked on the map again.
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.showToast(EditAddressActivity.this,
					getString(R.string.edit_address_receiver_please));
		} else if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(EditAddressActivity.this,
					getString(R.string.edit_address_phone_please));
		} else if (TextUtils.isEmpty(address) || TextUtils.isEmpty(this.address.getCoordinate_lat())) {
			ToastUtil.showToast(
					EditAddressActivity.this,
					getString(R.string.edit_address_fill)
							+ getString(R.string.edit_address_community));
		} else if (TextUtils.isEmpty(doorplate)) {
			ToastUtil.showToast(EditAddressActivity.this,
					getString(R.string.edit_address_fill)
							+ getString(R.string.edit_address_floor));
		} else {
			// One-element arrays let the anonymous listener overwrite zipcode, province and city
			// while the variables stay final.
			final String[] zipcode = {this.address.getZipcode()};
			final String[] provinceName = {this.address.getProvinceName()};
			final String[] cityName = {this.address.getCityName()};
			final String finalUserName = userName;
			final String finalMobile = mobile;
			final String finalAddress = address;
			final String finalDoorplate = doorplate;

			final String coordinate_lng = this.address.getCoordinate_lng();
			final String coordinate_lat = this.address.getCoordinate_lat();

			LogUtils.printLog("EditAddressActivity", "save: ===address=" + "" +
							"zipcode" + zipcode[0] + "provinceName" + provinceName[0] +
							"cityName" + cityName[0] + "address" + address);
			String addressIds;
			String isDefault;
			// A new address sends "0" for both id and default flag, an edit sends the model's
			// values, and isOldAddress then substitutes the AddressId extra.
			if (isNewAddress) {
				addressIds = "0";
				isDefault = "0";
			} else {
				isDefault = this.address.getIsDefault();
				addressIds = this.address.getAddressId();
			}
			if (isOldAddress) {
				addressIds = addressId;
			}
			final String addressId = addressIds;

			// The IsDef extra forces "1" until a save succeeds, so a retry after a failed save still
			// sends it.
			if (EditAddressActivity.this.isDefault) {
				isDefault = "1";
			}
			final String cIsDefault = isDefault;
			
			loadingDialog.show();
			// The model holds coordinates as strings; the latitude was checked non-empty above
			// before parsing.
			LatLng llBDMC = new LatLng(Double.parseDouble(coordinate_lat),
					Double.parseDouble(coordinate_lng));
			
			// 根据地理坐标到地理编码
			final GeoCoder geoCoder = GeoCoder.newInstance();
			ReverseGeoCodeOption option = new ReverseGeoCodeOption();
			option.location(llBDMC);
			geoCoder.reverseGeoCode(option);
			geoCoder
					.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

						@Override
						public void onGetReverseGeoCodeResult(
								ReverseGeoCodeResult result) {
							// The coder is destroyed on its first result, so each save creates a
							// fresh one.
							geoCoder.destroy();
							ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
							// A failed lookup has no address: nothing is sent and the save fails.
							if (addressDetail == null) {
								loadingDialog.dismiss();
								ToastUtil.showToast(EditAddressActivity.this,
										getString(R.string.shipping_address_save_fail));
								return;
							}
							cityName[0] = addressDetail.city;
							provinceName[0] = addressDetail.province;
							// 北京，上海 等直辖市取值特殊处理
							if (cityName[0].equals(provinceName[0])) {
								// Example: city and province both returned as the same
								// municipality name, district "Y", so "Y" is sent as cityName.
								cityName[0] = addressDetail.district;
							}
							LogUtils.printLog("EditAddressActivity", "onGetReverseGeoCodeResult: ===addressDetail=" + "" +
									"cityName" + addressDetail.city + "district" + addressDetail.district +
									"province" + addressDetail.province + "street" + addressDetail.street);
							
							List<PoiInfo> poiList = result.getPoiList();
							// The zipcode is taken from the first POI; with none nearby the model's
							// zipcode stays.
							if (poiList != null && !poiList.isEmpty()) {
								PoiInfo poiInfo = poiList.get(0);
								zipcode[0] = poiInfo.postCode;
							}

							// Typed values were URL-encoded above; the rest are joined as they are.
							String params = "userId=" + userId + "&userName="+finalUserName
									+"&mobile="+finalMobile+"&address="+finalAddress+"&doorplate="+finalDoorplate+"&zipcode="
									+ zipcode[0] + "&provinceName=" + provinceName[0] + "&cityName="
									+ cityName[0] + "&addressId=" + addressId+"&isDefault="+cIsDefault
									+"&coordinate_lng="+coordinate_lng+"&coordinate_lat="+coordinate_lat;
							// The joined string is signed with the saveAddress method name and no
							// extra argument; the returned map is what submitAddress posts.
							Map<String, String> map = ApiSigner.buildSignedParams(params,
									"ShopApp.My.AddressManage.saveAddress",
									null);
							LogUtils.printLog("EditAddressActivity", "onGetReverseGeoCodeResult: ===map="+map);
							submitAddress(map);
							
						}

						@Override
						public void onGetGeoCodeResult(GeoCodeResult result) {
							
						}
					});
		}
	}

	/**
	 * 提交地址
	 */
	private void submitAddress(Map<String, String> map) {
		// The response is expected to be a JSON string whose "flag" of "1" marks success.
		HttpRequest.sendRequest("https://mall.example/service/", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				String result = (String) response;
				LogUtils.printLog("EditAddressActivity", "onResponse: ===response183="+result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("flag").equals("1")) {
						EditAddressActivity.this.isDefault = false;
						ToastUtil.showToast(
								EditAddressActivity.this,
								getString(R.string.shipping_address_save_success));
						// Callers that launched with OldAddress get the new addressId, which sits
						// in "info" as a JSON string and is parsed a second time.
						if(isOldAddress){
							String info = json.getString("info");
							JSONObject object = new JSONObject(info);
							Intent intent = new Intent();
							intent.putExtra("AddressId",
									object.getString("addressId"));
							setResult(RESULT_OK, intent);
							finish();
						}else{
							setResult(RESULT_OK);
							finish();
						}
					} else {
						// Any other flag shows the server's "msg" and keeps the screen open for
						// another try.
						ToastUtil.showToast(EditAddressActivity.this,
								json.getString("msg"));
					}
				} catch (JSONException e) {
					// Non-JSON text or a missing key ends here; the finally block dismisses the
					// dialog on both paths.
					e.printStackTrace();
					ToastUtil.showToast(EditAddressActivity.this,
							getString(R.string.shipping_address_save_fail));
				} finally {
					loadingDialog.dismiss();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or server error only toasts; the form keeps its input.
				ToastUtil.showToast(EditAddressActivity.this,
						getString(R.string.shipping_address_save_fail));
				loadingDialog.dismiss();
			}
		}, map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled map pick keeps the previous model and community text.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			address = (ShipAddressMode) bundle.getSerializable("mode");
			// Only the community text changes; the floor the user typed is kept.
			communityView.setText(address.getAddress());
		}
	}
}
