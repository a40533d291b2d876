package com.dornero.android.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dornero.android.game.GamePlugin;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.DeviceUtil;

/**
 * The SDK's "about" screen, built in code: the game's name and version and the SDK's version.
 * GamePlugin.showAboutPage starts it; its texts are the game plugin's strings.
 */
public class SkynetAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Its strings supply the title and both labels.
        GamePlugin plugin = GamePlugin.getInstance();
        setTitle(plugin.getString("about_title"));
        TextView text = new TextView(this);
        // 16 dp is turned into pixels for this screen's density, e.g. 32 px at density 2.
        int padding = DeviceUtil.dipToPx(this, 16);
        text.setPadding(padding, padding, padding, padding);
        // Each label is followed directly by its value, so any spacing has to be in the label
        // string.
        text.setText(DeviceUtil.getGameName(this) + "\n"
                + plugin.getString("about_game_version") + DeviceUtil.getVersionName(this) + "\n"
                + plugin.getString("about_sdk_version") + SkynetCache.get().getSdkVersion());
        setContentView(text);
    }
}
