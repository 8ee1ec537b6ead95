/*
 * Stand-in for the boom menu library: a button with its image and text. Its builder makes the
 * button that BoomMenuButton's menu shows.
 */
package com.nightonke.boommenu.BoomButtons;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TextInsideCircleButton {

    public static class Builder {
        private int normalImageRes;
        private String normalText;
        private OnBMClickListener listener;

        public Builder normalImageRes(int normalImageRes) {
            this.normalImageRes = normalImageRes;
            return this;
        }

        public Builder normalText(String normalText) {
            this.normalText = normalText;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The button at this index of the menu: tapping it closes the menu and tells the listener. */
        public View build(Context context, final int index, final Dialog menu) {
            TextView button = new TextView(context);
            button.setText(normalText);
            button.setCompoundDrawablesWithIntrinsicBounds(normalImageRes, 0, 0, 0);
            button.setCompoundDrawablePadding(16);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setPadding(24, 12, 24, 12);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    if (listener != null) {
                        listener.onBoomButtonClick(index);
                    }
                }
            });
            return button;
        }
    }
}
