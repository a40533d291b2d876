/*
 * For the stand-in plugins of this folder: a call to the platform's player services (standin.ServiceEndpoints), signed
 * with the player's token. The answer comes on the main thread: by default OK to the plugin's handler with the
 * answer's text (a call may do more with it, in ok()), else ERROR with the error's text.
 */
package standin.plugins;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

class ServiceCall implements ResponseCallback {

    /** Signed, with the player's token, under the feed base URL. */
    static final int SIGNED_WITH_TOKEN = 257;

    final PluginResultHandler handler;

    ServiceCall(PluginResultHandler handler) {
        this.handler = handler;
    }

    static void send(String method, String path, Map<String, ?> params, ServiceCall call) {
        Http.request(method, path, params, SIGNED_WITH_TOKEN, null, call);
    }

    /** What the call does with the answer's text. */
    void ok(String text) throws Exception {
        answer(PluginResult.Status.OK, text);
    }

    final void answer(PluginResult.Status status, Object message) {
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(status, message));
        }
    }

    @Override
    public void onSuccess(Object result) {
        try {
            ok((String) result);
        } catch (Exception e) {
            answer(PluginResult.Status.ERROR, String.valueOf(e));
        }
    }

    @Override
    public void onError(ServerError error) {
        answer(PluginResult.Status.ERROR, error.toString());
    }
}
