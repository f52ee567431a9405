/*
 * Draws a five-tab bottom bar and turns each tap into a switch on the host activity's TabSwitcher,
 * plus a local highlight. onCreateView looks up the views, fills the index-ordered label list and
 * binds the click handlers. selectTab then recolours the labels by list index and swaps every
 * icon. The order and personal tabs first check the stored user and, when there is none, open the
 * login screen carrying the target tab key instead of switching.
 */
package com.obtavel.shop.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obtavel.shop.MainActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.personal.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 五个Tab的Fragment
 */
public class TabView extends Fragment {

    private LinearLayout locationTab, buyTab, orderTab, personalTab, categoryTab;
    private ImageView shopIcon, goodIcon, newsIcon, personalIcon, categoryIcon;
    private TextView shopText, goodText, newsText, personalText, categoryText;
    /**
     * Public so other classes can reach the tip badge; this class only looks it up.
     */
    public ImageView personalTipIcon;

    private List<ViewGroup> tabViews = new ArrayList<>();
    /**
     * A label's position in this list is the index selectTab highlights: 0 shop, 1 good, 2 news, 3
     * personal, 4 category.
     */
    private List<TextView> tabTexts = new ArrayList<>();
    private int currentIndex = 0; // 默认选中第一个

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_tab, container, false);
        // initViews must come first because setupTabList calls selectTab, which uses the text and
        // icon fields.
        initViews(root);
        setupTabList();
        bindClickListeners();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 初始化
    private void initViews(View root) {
        locationTab = (LinearLayout) root.findViewById(R.id.ll_location);
        buyTab = (LinearLayout) root.findViewById(R.id.ll_buy);
        orderTab = (LinearLayout) root.findViewById(R.id.ll_order);
        personalTab = (LinearLayout) root.findViewById(R.id.ll_personal);
        categoryTab = (LinearLayout) root.findViewById(R.id.ll_category);

        shopIcon = (ImageView) root.findViewById(R.id.iv_shop_icon);
        goodIcon = (ImageView) root.findViewById(R.id.iv_good_icon);
        newsIcon = (ImageView) root.findViewById(R.id.iv_news_icon);
        personalIcon = (ImageView) root.findViewById(R.id.iv_personal_icon);
        categoryIcon = (ImageView) root.findViewById(R.id.iv_category_icon);

        shopText = (TextView) root.findViewById(R.id.tv_shop);
        goodText = (TextView) root.findViewById(R.id.tv_good);
        newsText = (TextView) root.findViewById(R.id.tv_news);
        personalText = (TextView) root.findViewById(R.id.tv_personal);
        categoryText = (TextView) root.findViewById(R.id.tv_category);

        personalTipIcon = (ImageView) root.findViewById(R.id.iv_personal_tip);
    }

    // 维护List，并设置默认选中的Tab
    private void setupTabList() {
        tabViews.add(locationTab);
        tabViews.add(orderTab);
        tabViews.add(buyTab);
        tabViews.add(personalTab);
        tabViews.add(categoryTab);

        tabTexts.add(shopText);
        tabTexts.add(goodText);
        tabTexts.add(newsText);
        tabTexts.add(personalText);
        tabTexts.add(categoryText);

        // Index 0 is highlighted each time the view is built, whatever tab the switcher last
        // showed.
        selectTab(0);
    }

    // 点击监听
    private void bindClickListeners() {
        // shop
        locationTab.setOnClickListener(new View.OnClickListener() {
            // Assumes the host activity is MainActivity; under any other host the cast throws
            // ClassCastException.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).fragmentSwitcher.switchTo("LOCATION_KEY");
                selectTab(0);
            }
        });

        // good
        buyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).fragmentSwitcher.switchTo("BUY_KEY");
                // The buy tab uses index 1, so the good label and icon are the ones highlighted.
                selectTab(1);
            }
        });

        // news
        orderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every tap, logged in or not.
                MobclickAgent.onEvent(getActivity(), "dd_tab", "click");
                // A null user sends the tap to LoginActivity with goHome and ORDER_KEY as extras.
                // Index 2 is still highlighted even though the switcher is not called on this
                // path.
                if (UserSession.getUser(getActivity()) == null) {
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    intent.putExtra("goHome",true);
                    intent.putExtra("tab","ORDER_KEY");
                    startActivity(intent);
                    selectTab(2);
                } else {
                    ((MainActivity) getActivity()).fragmentSwitcher.switchTo("ORDER_KEY");
                    // Logged in, the switcher shows the order fragment and index 2 (the news label
                    // and icon) lights up.
                    selectTab(2);
                }

            }
        });

        // personal
        personalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the order tab, with PERSONAL_KEY as the tab extra and index 3
                // highlighted either way.
                if (UserSession.getUser(getActivity()) == null) {
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    intent.putExtra("goHome",true);
                    intent.putExtra("tab","PERSONAL_KEY");
                    startActivity(intent);
                    selectTab(3);
                } else {
                    ((MainActivity) getActivity()).fragmentSwitcher.switchTo("PERSONAL_KEY");
                    selectTab(3);
                }
            }
        });

        // category
        categoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).fragmentSwitcher.switchTo("CATEGORY_KEY");
                selectTab(4);
            }
        });
    }

    // Tab选择：
    public void selectTab(int index) {
        // 字体选择
        for (int i = 0; i < tabTexts.size(); i++) {
            // Only the label at index turns red_dark and all others are reset to gray_bright, so
            // an index outside 0 to 4 greys every label.
            if (i == index)
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.red_dark));
            else
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.gray_bright));
        }

        // Each case sets all five icons, so no icon keeps a selected drawable from the previous
        // tab. For example, selectTab(2) from the order tab puts the selected drawable on newsIcon
        // and normal ones on the other four. An index outside 0 to 4 leaves the icons unchanged.
        switch (index) {
            case 0: // 首页
                shopIcon.setImageResource(R.drawable.location_select_icon);
                goodIcon.setImageResource(R.drawable.offersbuy_normal_icon);
                newsIcon.setImageResource(R.drawable.order_normal_icon);
                personalIcon.setImageResource(R.drawable.personal_normal_icon);
                categoryIcon.setImageResource(R.drawable.category_normal_icon);
                break;

            case 1:
                shopIcon.setImageResource(R.drawable.location_normal_icon);
                goodIcon.setImageResource(R.drawable.location_select_icon);
                newsIcon.setImageResource(R.drawable.order_normal_icon);
                personalIcon.setImageResource(R.drawable.personal_normal_icon);
                categoryIcon.setImageResource(R.drawable.category_normal_icon);
                break;
            case 2:
                shopIcon.setImageResource(R.drawable.location_normal_icon);
                goodIcon.setImageResource(R.drawable.offersbuy_normal_icon);
                newsIcon.setImageResource(R.drawable.order_select_icon);
                personalIcon.setImageResource(R.drawable.personal_normal_icon);
                categoryIcon.setImageResource(R.drawable.category_normal_icon);
                break;
            case 3:
                shopIcon.setImageResource(R.drawable.location_normal_icon);
                goodIcon.setImageResource(R.drawable.offersbuy_normal_icon);
                newsIcon.setImageResource(R.drawable.order_normal_icon);
                personalIcon.setImageResource(R.drawable.personal_select_icon);
                categoryIcon.setImageResource(R.drawable.category_normal_icon);
                break;
            case 4:
                shopIcon.setImageResource(R.drawable.location_normal_icon);
                goodIcon.setImageResource(R.drawable.offersbuy_normal_icon);
                newsIcon.setImageResource(R.drawable.order_normal_icon);
                personalIcon.setImageResource(R.drawable.personal_normal_icon);
                categoryIcon.setImageResource(R.drawable.category_select_icon);
                break;

        }
    }
}
