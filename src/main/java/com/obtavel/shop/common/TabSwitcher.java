/*
 * Keeps a keyed set of tab fragments for one activity and shows one of them at a time in a
 * container view. addTab only records a fragment class and tag, detaching any fragment the manager
 * already holds under that tag. switchTo hides the current fragment, then shows the requested one
 * or creates it on first use, and also writes a mode number for the key into the application
 * object. detachAll drops every created fragment so the next switchTo rebuilds it.
 */
package com.obtavel.shop.common;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.obtavel.shop.MApplication;

import java.util.HashMap;

/**
 * Fragment Tab切换管理类
 *
 */

public class TabSwitcher {
    private Handler handler;
    private MApplication app;
    /**
     * Keyed by the same strings passed to switchTo; each entry's fragment stays null until that
     * tab is first shown.
     */
    public final HashMap<String, TabInfo> tabs = new HashMap<>();

    private final FragmentActivity activity;
    private final int containerId;

    /**
     * Null until the first switchTo, so the first switch has nothing to hide.
     */
    private TabInfo currentTab;

    public TabSwitcher(FragmentActivity activity, int containerId, Handler handler, MApplication appl) {
        this.activity = activity;
        this.containerId = containerId;
        this.handler = handler;
        this.app = appl;
    }

    public void addTab(String key, Class<?> tabClass, String tag) {
        final TabInfo info = new TabInfo(tag, tabClass);
        // A fragment the manager kept under this tag is reused rather than added again, and it is
        // detached so none shows before switchTo picks one.
        info.fragment = activity.getSupportFragmentManager().findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            // 检测fragment是否在stack中
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.detach(info.fragment);
            ft.commitAllowingStateLoss();
        }
        tabs.put(key, info);
    }

    public void detachAll() {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (final String key : tabs.keySet()) {
            final TabInfo info = tabs.get(key);
            if (info != null && info.fragment != null) {
                ft.detach(info.fragment);
                // Clearing the reference makes switchTo instantiate and add a fresh fragment next
                // time.
                info.fragment = null;
            }
        }
        if (null != activity) {
            ft.commitAllowingStateLoss();
        }
    }

    public void switchTo(final String key) {
        final TabInfo info = tabs.get(key);

        // Choosing the location tab while it is already current marks the application as
        // initialized.
        if (info.tag.equals("LocationMainFragment") && currentTab == info) {
            MApplication.getInstance().setInitialized(true);
        }

        Message message = new Message();
        message.what = 1;
        // Keys not listed here leave the current mode unchanged.
        if (key.equals("LOCATION_KEY")) {
            MApplication.getInstance().setCurrentMode(0);
        } else if (key.equals("ORDER_KEY")) {
            MApplication.getInstance().setCurrentMode(1);
        } else if (key.equals("BUY_KEY")) {
            MApplication.getInstance().setCurrentMode(2);
        } else if (key.equals("PERSONAL_KEY")) {
            MApplication.getInstance().setCurrentMode(3);
        } else if (key.equals("CATEGORY_KEY")) {
            MApplication.getInstance().setCurrentMode(4);
        }
        // Choosing the current tab again skips the transaction entirely.
        if (currentTab != info) {
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            if (currentTab != null && currentTab.fragment != null) {
                ft.hide(currentTab.fragment);
            }
            if (info != null) {
                if (info.fragment == null) {
                    // Created on first selection and added under its tag, so addTab can find it by
                    // that tag later.
                    info.fragment = Fragment.instantiate(activity, info.tabClass.getName(), null);
                    ft.add(containerId, info.fragment, info.tag);

                } else {
                    ft.show(info.fragment);
                }
            }
            currentTab = info;
            ft.commitAllowingStateLoss();
            // Applies the commit at once, so the new fragment is attached when switchTo returns.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    public static final class TabInfo {
        private final String tag;
        private final Class<?> tabClass;
        public Fragment fragment;

        TabInfo(String _tag, Class<?> _class) {
            tabClass = _class;
            tag = _tag;
        }
    }

}
