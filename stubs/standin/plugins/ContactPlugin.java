/*
 * Stands in for the SDK's contacts plugin ("contact"): the leaderboards of the player's friends (the phone's contacts
 * who play), the scores reported to them, and the invitations of the friends who do not play yet, all at the
 * platform's contacts service (standin.ServiceEndpoints, contact/*). It keeps each leaderboard page it got until
 * it is refreshed or a new score is reported; the leaderboard screen is a plain dialog of the first page.
 */
package standin.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ContactInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactPlugin extends Plugin implements ContactInterface {

    /** The pages got, by "leaderboard/page/size". */
    private final Map<String, JsonObject> pages = new ConcurrentHashMap<String, JsonObject>();

    @Override
    protected void onInitialize(Context appContext) {
    }

    /** The invitation text for the friend (templateId: the friend's phone; platform: the name to call the friend). */
    @Override
    public void getInviteMsgTemplate(String phone, String name, PluginResultHandler prh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("name", name);
        ServiceCall.send("GET", "contact/invite_template", params, new ServiceCall(prh) {
            @Override
            void ok(String text) {
                answer(PluginResult.Status.OK, JsonParser.parseString(text).getAsJsonObject());
            }
        });
    }

    /** The platform invites the friend of that phone (platform: the phone) with the message. */
    @Override
    public void inviteFriend(Activity activity, String phone, String message, PluginResultHandler prh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("message", message);
        ServiceCall.send("POST", "contact/invite", params, new ServiceCall(prh));
    }

    /** A page of the friends' leaderboard (timeSpan and collectionType: the page, from 1, and its size), as kept if it is. */
    @Override
    public void getFriendLeaderboard(String leaderboardId, int page, int size, PluginResultHandler prh) {
        JsonObject kept = pages.get(leaderboardId + "/" + page + "/" + size);
        if (kept != null) {
            prh.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, kept));
        } else {
            refreshFriendLeaderboard(leaderboardId, page, size, prh);
        }
    }

    @Override
    public void getFriendLeaderboard(String leaderboardId, int page, int size, boolean ignoreLogin, PluginResultHandler prh) {
        getFriendLeaderboard(leaderboardId, page, size, prh);
    }

    /** The page as the service has it now. */
    @Override
    public void refreshFriendLeaderboard(final String leaderboardId, final int page, final int size, PluginResultHandler prh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("leaderboard", leaderboardId);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        ServiceCall.send("GET", "contact/friend_leaderboard", params, new ServiceCall(prh) {
            @Override
            void ok(String text) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                pages.put(leaderboardId + "/" + page + "/" + size, json);
                answer(PluginResult.Status.OK, json);
            }
        });
    }

    /** The service keeps the player's best score on the leaderboard (forced: this one); the pages kept of it go. */
    @Override
    public void reportScore(float score, final String leaderboardId, boolean forceToOverride) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("leaderboard", leaderboardId);
        params.put("score", String.valueOf(score));
        params.put("force", String.valueOf(forceToOverride));
        pages.keySet().removeIf(key -> key.startsWith(leaderboardId + "/"));
        ServiceCall.send("POST", "contact/report_score", params, new ServiceCall(null));
    }

    /** A dialog of the leaderboard's first page: "rank. name score" a line. */
    @Override
    public void openLeaderboard(final Activity activity, final String leaderboardId) {
        refreshFriendLeaderboard(leaderboardId, 1, 20, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() != PluginResult.Status.OK) {
                    makeToast(result.getMessage());
                    return;
                }
                JsonArray list = ((JsonObject) result.getRawMessage()).getAsJsonArray("list");
                String[] lines = new String[list.size()];
                for (int i = 0; i < lines.length; i++) {
                    JsonObject entry = list.get(i).getAsJsonObject();
                    JsonElement score = entry.get("score");
                    lines[i] = (entry.get("rank").getAsInt() > 0 ? entry.get("rank").getAsInt() + ". " : "")
                            + entry.get("nick_name").getAsString() + (score != null ? " " + score.getAsString() : "");
                }
                new AlertDialog.Builder(activity).setTitle(leaderboardId).setItems(lines, null).show();
            }
        });
    }
}
