/*
 * Treats only statuses other than 200 and 401 as failures, so a 401 reaches BasicInfoRunnable's
 * parser and becomes an unauthorized error there. Examples: 200 and 401 give false; 404 gives
 * true.
 */
package com.dornero.android.user.frame;

import com.s1.lib.net.HttpResponse2;
import com.s1.lib.net.ResponseValidator;

final class BasicInfoValidator implements ResponseValidator
{
    @Override
    public final int getPriority()
    {
        return 2;
    }

    @Override
    public final boolean isFailure(HttpResponse2 response)
    {
        boolean isFail;
        if(response.statusCode != 200 && response.statusCode != 401)
            isFail = true;
        else
            isFail = false;
        return isFail;
    }

    BasicInfoValidator(BasicInfoRunnable parent)
    {
        this.parent = parent;
    }

    final BasicInfoRunnable parent;
}
