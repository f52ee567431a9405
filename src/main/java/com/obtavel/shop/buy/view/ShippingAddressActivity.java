/*
 * Activity that serves both for managing the user's shipping addresses and for picking one.
 * onCreate fetches the list into addressList, which the adapter displays. Item clicks and the
 * adapter's edit, delete and set-default callbacks all index this list by position. Adding or
 * editing opens EditAddressActivity for a result, and the whole list is reloaded when it returns
 * RESULT_OK. If deleting the selected address changes the selection, defaultChanged makes every
 * exit path return the new selection. The exit paths are the back key, the back arrow and the
 * swipe-back gesture.
 */
package com.obtavel.shop.buy.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.BaseActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.adapter.ShipAddressAdapter;
import com.obtavel.shop.buy.api.ApiUrls;
import com.obtavel.shop.buy.model.ShipAddressMode;
import com.obtavel.shop.net.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obtavel.shop.util.JsonUtils;
import com.obtavel.shop.util.LogUtils;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.view.DataStatusView;
import com.obtavel.shop.view.LoadingDialog;
import com.obtavel.shop.view.SwipeBackLayout;
import com.obtavel.shop.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理和选择用同一个页面
 */
public class ShippingAddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ShipAddressAdapter.OnAddressClickListener {
    /**
     * Comes from the caller's "addressId" extra. It is replaced with the server's default id when
     * the selected address is deleted.
     */
    private String selectedAddressId;// 已选择的收货地址
    private TextView titleView, optionView;
    private ImageView backView;
    private DataStatusView dataStatusView;
    private ListView addressListView;
    private LinearLayout addAddressView;
    private ShipAddressAdapter addressAdapter;
    private List<ShipAddressMode> addressList;
    /**
     * Add and edit use separate request codes, but onActivityResult treats both the same way.
     */
    private final int addRequestCode = 1;
    private final int editRequestCode = 2;
    /**
     * editMode is toggled by the option label. isClickMode comes from the "isClick" extra.
     * defaultChanged is set only when deleting the selected address.
     */
    private boolean editMode, isClickMode, defaultChanged;// 是否编辑模式,是否点击地址就能直接返回
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_address);
        initViews();
        // The extras read below are only needed by later clicks and exits, so reading them after
        // the request starts has no effect on the load.
        loadAddressList();// 请求网络
        if (getIntent().getExtras() != null) {
            selectedAddressId = getIntent().getExtras().getString("addressId");
            isClickMode = getIntent().getExtras().getBoolean("isClick");
        }
        // Shown with a blank message while a delete or set-default request is pending.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(" ");
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.shipping_address));
        optionView = (TextView) findViewById(R.id.option);
        optionView.setVisibility(View.VISIBLE);
        optionView.setText(getString(R.string.shipping_address_management));
        optionView.setOnClickListener(this);
        dataStatusView = (DataStatusView) findViewById(R.id.data_status);
        dataStatusView.setOnClickListener(this);

        addressListView = (ListView) findViewById(R.id.ship_address_list);
        addressListView.setOnItemClickListener(this);

        addAddressView = (LinearLayout) findViewById(R.id.ship_address_add);
        addAddressView.setOnClickListener(this);
        // Refreshes clear and refill this same list instance, so the adapter's reference always
        // stays valid.
        addressList = new ArrayList<ShipAddressMode>();
        addressAdapter = new ShipAddressAdapter(this, addressList, this);
        addressListView.setAdapter(addressAdapter);
        // The swipe path passes true, so finishWithResult only sets the result and does not call
        // finish itself.
        swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollToFinish() {
                finishWithResult(true);
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
    }

    /**
     * 获取收货地址列表
     */
    private void loadAddressList() {
        String urlParam = "userId=" + UserSession.getUserId(this);
        String urlParams = ApiUrls.getAddressListUrl(urlParam, null);
        HttpRequest.sendRequest(urlParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws when "flag" is missing; the catch then shows the error
                    // state.
                    if (response.getString("flag").equals("1")) {
                        LogUtils.printLog("ShippingAddressActivity", "onResponse: ===response120=" + response);
                        // Clearing and refilling the list, instead of replacing it, is what lets
                        // notifyDataSetChanged redraw the adapter's existing list.
                        addressList.clear();
                        addressList.addAll(JsonUtils.parseArray(response.getString("info"), ShipAddressMode.class));
                        addressAdapter.notifyDataSetChanged();
                        // On success the status view is hidden. On failure it stays visible with
                        // the server message and can be tapped to retry.
                        dataStatusView.setVisibility(View.GONE);
                    } else {
                        dataStatusView.setStatus(DataStatusView.Status.ERROR);
                        dataStatusView.setErrorText(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataStatusView.setStatus(DataStatusView.Status.ERROR);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dataStatusView.setStatus(DataStatusView.Status.ERROR);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
            // Returns the new selection only if defaultChanged is set; otherwise it just finishes.
            finishWithResult(false);
            break;
        case R.id.option:
            if (addressAdapter != null) {
                // Each tap flips edit mode and swaps the label text and color. The adapter is told
                // the new mode so it can show or hide its edit controls.
                if (editMode) {
                    editMode = false;
                    optionView.setText(getString(R.string.shipping_address_management));
                    optionView.setTextColor(getResources().getColor(R.color.gray_light));
                } else {
                    editMode = true;
                    optionView.setText(getString(R.string.shipping_address_complete));
                    optionView.setTextColor(getResources().getColor(R.color.red_light));
                }

                addressAdapter.setEdit(editMode);
            }
            break;
        case R.id.ship_address_add:
            Intent it1 = new Intent(ShippingAddressActivity.this, EditAddressActivity.class);
            startActivityForResult(it1, addRequestCode);
            break;
        case R.id.data_status:
            // Taps retry the load only in the ERROR state; taps while it is loading are ignored.
            if (dataStatusView.getCurrentStatus() == DataStatusView.Status.ERROR) {
                dataStatusView.setStatus(DataStatusView.Status.LOADING);
                loadAddressList();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing in edit mode, or when the caller did not ask to pick an address.
        if (!editMode) {
            if (isClickMode) {
                Intent intent = new Intent();
                // The whole address object goes back under "mode", so ShipAddressMode has to be
                // storable as an intent extra.
                intent.putExtra("mode", addressList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onEditAddress(int i) {
        // 编辑已有地址
        Intent it2 = new Intent(ShippingAddressActivity.this, EditAddressActivity.class);
        // Editing passes the existing address under "mode"; adding passes no extra.
        it2.putExtra("mode", addressList.get(i));
        startActivityForResult(it2, editRequestCode);
    }

    @Override
    public void onDeleteAddress(final int position) {
        deleteAddress(position);
    }

    @Override
    public void onSetDefaultAddress(int position) {
        setDefaultAddress(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回后进行
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK from either the add or the edit screen reloads the whole list. A
            // canceled screen leaves the list as it is.
            loadAddressList();
        }
    }

    @Override
    public void onBackPressed() {
        // 设置默认地址后的返回键处理
        finishWithResult(false);
    }

    /**
     * When defaultChanged is set, the address whose id equals selectedAddressId is returned as
     * RESULT_OK. If no id matches, "mode" is null but RESULT_OK is still set. Example: selected
     * "12" is deleted and the server reports "15" as the default, so exiting returns address "15".
     * Without defaultChanged no result is set.
     */
    private void finishWithResult(boolean isAfterScrollToFinish) {
        if (defaultChanged) {
            ShipAddressMode selectedItem = null;
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getAddressId().equals(selectedAddressId)) {
                    selectedItem = addressList.get(i);
                    break;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("mode", selectedItem);
            setResult(RESULT_OK, intent);
        }

        if (!isAfterScrollToFinish) {
            finish();
        }
    }

    /**
     * 删除配送地址
     */
    private void deleteAddress(final int position) {
        // Positions past the end of the list are ignored and no request is sent.
        if (position < addressList.size()) {
            loadingDialog.show();
            String urlParam = "userId=" + UserSession.getUserId(this) + "&addressId="
                    + addressList.get(position).getAddressId();
            String urlParams = ApiUrls.getDeleteAddressUrl(urlParam, null);
            HttpRequest.sendRequest(urlParams, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("flag").equals("1")) {
                            ToastUtil.show(ShippingAddressActivity.this,
                                    getString(R.string.shipping_address_delete_success));
                            // 如果是已选中地址 刷新选中Id
                            if (addressList.get(position).getAddressId().equals(selectedAddressId)) {
                                // The check reads the row before it is removed below, so this
                                // order matters. The new selection is the default address id the
                                // server reports after the delete.
                                selectedAddressId = response.getJSONObject("info").getString("defaultAddressId");
                                defaultChanged = true;
                            }

                            addressList.remove(position);
                            addressAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(ShippingAddressActivity.this, response.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Any failure, including a reply without "info", shows the delete-failure
                        // toast. The finally block always closes the loading dialog.
                        ToastUtil.show(ShippingAddressActivity.this, getString(R.string.shipping_address_delete_fail));
                    } finally {
                        loadingDialog.dismiss();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(ShippingAddressActivity.this, getString(R.string.shipping_address_delete_fail));
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 设置默认地址
     * 
     * @param position
     */
    private void setDefaultAddress(final int position) {
        // Unlike deleteAddress, this method does not check the position against the list size.
        loadingDialog.show();
        String urlParam = "userId=" + UserSession.getUserId(this) + "&addressId="
                + addressList.get(position).getAddressId();
        String urlParams = ApiUrls.getSetDefaultAddressUrl(urlParam, null);
        HttpRequest.sendRequest(urlParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("flag") && response.getString("flag").equals("1")) {
                        // The default flags are updated locally without reloading: the tapped row
                        // gets "1" and every other row "0". selectedAddressId and defaultChanged
                        // are not touched here.
                        for (int i = 0; i < addressList.size(); i++) {
                            if (position == i) {
                                addressList.get(position).setIsDefault("1");
                            } else {
                                addressList.get(i).setIsDefault("0");
                            }
                        }
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(ShippingAddressActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error, like a transport error, shows the fixed "设置失败" failure text.
                    ToastUtil.show(ShippingAddressActivity.this, "设置失败");
                } finally {
                    loadingDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ShippingAddressActivity.this, "设置失败");
                loadingDialog.dismiss();
            }
        });
    }

}
