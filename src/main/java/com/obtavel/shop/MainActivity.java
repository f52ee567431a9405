/*
 * Hosts the main tabbed screen. It registers five fragments with a TabSwitcher by key, picks the
 * starting tab from the launch intent, and keeps the TabView highlight in step with the fragment
 * shown. Other code changes tabs by posting EventBus events or through the public handler, which
 * is passed to the TabSwitcher. The back key needs a second press within three seconds to finish
 * the activity.
 */
package com.obtavel.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obtavel.shop.category.CategoryFragment;
import com.obtavel.shop.common.TabSwitcher;
import com.obtavel.shop.common.TabView;
import com.obtavel.shop.location.LocationFragment;
import com.obtavel.shop.offersbuy.view.OffersBuyFragment;
import com.obtavel.shop.order.view.OrderFragment;
import com.obtavel.shop.personal.view.PersonalMainFragment;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 首页
 * 
 */
public class MainActivity extends BaseActivity {

    public TabView tabView;
    public TabSwitcher fragmentSwitcher;
    private MApplication application;
    private boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Guarded because EventBus rejects registering the same subscriber twice; the matching
        // unregister is in onDestroy.
        if( false == EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initViews() {
        setContentView(R.layout.main);
        application = (MApplication) getApplication();
        fragmentSwitcher = new TabSwitcher(this, R.id.content_frame, handler, application);
        tabView = (TabView) getSupportFragmentManager().findFragmentById(R.id.fgTab);
        // These keys are the strings that switchTo and the event handlers below pass back to pick
        // a fragment.
        fragmentSwitcher.addTab("LOCATION_KEY", LocationFragment.class, "LocationMainFragment");
        fragmentSwitcher.addTab("BUY_KEY", OffersBuyFragment.class, "ShopMainFragment");
        fragmentSwitcher.addTab("ORDER_KEY", OrderFragment.class, "OrderMainFragment");
        fragmentSwitcher.addTab("PERSONAL_KEY", PersonalMainFragment.class, "PersonalMainFragment");
        fragmentSwitcher.addTab("CATEGORY_KEY", CategoryFragment.class, "CategoryMainFragment");

        Bundle extras = this.getIntent().getExtras();
        if(extras != null)
        {
            // If extras exist but hold no mode, getInt returns 0, which is the location tab; with
            // no extras at all, the buy tab (1) is shown.
            int tabIndex = extras.getInt("mode");
            switchTab(tabIndex);
        }
        else{
            switchTab(1);
        }
    }

    private void switchTab(int index){
        // Detaches every tab first so only the chosen fragment stays attached; indexes 0 to 3 map
        // to location, buy, order and personal.
        fragmentSwitcher.detachAll();
        tabView.selectTab(index);
        switch(index){
        case 0:
            fragmentSwitcher.switchTo("LOCATION_KEY");
            break;
        case 1:
            fragmentSwitcher.switchTo("BUY_KEY");
            break;
        case 2:
            fragmentSwitcher.switchTo("ORDER_KEY");
            break;
        case 3:
            fragmentSwitcher.switchTo("PERSONAL_KEY");
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 3秒内再次按返回键才退出
            if (!exitPending) {
                // The first press arms the flag and shows a hint, and exitResetTask disarms it
                // after 3000 ms. A second press inside that window finishes the activity; a press
                // after it starts over.
                exitPending = true;
                Toast.makeText(MainActivity.this, getString(R.string.main_exit), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(exitResetTask, 3000);
            } else {
                finish();
            }
            // Back is consumed in both branches, so the default back handling never runs for it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for posted Integer events; only the value 2 acts, showing the buy
     * fragment and highlighting tab 1.
     */
    public void onEvent(Integer action) {
        if(action == 2) {
            fragmentSwitcher.switchTo("BUY_KEY");
            tabView.selectTab(1);
        }
    }

    // 切换到订单或个人中心标签
    public void onEvent(Map<String, String> params) {
        // 只处理type为"4"的事件，否则忽视
        if (!params.get("type").equals("4")) return;

        // ORDER_KEY shows the order fragment with tab 2, and PERSONAL_KEY shows the personal
        // fragment with tab 3; an empty or other value changes nothing.
        String key = params.get("tab");
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("ORDER_KEY")) {
                fragmentSwitcher.switchTo("ORDER_KEY");
                tabView.selectTab(2);
            } else if (key.equals("PERSONAL_KEY")) {
                fragmentSwitcher.switchTo("PERSONAL_KEY");
                tabView.selectTab(3);
            }
        }
    }

    /**
     * Posted by onKeyDown to close the double-press window.
     */
    private Runnable exitResetTask = new Runnable() {

        @Override
        public void run() {
            exitPending = false;
        }
    };

    /**
     * Built on the main thread's looper while the activity is constructed. A message with what 1
     * shows the order fragment with tab 2, and other codes are ignored.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case 1:
                fragmentSwitcher.switchTo("ORDER_KEY");
                tabView.selectTab(2);
                break;
            default:
                break;
            }
        }
    };
}
