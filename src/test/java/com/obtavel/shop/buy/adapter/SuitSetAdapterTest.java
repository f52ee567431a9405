/*
 * Tests the product option picker. SuitSetAdapter shows one row of labels per property group
 * (version, colour, sale type and suit), and marks options that have no stocked combination with
 * the current picks. Each test fills details and groups, then build creates the adapter with a
 * main-looper Handler whose latest message is kept in last. states renders every row and reads
 * each label's text colour, and tap clicks labels by name. The main looper is idled after building
 * and after every tap, because the adapter's messages arrive through that Handler.
 */
package com.obtavel.shop.buy.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obtavel.shop.R;
import com.obtavel.shop.buy.model.SuitDetailInfo;
import com.obtavel.shop.buy.view.MyViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuitSetAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ArrayList<HashMap<String, Object>> groups = new ArrayList<>();
    /**
     * Holds the selected option per group, keyed by the group's type string, and is handed to the
     * adapter as its selection map.
     */
    private final HashMap<String, PropertyOption> selected = new HashMap<>();
    private final List<SuitDetailInfo> details = new ArrayList<>();
    private final ListView parent = new ListView(context);
    private SuitSetAdapter adapter;
    /**
     * Holds a copy of the latest message the adapter sent; a copy is needed because Android
     * recycles a Message after handleMessage returns.
     */
    private Message last;

    /**
     * The arguments fill the plain %s slots in turn, while %1$s, %2$s and %3$s repeat them for the
     * names. For example, detail("2", "1", "1", "5") gives product 2 named V2, colour 1 named C1,
     * set 1 named T1 and stock 5. The sale type is always 1.
     */
    private void detail(String v, String c, String t, String stock) {
        details.add(JSON.parseObject(String.format("{productSuitId:'%s',productSuitName:'V%1$s',suitColorId:'%s',"
                + "suitColorName:'C%2$s',saleTypeId:'1',saleTypeName:'S1',suitSetId:'%s',suitName:'T%3$s',"
                + "suitNumber:'%s'}", v, c, t, stock), SuitDetailInfo.class));
    }

    private void group(int typeRes, String prefix, String selectedId, String... ids) {
        ArrayList<PropertyOption> options = new ArrayList<>();
        for (String id : ids) {
            PropertyOption option = new PropertyOption();
            option.setId(id);
            option.setName(prefix + id);
            // State 1 marks the preselected option and state 2 every other one.
            option.setState(id.equals(selectedId) ? "1" : "2");
            if (id.equals(selectedId)) {
                selected.put(context.getString(typeRes), option);
            }
            options.add(option);
        }
        HashMap<String, Object> group = new HashMap<>();
        group.put("label", options);
        group.put("type", context.getString(typeRes));
        groups.add(group);
    }

    private void build(String v, String c, String t) {
        // Stock by version, colour and suit: 1-1-1 has 5, 1-2-1 has 0, 2-1-1 has 5, 2-2-1 has 3,
        // 1-1-2 has 4 and 2-2-2 has 0. Unlisted combinations such as 2-1-2 do not exist.
        detail("1", "1", "1", "5");
        detail("1", "2", "1", "0");
        detail("2", "1", "1", "5");
        detail("2", "2", "1", "3");
        detail("1", "1", "2", "4");
        detail("2", "2", "2", "0");
        group(R.string.goods_property_version, "V", v, "1", "2");
        group(R.string.goods_property_color, "C", c, "1", "2");
        // The single sale type is preselected only when a version is, so build(null, null, null)
        // starts with nothing chosen.
        group(R.string.goods_property_sale_type, "S", v == null ? null : "1", "1");
        group(R.string.goods_property_suit, "T", t, "1", "2");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                last = Message.obtain(msg);
            }
        };
        adapter = new SuitSetAdapter(handler, context, groups, details, null);
        adapter.setSelectProMap(selected);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String states() {
        StringBuilder shown = new StringBuilder();
        for (int r = 0; r < adapter.getCount(); r++) {
            ViewGroup labels = adapter.getView(r, null, parent).findViewById(R.id.myviewgroup);
            for (int i = 0; i < labels.getChildCount(); i++) {
                TextView label = (TextView) labels.getChildAt(i);
                int color = label.getCurrentTextColor();
                // The text colour encodes the state: white gives 1, gray_dark gives 2 and any
                // other colour gives 3, which the tests expect for options with no stocked
                // combination.
                shown.append(label.getText()).append(color == context.getColor(R.color.white) ? ":1 "
                        : color == context.getColor(R.color.gray_dark) ? ":2 " : ":3 ");
            }
        }
        return shown.toString().trim();
    }

    private void tap(String name) {
        for (int r = 0; r < adapter.getCount(); r++) {
            ViewGroup labels = adapter.getView(r, null, parent).findViewById(R.id.myviewgroup);
            for (int i = 0; i < labels.getChildCount(); i++) {
                // Every label with that name is clicked, whichever row it is in.
                if (((TextView) labels.getChildAt(i)).getText().toString().equals(name)) {
                    labels.getChildAt(i).performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsWithoutStockedCombinationAreDisabled() {
        build("1", "1", "1");
        // C2 is 3 because V1, C2, T1 has no stock, and T2 is 2 because V1, C1, T2 has 4.
        assertEquals("V1:1 V2:2 C1:1 C2:3 S1:1 T1:1 T2:2", states());
        last = null;
        tap("C2");
        // Tapping a greyed label changes nothing: no message is sent and the colour stays 1.
        assertEquals(null, last);
        assertEquals("1", adapter.mColorId);
        tap("V2");
        // After V2, V1 stays available through V1, C1, T1, and T2 turns 3 because V2, C1, T2 does
        // not exist.
        assertEquals("V1:2 V2:1 C1:1 C2:2 S1:1 T1:1 T2:3", states());
        tap("C2");
        // After C2, V1 turns 3 because V1, C2, T1 has 0, and T2 stays 3 because V2, C2, T2 has 0.
        assertEquals("V1:3 V2:1 C1:2 C2:1 S1:1 T1:1 T2:3", states());
        assertTrue(last.getData().getBoolean("canBuy"));
    }

    @Test
    public void labelsStayInsideTheGroupBelowAHeader() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(10, 10, 10, 10);
        row.addView(new View(context), new LinearLayout.LayoutParams(400, 30));
        MyViewGroup group = new MyViewGroup(context);
        for (int i = 0; i < 3; i++) {
            group.addView(new View(context), new ViewGroup.LayoutParams(105, 40));
        }
        row.addView(group, new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        for (int i = 0; i < group.getChildCount(); i++) {
            View label = group.getChildAt(i);
            // Label positions are relative to the group, so the header and padding above it must
            // not push any label past the group's measured bounds.
            assertTrue(label.getLeft() >= 0 && label.getRight() <= group.getWidth()
                    && label.getBottom() <= group.getHeight());
        }
    }

    @Test
    public void buyingNeedsEveryPropertyChosen() {
        build(null, null, null);
        assertFalse(last.getData().getBoolean("canBuy"));
        // With nothing chosen, the prompt names the first unchosen group, version; after V2 it
        // moves on to colour.
        assertEquals("请选择版本", last.getData().getString("value"));
        assertEquals("V1:2 V2:2 C1:2 C2:2 S1:2 T1:2 T2:2", states());
        tap("V2");
        assertEquals("请选择颜色", last.getData().getString("value"));
        tap("C2");
        tap("S1");
        assertFalse(last.getData().getBoolean("canBuy"));
        // With V2 and C2 picked, V1 is 3 because V1 with C2 has stock in no suit, and T2 is 3
        // because V2, C2, T2 has 0; buying still waits for a suit.
        assertEquals("V1:3 V2:1 C1:2 C2:1 S1:1 T1:2 T2:3", states());
        tap("T1");
        assertTrue(last.getData().getBoolean("canBuy"));
    }
}
