/*
 * Stands in for the SDK's QQ share plugin ("user_tencent"), over the QQ SDK and app: it takes each share that is
 * complete for its type and keeps it (shares()): a default share needs a title and a link, an image share an image
 * (its bytes or a local file), a template share the template's identifier. An incomplete one is refused with a toast,
 * as the caller gets no answer.
 */
package standin.plugins;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.leisure.interfaces.QQAbstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QQSharePlugin extends QQAbstract {

    private final List<Map<String, Object>> shares = new CopyOnWriteArrayList<Map<String, Object>>();

    @Override
    protected void onInitialize(Context appContext) {
    }

    /** The shares QQ took, oldest first, as they were sent. */
    public List<Map<String, Object>> shares() {
        return new ArrayList<Map<String, Object>>(shares);
    }

    private static boolean has(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value instanceof byte[] ? ((byte[]) value).length > 0 : value != null && !value.toString().isEmpty();
    }

    @Override
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> data) {
        Object type = data.get(KEY_MSG_TYPE);
        String missing;
        if (Integer.valueOf(SHARE_TYPE_DEFAULT).equals(type)) {
            missing = has(data, KEY_TITLE) && has(data, KEY_TARGETURL) ? null : "a title and a link";
        } else if (Integer.valueOf(SHARE_TYPE_IMAGE).equals(type)) {
            missing = has(data, KEY_IMAGE) || has(data, KEY_IMAGE_LACAL_PATH) ? null : "an image";
        } else if (Integer.valueOf(SHARE_TYPE_TEMPLET).equals(type)) {
            missing = has(data, KEY_TEMPLET_IDENTIFIER) ? null : "a template";
        } else {
            missing = "a known type";
        }
        if (missing == null) {
            shares.add(new HashMap<String, Object>(data));
        } else {
            makeToast("QQ share failed: the message needs " + missing);
        }
    }
}
