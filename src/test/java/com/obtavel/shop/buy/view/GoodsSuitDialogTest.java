/*
 * Exercises the suit-picker dialog that the buy button opens on a loaded detail page. setUp signs
 * a user in, opens the page, clicks buy and takes the most recent dialog. The helpers then find
 * option labels by their visible text in the property rows and click them or the plus and minus
 * buttons, idling the main looper after each tap. The tests check that the summary, price and
 * stock follow the chosen options, that the count stays between 1 and the stock, and that
 * confirming starts order editing with the chosen suit, count and page identifiers and then closes
 * the dialog.
 */
package com.obtavel.shop.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.shop.R;
import com.obtavel.shop.ShopApi;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodsSuitDialogTest {
    private GoodsDetailActivity activity;
    private GoodsSuitDialog dialog;

    @Before
    public void setUp() throws Exception {
        ShopApi.start();
        GoodsDetailActivityTest.signIn("alice", 1001);
        activity = GoodsDetailActivityTest.openLoaded("2001", "501");
        activity.findViewById(R.id.go_buy_btn).performClick();
        // Takes whichever dialog was shown last, so the buy click must come right before this; the
        // cast fails if some other dialog appeared in between.
        dialog = (GoodsSuitDialog) ShadowDialog.getLatestDialog();
        idle();
    }

    /**
     * Advances the main looper by 100 ms so UI updates posted after a click run before the
     * assertions read the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Builds row r fresh from the adapter instead of reading a laid-out child, so rows outside the
     * visible area can still be searched.
     */
    private View row(int r) {
        ListView list = dialog.findViewById(R.id.lv_property);
        return list.getAdapter().getView(r, null, list);
    }

    private TextView label(String name) {
        // Searches only the first four rows, matching the four property groups asserted in the
        // first test; a name found nowhere in them ends in an AssertionError.
        for (int r = 0; r < 4; r++) {
            ViewGroup group = row(r).findViewById(R.id.myviewgroup);
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView label = (TextView) group.getChildAt(i);
                if (label.getText().toString().equals(name)) {
                    return label;
                }
            }
        }
        throw new AssertionError("no label " + name);
    }

    private void tap(String name) {
        label(name).performClick();
        idle();
    }

    private void press(int id, int times) {
        for (int i = 0; i < times; i++) {
            dialog.findViewById(id).performClick();
        }
    }

    @Test
    public void chosenSuitAndNumberOpenOrderEditing() {
        ListView list = dialog.findViewById(R.id.lv_property);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("版本", ((TextView) list.getChildAt(0).findViewById(R.id.tv_property_name)).getText());
        assertEquals("套餐", ((TextView) row(3).findViewById(R.id.tv_property_name)).getText());
        ViewGroup shown = list.getChildAt(0).findViewById(R.id.myviewgroup);
        for (int i = 0; i < shown.getChildCount(); i++) {
            View option = shown.getChildAt(i);
            // Every option in the first row must end inside its group's width and height, so
            // options wrap onto new lines instead of overflowing.
            assertTrue(option.getRight() <= shown.getWidth() && option.getBottom() <= shown.getHeight());
        }
        assertEquals("64G 曜石黑 官方标配 单机", text(R.id.tv_goods_suit));
        assertEquals("\uffe51999.00", text(R.id.tv_goods_price));
        assertEquals("库存10件", text(R.id.tv_total_num));

        tap("128G");
        tap("珍珠白");
        assertEquals("128G 珍珠白 官方标配 单机", text(R.id.tv_goods_suit));
        assertEquals("\uffe52499.00", text(R.id.tv_goods_price));
        // One plus press from the starting count gives the buyNumber of 2 asserted below, so the
        // count starts at 1.
        press(R.id.btn_jia, 1);
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsOrderEditActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("200104", order.getStringExtra("suitId"));
        assertEquals("2", order.getStringExtra("buyNumber"));
        assertEquals("2001", order.getStringExtra("goodsId"));
        assertEquals("501", order.getStringExtra("merchantId"));
        assertEquals("alice", order.getStringExtra("username"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quantityStaysWithinStock() {
        // Two minus presses from 1 still leave 1, the lower bound.
        press(R.id.btn_jian, 2);
        assertEquals("1", text(R.id.tv_num));
        tap("128G");
        tap("珍珠白");
        assertEquals("库存3件", text(R.id.tv_total_num));
        // Stock for 128G with 珍珠白 is 3, so five plus presses stop at 3, and one minus press then
        // gives 2.
        press(R.id.btn_jia, 5);
        assertEquals("3", text(R.id.tv_num));
        press(R.id.btn_jian, 1);
        assertEquals("2", text(R.id.tv_num));
    }
}
