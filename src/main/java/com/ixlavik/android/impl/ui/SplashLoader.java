package com.ixlavik.android.impl.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Loads the splash image (asset ixlavik/drawable/splash.png) off the main thread, shows it in the splash's view, and opens
 * the game after the splash's time.
 */
final class SplashLoader extends Thread {
    static final String IMAGE = "ixlavik/drawable/splash.png";
    static final long SHOW_MILLIS = 2000;

    final IxlavikSplashActivity activity;
    final ImageView view;

    SplashLoader(IxlavikSplashActivity activity, ImageView view) {
        super("ixlavik-splash");
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // This runs on its own thread, so the view is touched only through post, on the main
        // thread.
        Bitmap image = null;
        try {
            InputStream in = activity.getAssets().open(IMAGE);
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // no image: the splash stays blank for its time
        }
        // A null bitmap (asset missing, or not decodable) leaves the view empty, and the delay
        // still starts.
        final Bitmap shown = image;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(shown);
                // The 2000 ms count from when the image is set, not from when this thread started.
                view.postDelayed(activity.delayedTask, SHOW_MILLIS);
            }
        });
    }
}
