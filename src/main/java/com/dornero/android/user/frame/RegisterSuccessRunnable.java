package com.dornero.android.user.frame;

/**
 * Delivers a parsed register result to the callback.
 */
final class RegisterSuccessRunnable implements Runnable
{
    final RegisterRunnable parent;
    final Object result;

    RegisterSuccessRunnable(RegisterRunnable registerrunnable, Object obj)
    {
        parent = registerrunnable;
        result = obj;
    }

    @Override
    public final void run()
    {
        parent.callback.onSuccess(result);
    }
}
