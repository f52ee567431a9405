/*
 * Panel with a progress spinner and a message, centred on white, that switches between loading,
 * error and network-error displays. It starts in LOADING. setStatus records the state for
 * getCurrentStatus and sets the spinner and the default message; setErrorText can then replace the
 * message without changing the state.
 */
package com.obtavel.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtavel.shop.R;

/**
 * Panel shown over content while it loads or after loading failed; callers set a click listener
 * to retry when the status is an error.
 */
public class DataStatusView extends LinearLayout {

    public enum Status {
        LOADING, ERROR, NET_ERROR
    }

    private final ProgressBar progressBar;
    private final TextView messageText;
    private Status currentStatus;

    public DataStatusView(Context context) {
        this(context, null);
    }

    public DataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageText = new TextView(context);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setTextSize(15);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(24, 24, 24, 24);
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setStatus(Status.LOADING);
    }

    /**
     * LOADING shows the spinner; NET_ERROR and every other value hide it and show an error text,
     * so ERROR falls into the default branch.
     */
    public void setStatus(Status status) {
        currentStatus = status;
        switch (status) {
            case LOADING:
                progressBar.setVisibility(VISIBLE);
                messageText.setText(R.string.views_status_loading);
                break;
            case NET_ERROR:
                progressBar.setVisibility(GONE);
                messageText.setText(R.string.views_status_net_error);
                break;
            default:
                progressBar.setVisibility(GONE);
                messageText.setText(R.string.views_status_error);
                break;
        }
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Call this after setStatus, since setStatus overwrites the message with its default text.
     */
    public void setErrorText(String text) {
        messageText.setText(text);
    }
}
