/*
 * Order tab with three entries. Each click opens OrderWebActivity with the OrderUrls address for
 * the clicked view and uses that view's own text as the page title.
 */
package com.obtavel.shop.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.order.urls.OrderUrls;

/**
 * 订单
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        view.findViewById(R.id.order_manage).setOnClickListener(this);
        view.findViewById(R.id.order_logistics).setOnClickListener(this);
        view.findViewById(R.id.order_duobao).setOnClickListener(this);
        return view;
    }

    /**
     * The clicked view is cast to TextView for the title, so each of the three registered views
     * must be a TextView or a subclass such as Button.
     */
    @Override
    public void onClick(View v) {
        String url = null;
        switch (v.getId()) {
            case R.id.order_manage:
                url = OrderUrls.orderManageUrl;
                break;
            case R.id.order_logistics:
                url = OrderUrls.myLogisticsUrl;
                break;
            case R.id.order_duobao:
                url = OrderUrls.duoBaoUrl;
                break;
        }
        Intent intent = new Intent(getActivity(), OrderWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", ((TextView) v).getText().toString());
        startActivity(intent);
    }
}
