/*
 * Builds the offers-page blocks by hand inside a plain Activity and checks what each one shows and
 * which screen a click opens. The blocks are TuanView with tabs, pages and countdowns,
 * WellGoodsView, MarqueeView and GoodsView, plus the adapters used inside them. Data is parsed
 * with fastjson from short literals using unquoted keys and single quotes. The views are added to
 * a vertical LinearLayout set as content, and the main looper is idled before any assertion, so
 * layout and posted work have run. Two more tests cover ClipViewPager's timed auto-advance with
 * wrap-around and its tap-to-neighbour paging.
 */
package com.obtavel.shop.offersbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obtavel.shop.MyWebActivity;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.view.GoodsDetailActivity;
import com.obtavel.shop.offersbuy.adapter.MGridViewAdapter;
import com.obtavel.shop.offersbuy.adapter.OffersBuyMainAdapter;
import com.obtavel.shop.offersbuy.adapter.TuanAdapter;
import com.obtavel.shop.offersbuy.countdown.CountdownTracker;
import com.obtavel.shop.offersbuy.model.AllGoodsInfo;
import com.obtavel.shop.offersbuy.model.News;
import com.obtavel.shop.offersbuy.model.TuanGoodInfo;
import com.obtavel.shop.offersbuy.model.Tuan;
import com.obtavel.shop.offersbuy.model.WellChosen;
import com.obtavel.shop.ShopApi;
import com.obtavel.shop.offersbuy.adapter.ViewPagerAdapter;
import com.obtavel.shop.offersbuy.view.ClipViewPager;
import com.obtavel.shop.offersbuy.view.GoodsView;
import com.obtavel.shop.offersbuy.view.MarqueeView;
import com.obtavel.shop.offersbuy.view.TuanView;
import com.obtavel.shop.offersbuy.view.WellGoodsView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersBuyBlocksTest {
    /**
     * There are two deal items. The first ends 90 seconds out and has a link; the second has an
     * empty end time and is used to check that its timer is hidden.
     */
    private static final String TUAN_GOODS = "[{title:'电饭煲',subtitle:'三升',endTimeUnix:'90',priceMarket:'199',tuanWapUrl:'http://m/t1'},"
            + "{title:'水壶',endTimeUnix:''}]";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started activity, checks its target class and returns the named string extra.
     * Each call consumes one start, so calls must follow the clicks in order.
     */
    private static String opened(Activity activity, Class<?> screen, String extra) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(extra);
    }

    @Test
    public void placedBlocksShowTheirDataAndOpenTheirPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(page);
        // The same tracker is passed to both TuanView and WellGoodsView init.
        CountdownTracker tracker = new CountdownTracker();

        TuanView tuan = new TuanView(activity);
        // The first tab holds both deals from TUAN_GOODS, and the second tab holds one linked
        // deal.
        String tuanJson = "{list:[{title:'今日',list:" + TUAN_GOODS + "},{title:'明日',list:[{title:'净水器',tuanWapUrl:'http://m/t3'}]}]}";
        tuan.init(JSON.parseObject(tuanJson, Tuan.class), tracker);
        WellGoodsView well = new WellGoodsView(activity);
        // Three picks give only two child rows. The first row ends in 手机, and its right slot opens
        // goods 2002; the second row ends in 平板, so picks are laid out two per row. The img tag
        // still leaves the plain name at the end of the title.
        well.init(JSON.parseArray("[{goodsName:'手机',tags:'1'},{goodsId:'2002',tags:'0'},{goodsName:'<img src=\"http://m/p.png\"/>平板',tags:'3'}]", WellChosen.class), tracker);
        MarqueeView marquee = new MarqueeView(activity, null);
        GoodsView goods = new GoodsView(activity);
        goods.init(JSON.parseArray("[{hot:true,first:true,list:[{goods_id:'2001',goods_name:'热卖机',isYuanSheng:'1'}]},"
                + "{merchantName:'小店',storeLink:'http://m/shop',activity:[{},{}],sign:[{title:'包邮'},{title:'自提'},{title:'分期'}]}]", AllGoodsInfo.class));
        page.addView(tuan);
        page.addView(well);
        page.addView(marquee);
        page.addView(goods);
        List<News> news = JSON.parseArray("[{stitle:'开业大吉'},{stitle:'满减'}]", News.class);
        marquee.startWithList(news, null);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = tuan.findViewById(R.id.my_order_group);
        assertEquals("明日", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = tuan.findViewById(R.id.tuan_viewPager);
        // ViewPagerAdapter adds each page at index 0, so page 0 ends up last
        View row = ((ViewGroup) pager.getChildAt(1).findViewById(R.id.vertical_listview)).getChildAt(0);
        // other is the first row on the page for the second tab.
        View other = ((ViewGroup) pager.getChildAt(0).findViewById(R.id.vertical_listview)).getChildAt(0);
        assertEquals("电饭煲", text(row, R.id.item_title));
        assertEquals(activity.getString(R.string.offers_price_market) + "199", text(row, R.id.item_price_market));
        // 90 seconds shows as 00:01:30, and two idle seconds take it to 00:01:28.
        assertEquals("00:01:30", text(row, R.id.countdown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:01:28", text(row, R.id.countdown));
        // The second deal, with its empty end time, hides its timer.
        assertEquals(View.GONE, ((ViewGroup) row.getParent()).getChildAt(1).findViewById(R.id.timer_view).getVisibility());
        row.performClick();
        assertEquals("http://m/t1", opened(activity, MyWebActivity.class, "url"));
        other.performClick();
        assertEquals("http://m/t3", opened(activity, MyWebActivity.class, "url"));
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // After stopTimer, more idle time no longer changes the countdown.
        tuan.stopTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:01:28", text(row, R.id.countdown));
        tuan.init(JSON.parseObject(tuanJson, Tuan.class), null);
        // Calling init again, with a null tracker, leaves one child, so init replaces the earlier
        // content instead of adding to it.
        assertEquals(1, tuan.getChildCount());

        assertEquals(2, well.getChildCount());
        assertTrue(text(well.getChildAt(0), R.id.text_list_item_title).endsWith("手机"));
        assertTrue(text(well.getChildAt(1), R.id.text_list_item_title).endsWith("平板"));
        well.getChildAt(0).findViewById(R.id.goods_right_layout).performClick();
        assertEquals("2002", opened(activity, GoodsDetailActivity.class, "goodsId"));

        // Two news items give two flipper children, and flipping starts once the list is set.
        assertEquals(2, marquee.getChildCount());
        assertEquals("开业大吉", text(marquee.getChildAt(0), R.id.tv_news));
        assertTrue(marquee.isFlipping());

        // The first group has hot set, which gives the hot-goods title and a horizontal strip. The
        // second is a shop block whose three signs fill slots 1 to 3, leaving slot 4 GONE.
        View hot = goods.getChildAt(0), shop = goods.getChildAt(1);
        assertEquals(activity.getString(R.string.offers_hot_goods), text(hot, R.id.top_title));
        AdapterView<?> strip = hot.findViewById(R.id.horizon_listview);
        assertEquals("热卖机", text(strip.getAdapter().getView(0, null, strip), R.id.text_list_item_title));
        // A click on strip item 0 opens goods detail with that item's goods_id.
        strip.performItemClick(null, 0, 0);
        assertEquals("2001", opened(activity, GoodsDetailActivity.class, "goodsId"));
        assertEquals("小店", text(shop, R.id.offers_buy_title));
        assertEquals("分期", text(shop, R.id.tv_sign3));
        assertEquals(View.GONE, shop.findViewById(R.id.tv_sign4).getVisibility());
        shop.findViewById(R.id.tv_into_shop).performClick();
        assertEquals("http://m/shop", opened(activity, MyWebActivity.class, "url"));

        List<AllGoodsInfo> rows = JSON.parseArray("[{list:[{goods_name:'甲'},{goods_name:'乙'}]}]", AllGoodsInfo.class);
        // Row 0 of the main adapter holds a grid whose adapter shows that row's goods list.
        ViewGroup main = (ViewGroup) new OffersBuyMainAdapter(activity, rows).getView(0, null, page);
        AdapterView<?> grid = main.findViewById(R.id.vertical_gridview);
        assertEquals("乙", text(grid.getAdapter().getView(1, null, grid), R.id.text_list_item_title));
        List<TuanGoodInfo> deals = JSON.parseArray(TUAN_GOODS, TuanGoodInfo.class);
        assertEquals("三升", text(new TuanAdapter(activity, deals).getView(0, null, page), R.id.item_sub_title));
        MGridViewAdapter picks = new MGridViewAdapter(activity, null);
        // One item with an img tag in its name plus 50 plain ones. The test checks that the first
        // keeps the text after the tag and that position 50, the last item, still shows its own
        // price.
        StringBuilder picked = new StringBuilder("[{goodsName:'<img src=\"http://m/i.png\"/>音箱',goodsPrice:'59',tags:'2'}");
        for (int i = 0; i < 50; i++) {
            picked.append(",{goodsName:'台灯',goodsPrice:'9',tags:'0'}");
        }
        picks.setData(JSON.parseArray(picked.append("]").toString(), WellChosen.class));
        assertTrue(text(picks.getView(0, null, page), R.id.text_list_item_title).endsWith("音箱"));
        assertEquals("9", text(picks.getView(50, null, page), R.id.text_list_item_price));
    }

    @Test
    public void clipPagerAdvancesByItselfAndWraps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipViewPager pager = new ClipViewPager(activity);
        pager.setAdapter(new ViewPagerAdapter(List.of(new View(activity), new View(activity))));
        activity.setContentView(pager);
        // Starts auto-advance with both timing arguments set to 50. With two pages the pager moves
        // to 1 and then wraps to 0; stopTimer ends it so no timer outlives the test.
        pager.start(activity, 50, 50);
        for (int page : new int[] {1, 0}) {
            ShopApi.waitFor(() -> pager.getCurrentItem() == page);
        }
        pager.stopTimer();
    }

    @Test
    public void clipPagerTapBesideThePageJumpsToThatNeighbour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipViewPager pager = new ClipViewPager(activity);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(new View(activity));
            pages.get(i).setTag(i);
        }
        pager.setAdapter(new ViewPagerAdapter(pages));
        // placed away from the screen's left edge and its parent's top; the tap falls in the
        // padding right of page 0
        pager.setPadding(40, 0, 40, 0);
        FrameLayout root = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 150);
        lp.leftMargin = 60;
        lp.topMargin = 100;
        root.addView(pager, lp);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        // Adds the pager's window position to the local offsets, so the tap lands in the intended
        // spot whatever the decor view places above it.
        pager.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sends down and then up at the same point through the decor view, so the tap passes
            // through the parents as a real touch would.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 180, at[1] + 75, 0));
        }
        assertEquals(1, pager.getCurrentItem());
    }
}
