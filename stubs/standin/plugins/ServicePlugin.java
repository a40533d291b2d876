/*
 * Stands in for the SDK's service plugin ("service"): a download of another game is queued with the system's download
 * manager (under the game's name, the package as its description) and reported, with its statistics, to the
 * platform's statistics service (standin.ServiceEndpoints, service/download_stat).
 */
package standin.plugins;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.interfaces.AbstractServicePlugin;

import java.util.HashMap;
import java.util.Map;

public final class ServicePlugin extends AbstractServicePlugin {

    private static final String TAG = "ServicePlugin";
    /** Signed by the game, under the feed base URL. */
    private static final int SIGNED_BY_GAME = 256;

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public void download(String packageName, String url, String name, int downloadType, String md5, String extras) {
        DownloadManager downloads = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle(name).setDescription(packageName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("package", packageName);
        params.put("url", url);
        params.put("download_type", downloadType);
        params.put("md5", md5);
        params.put("extras", extras);
        final String what = "download " + id + " of " + packageName;
        Http.request("POST", "service/download_stat", params, SIGNED_BY_GAME, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.i(TAG, what + " reported");
            }

            @Override
            public void onError(ServerError error) {
                Log.w(TAG, what + " not reported: " + error);
            }
        });
    }
}
