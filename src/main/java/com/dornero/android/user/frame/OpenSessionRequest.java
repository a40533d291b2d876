/*
 * Sends the POST that exchanges a player ID, plus optional extra info, for an open ID and session
 * ID. Http parses the reply as SocialLoginId and passes it to the callback.
 */
package com.dornero.android.user.frame;

import android.text.TextUtils;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.dornero.android.user.frame.bean.SocialLoginId;

import java.util.HashMap;

public final class OpenSessionRequest
{
  public static void requestOpenSession(String playerId, String extraInfo, ResponseCallback callback)
  {
    HashMap params = new HashMap();
    params.put("player_id", playerId);
    // Null or empty extra info is left out of the parameters entirely.
    if (!TextUtils.isEmpty(extraInfo))
      params.put("extraInfo", extraInfo);
    Http.request("POST", "account/openid_sessionid", params,
    		4353, SocialLoginId.class, callback);
  }
}
