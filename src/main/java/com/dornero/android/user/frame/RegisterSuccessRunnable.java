/*
 * Delivers a registration's parsed result to the RegisterRunnable's callback when plugin.post runs
 * it, for non-error results only.
 */
package com.dornero.android.user.frame;

final class RegisterSuccessRunnable implements Runnable
{
    final RegisterRunnable parent;
    final Object result;

    RegisterSuccessRunnable(RegisterRunnable parent, Object result)
    {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void run()
    {
        parent.callback.onSuccess(result);
    }
}
