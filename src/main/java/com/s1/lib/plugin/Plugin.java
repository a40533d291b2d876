package com.s1.lib.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of every plugin. {@link PluginManager} gives it the application context and its list entry,
 * then calls {@link #onInitialize(Context)}.
 */
public abstract class Plugin implements PluginInterface {

    /**
     * One handler on the main looper, shared by every plugin and created when the class loads.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context applicationContext;
    private PluginEntry entry;

    protected abstract void onInitialize(Context appContext);

    /**
     * PluginManager calls this before onInitialize, so the context and entry are set there.
     */
    final void attach(Context appContext, PluginEntry pluginEntry) {
        applicationContext = appContext;
        entry = pluginEntry;
    }

    @Override
    public String getVersion() {
        // Null until the manager has attached the plugin.
        return entry != null ? entry.version : null;
    }

    @Override
    public String getDescription() {
        return entry != null ? entry.description : null;
    }

    /** Calls this plugin's public method of that name and parameter types. */
    @Override
    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] arguments) {
        try {
            return getClass().getMethod(methodName, parameterTypes).invoke(this, arguments);
        } catch (InvocationTargetException e) {
            // Rethrows the called method's own exception, unwrapped from the reflection wrapper.
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            // Reached when there is no public method of that name and types, the arguments do not
            // fit, or access is refused.
            throw new RuntimeException("cannot invoke " + methodName + " on " + getClass().getName(), e);
        }
    }

    /** Shows a short toast, from any thread. */
    @Override
    public void makeToast(final CharSequence message) {
        post(new ToastRunnable(this, message));
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Runs the task on the main thread. */
    public void post(Runnable r) {
        mainHandler.post(r);
    }

    private static final class ToastRunnable implements Runnable {
        final Plugin plugin;
        final CharSequence message;

        ToastRunnable(Plugin plugin, CharSequence message) {
            this.plugin = plugin;
            this.message = message;
        }

        @Override
        public void run() {
            // The application context is null until attach, so only an attached plugin can show a
            // toast.
            Toast.makeText(plugin.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
