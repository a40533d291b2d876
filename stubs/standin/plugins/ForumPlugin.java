/*
 * Stands in for the SDK's forum plugin ("forum"): it asks the platform's forum service (standin.ServiceEndpoints,
 * forum/enter) for the player's way into the game's forum and opens that page in the browser; OK with its URL.
 */
package standin.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.ForumApi;

import org.json.JSONObject;

public final class ForumPlugin extends Plugin implements ForumApi {

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public void enterForum(final Context c, PluginResultHandler callback) {
        ServiceCall.send("GET", "forum/enter", null, new ServiceCall(callback) {
            @Override
            void ok(String text) throws Exception {
                String url = new JSONObject(text).getString("url");
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(c instanceof Activity)) {
                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                c.startActivity(view);
                answer(PluginResult.Status.OK, url);
            }
        });
    }
}
