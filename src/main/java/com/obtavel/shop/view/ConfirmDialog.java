/*
 * Dialog built in code from a vertical layout: a centred title, a message, and a row of OK and
 * cancel buttons sharing the width equally. The setters can fill the texts at any time. show calls
 * build, which hides an empty title and hides the cancel button when fewer than two buttons were
 * requested. Button clicks go to the OnDialogButtonListener with the button id; without a
 * listener, a click only dismisses the dialog. Several setters are other names for the same call.
 */
package com.obtavel.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavel.shop.R;

/**
 * Dialog with a title, a message and an OK and a cancel button (ids R.id.my_dialog_ok and
 * R.id.my_dialog_cancel); with a button count of 1 only OK shows.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives R.id.my_dialog_ok or R.id.my_dialog_cancel; the listener decides whether to dismiss
     * the dialog.
     */
    public interface OnDialogButtonListener {
        void onButtonClick(int id);
    }

    private final int buttonCount;
    private final TextView titleText;
    private final TextView messageText;
    private final Button okButton;
    private final Button cancelButton;
    private OnDialogButtonListener listener;

    public ConfirmDialog(Context context, int buttonCount) {
        super(context);
        this.buttonCount = buttonCount;
        // This call comes before setContentView because Android accepts window features only
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(30, 30, 30, 20);
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER);
        layout.addView(titleText);
        messageText = new TextView(context);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setTextSize(15);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, 30, 0, 30);
        layout.addView(messageText);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        okButton = addButton(buttons, R.id.my_dialog_ok, R.string.views_ok);
        cancelButton = addButton(buttons, R.id.my_dialog_cancel, R.string.views_cancel);
        layout.addView(buttons);
        setContentView(layout);
    }

    /**
     * A width of 0 with weight 1 makes the visible buttons split the row evenly; when cancel is
     * gone, OK takes the whole row.
     */
    private Button addButton(LinearLayout parent, int id, int textRes) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(textRes);
        button.setOnClickListener(this);
        parent.addView(button, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setMessageText(String message) {
        messageText.setText(message);
    }

    public void setMessage(String message) {
        setMessageText(message);
    }

    public void setTextColor(int color) {
        titleText.setTextColor(color);
        messageText.setTextColor(color);
    }

    public void setButtonTexts(String okText, String cancelText) {
        okButton.setText(okText);
        cancelButton.setText(cancelText);
    }

    public void setButtons(String okText, String cancelText) {
        setButtonTexts(okText, cancelText);
    }

    public void setButtonText(String okText, String cancelText) {
        setButtonTexts(okText, cancelText);
    }

    public void setOnDialogButtonListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    public void setOnButtonClickListener(OnDialogButtonListener listener) {
        setOnDialogButtonListener(listener);
    }

    /**
     * Visibility is decided here rather than in the setters, so texts may be set in any order
     * before showing; calling build alone does not show the dialog.
     */
    public void build() {
        titleText.setVisibility(TextUtils.isEmpty(titleText.getText()) ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(buttonCount < 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        build();
        super.show();
    }

    /**
     * With a listener set, the dialog stays open until the listener dismisses it.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onButtonClick(v.getId());
        } else {
            dismiss();
        }
    }
}
