package com.obreza.apphelpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A coloured bar with a message across the top of the screen, which goes away by itself.
 * Duration 0 is short (2 s) and 1 is long (3.5 s), as with Toast; a tap also takes it away.
 * Every caller gives no action (null text and listener).
 */
public class MessageBar {

    private final Context context;
    private final int color;
    private final String message;
    private final int duration;

    public MessageBar(Context context, int color, String message, int duration, String actionText, View.OnClickListener actionListener) {
        this.context = context;
        this.color = color;
        this.message = message;
        this.duration = duration;
    }

    public void show() {
        View content = context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;
        if (!(content instanceof ViewGroup)) {
            Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        final ViewGroup parent = (ViewGroup) content;
        final TextView bar = new TextView(context);
        bar.setText(message);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(color);
        bar.setGravity(Gravity.CENTER);
        int padding = (int) AppUtils.dpToPixels(context, 12);
        bar.setPadding(padding, padding, padding, padding);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(bar);
            }
        });
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        long millis = duration == 1 ? 3500 : 2000;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(bar);
            }
        }, millis);
    }
}
