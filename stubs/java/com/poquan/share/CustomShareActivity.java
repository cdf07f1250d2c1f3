// Stand-in for the company's share module (com.poquan.share, not public, no registry serves it).
// A small share panel built in code: it shows the SHARE_TITLE / SHARE_CONTENT / SHARE_LINK extras and
// buttons 微信 / 朋友圈 / QQ / 微博 / 取消. Nothing is posted to those platforms here; tapping one sends the
// broadcast "SHARE_RECEIVER_ACTION" (extras SHARE_LINK, SHARE_ORIGIN, SHARE_PLATFORM, plus SHARE_TITLE,
// SHARE_CONTENT, SHARE_ICON) to this app, which the app counts as a share, then closes the panel.
// Needs a manifest entry.
package com.poquan.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomShareActivity extends Activity {
    public static final String ACTION_SHARE_RESULT = "SHARE_RECEIVER_ACTION";
    public static final String EXTRA_TITLE = "SHARE_TITLE";
    public static final String EXTRA_CONTENT = "SHARE_CONTENT";
    public static final String EXTRA_ICON = "SHARE_ICON";
    public static final String EXTRA_LINK = "SHARE_LINK";
    public static final String EXTRA_ORIGIN = "SHARE_ORIGIN";
    public static final String EXTRA_PLATFORM = "SHARE_PLATFORM";

    /** Button label, and the SHARE_PLATFORM value the broadcast carries for it. */
    private static final String[][] PLATFORMS = {
            {"微信", "WeChat"},
            {"朋友圈", "WeChatMoments"},
            {"QQ", "QQ"},
            {"微博", "Weibo"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.BOTTOM);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(pad, pad, pad, pad);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextSize(16);
            titleView.setTextColor(Color.BLACK);
            panel.addView(titleView);
        }
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(this);
            contentView.setText(content);
            contentView.setTextSize(13);
            contentView.setTextColor(Color.DKGRAY);
            panel.addView(contentView);
        }

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, pad, 0, pad);
        for (final String[] platform : PLATFORMS) {
            Button button = new Button(this);
            button.setText(platform[0]);
            button.setTag(platform[1]);
            button.setOnClickListener(v -> shareTo(platform[1]));
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(v -> finish());
        panel.setClickable(true);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void shareTo(String platform) {
        Intent in = getIntent();
        Intent result = new Intent(ACTION_SHARE_RESULT);
        result.setPackage(getPackageName());
        result.putExtra(EXTRA_TITLE, in.getStringExtra(EXTRA_TITLE));
        result.putExtra(EXTRA_CONTENT, in.getStringExtra(EXTRA_CONTENT));
        result.putExtra(EXTRA_ICON, in.getStringExtra(EXTRA_ICON));
        result.putExtra(EXTRA_LINK, in.getStringExtra(EXTRA_LINK));
        result.putExtra(EXTRA_ORIGIN, in.getStringExtra(EXTRA_ORIGIN));
        result.putExtra(EXTRA_PLATFORM, platform);
        sendBroadcast(result);
        finish();
    }

    @Override
    @SuppressWarnings("deprecation") // overrideActivityTransition needs API 34
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
