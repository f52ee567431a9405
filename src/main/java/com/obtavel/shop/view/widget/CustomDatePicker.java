/*
 * Builds a dialog with cancel, title and OK in a header and five number wheels for year through
 * minute, all bounded by a start and end time parsed in the constructor. Every wheel change goes
 * through onPicked, which rebuilds a Calendar from all wheels and passes it to select. select
 * clamps it into range and calls refresh, which resets each wheel's range and value from the
 * clamped selection. OK formats the current selection for the listener. The constructor starts at
 * the start time, and show preselects a given date.
 */
package com.obtavel.shop.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obtavel.shop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog that picks a date (and, if shown, a time) between a start and an end time, both
 * "yyyy-MM-dd HH:mm"; the pick is handed on in the same form.
 */
public class CustomDatePicker {

    public interface OnDatePickedListener {
        void onDatePicked(String dateTime);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final OnDatePickedListener listener;
    private final Calendar startTime;
    private final Calendar endTime;
    /**
     * Within startTime and endTime once select has run; the OK button formats this value.
     */
    private Calendar selected;
    private final Dialog dialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public CustomDatePicker(Context context, OnDatePickedListener listener, String startDate,
            String endDate) {
        this.listener = listener;
        startTime = parse(startDate);
        endTime = parse(endDate);
        // Cloned so later changes to the selection do not move the start bound.
        selected = (Calendar) startTime.clone();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(R.string.views_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        header.addView(cancel);
        TextView title = new TextView(context);
        title.setText(R.string.views_date_title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(context);
        ok.setText(R.string.views_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The output always includes hours and minutes, even when the time wheels are
                // hidden.
                CustomDatePicker.this.listener.onDatePicked(
                        new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime()));
                dialog.dismiss();
            }
        });
        header.addView(ok);
        layout.addView(header);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = addPicker(pickers);
        monthPicker = addPicker(pickers);
        dayPicker = addPicker(pickers);
        hourPicker = addPicker(pickers);
        minutePicker = addPicker(pickers);
        layout.addView(pickers);
        dialog.setContentView(layout);
        refresh();
    }

    private NumberPicker addPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        // Keeps the wheel's inner text field from taking focus, so values change only through the
        // wheel.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Two digits, so 5 shows as 05.
                return String.format(Locale.CHINA, "%02d", value);
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any wheel change re-reads all five wheels, not just the one that moved.
                onPicked();
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Strings longer than ten characters are read with a time: 2023-05-01 (ten characters)
            // uses the date-only pattern and midnight, while 2023-05-01 08:30 uses the full one.
            String format = date.length() > 10 ? FORMAT : "yyyy-MM-dd";
            calendar.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // On a parse failure the calendar keeps the current time.
            e.printStackTrace();
        }
        // Zeroed so the bounds compare exactly with picks, which are built from minutes only.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void onPicked() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's leftover fields before the wheel values are set.
        calendar.clear();
        // Day 1 is set first so the month's real length can be read before the day is set. The
        // wheels hold months 1-12 while Calendar wants 0-11.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1,
                hourPicker.getValue(), minutePicker.getValue());
        // Clamps the day to the month: moving from March 31 to February 2023 gives min(31, 28) =
        // 28.
        calendar.set(Calendar.DAY_OF_MONTH,
                Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        select(calendar);
    }

    private void select(Calendar calendar) {
        // Outside the range the nearest bound is copied in, so the bounds themselves are never
        // handed out.
        if (calendar.before(startTime)) {
            calendar = (Calendar) startTime.clone();
        } else if (calendar.after(endTime)) {
            calendar = (Calendar) endTime.clone();
        }
        selected = calendar;
        refresh();
    }

    private void refresh() {
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
                Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        NumberPicker[] pickers = {yearPicker, monthPicker, dayPicker, hourPicker, minutePicker};
        // These stay true while every higher field equals the bound's, because only then does that
        // bound still limit this field.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            // Example with start 2020-05-10, end 2022-03-01 and selected 2020-05-20: year runs
            // 2020-2022. Month runs May to December, since only the year matches the start. Day
            // runs 10 to 31, since May also matches the start.
            int min = atStart ? startTime.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? endTime.get(field) : selected.getActualMaximum(field);
            // The range is set before the value so the value fits the new bounds.
            pickers[i].setMinValue(min + offset);
            pickers[i].setMaxValue(max + offset);
            pickers[i].setValue(selected.get(field) + offset);
            atStart = atStart && selected.get(field) == startTime.get(field);
            atEnd = atEnd && selected.get(field) == endTime.get(field);
        }
    }

    public void show(String date) {
        // The given date is clamped into range before the dialog appears.
        select(parse(date));
        dialog.show();
    }

    public void showSpecificTime(boolean show) {
        // Hidden wheels keep their values and still feed onPicked.
        hourPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoop(boolean loop) {
        yearPicker.setWrapSelectorWheel(loop);
        monthPicker.setWrapSelectorWheel(loop);
        dayPicker.setWrapSelectorWheel(loop);
        hourPicker.setWrapSelectorWheel(loop);
        minutePicker.setWrapSelectorWheel(loop);
    }
}
