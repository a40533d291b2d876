/*
 * Decides which responses to the account info request count as failures: any status other than 200
 * does, except a 401 when the owning runnable allows a retry. In that case it starts a token
 * refresher allowing 4 attempts and reports the response as not failed. The refresher's
 * TokenRefreshCallback reaches back through this validator to the runnable.
 */
package com.dornero.android.user.frame;

import android.content.Context;

import com.s1.lib.internal.AuthHelper;
import com.s1.lib.internal.TokenRefresher;
import com.s1.lib.net.HttpResponse2;
import com.s1.lib.net.ResponseValidator;

final class AccountInfoValidator implements ResponseValidator
{
    @Override
    public final int getPriority()
    {
        return 2;
    }

    @Override
    public final boolean isFailure(HttpResponse2 response)
    {
        boolean isFailure = false;
        // Examples: 200 gives false; 500 gives true; 401 gives true when retryOnUnauthorized is
        // false.
        if(response.statusCode != 200) //status code
        {
            if(401 == response.statusCode && parent.retryOnUnauthorized) //status code = 401.
            {
                // refresh the token; the request is retried from the refresh callback
                Context ctx = parent.plugin.getApplicationContext();
                int retryTimes = 4;
                TokenRefresher refresher = AuthHelper.createTokenRefresher(ctx, retryTimes);
                refresher.setListener(new TokenRefreshCallback(this));
                refresher.start();
            } else
            {
                isFailure = true;
            }
        } else
        {
            isFailure = false;
        }
        return isFailure;
    }

    AccountInfoValidator(AccountInfoRunnable parent)
    {
        this.parent = parent;
    }

    final AccountInfoRunnable parent;
}
