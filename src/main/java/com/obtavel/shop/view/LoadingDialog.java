package com.obtavel.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavel.shop.R;

public class LoadingDialog extends Dialog {

    private final TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.DKGRAY);
        loadingText.setTextSize(15);
        loadingText.setPadding(30, 0, 0, 0);
        loadingText.setText(R.string.views_loading);
        layout.addView(loadingText);
        setContentView(layout);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    public void setMessage(String text) {
        setLoadingText(text);
    }
}
