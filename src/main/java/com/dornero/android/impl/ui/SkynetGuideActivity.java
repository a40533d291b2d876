package com.dornero.android.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornero.android.game.GamePlugin;
import com.s1.lib.utils.DeviceUtil;

/**
 * The SDK's help screen, built in code: the guide text of the game plugin's strings, scrolled.
 * GamePlugin.showGuidePage starts it.
 */
public class SkynetGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamePlugin plugin = GamePlugin.getInstance();
        setTitle(plugin.getString("guide_title"));
        TextView text = new TextView(this);
        // The same 16 dp padding as the about screen.
        int padding = DeviceUtil.dipToPx(this, 16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(plugin.getString("guide_content"));
        // Scrolled because the guide text can be longer than the screen. A ScrollView takes only
        // this one child.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
