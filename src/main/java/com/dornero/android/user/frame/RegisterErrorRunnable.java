/*
 * Delivers a registration's ServerError to the RegisterRunnable's callback when plugin.post runs
 * it; it is posted only when that callback is non-null.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;

final class RegisterErrorRunnable implements Runnable
{
    final RegisterRunnable parent;
    final Object result;

    RegisterErrorRunnable(RegisterRunnable parent, Object result)
    {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void run()
    {
        parent.callback.onError((ServerError)result);
    }
}
