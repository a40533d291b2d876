/*
 * Runs one avatar load off the calling thread: it reads the raw bytes, scales them, stores the
 * result in the loader's memory and disk caches, then passes it to the listener, so the listener
 * is called on this worker thread.
 */
package com.dornero.android.user.frame;

import java.lang.ref.WeakReference;

final class AvatarLoadThread extends Thread {
    final AvatarLoader loader;
    final String url;
    final AvatarLoader.AvatarLoadListener listener;
    
	AvatarLoadThread(AvatarLoader loader, String url,
			AvatarLoader.AvatarLoadListener listener) {
		this.loader = loader;
		this.url = url;
		this.listener = listener;
	}


	@Override
    public final void run() {
        final byte[] data = loader.readAvatarBytes(url);
        // On failure the listener gets null, as for an empty URL.
        if (data != null) {
            final byte[] avatarData = loader.scaleAvatarBytes(data);
            // The weak reference lets the garbage collector drop the bytes under memory pressure;
            // loadAvatar then starts a fresh load for this URL.
            loader.memoryCache.put(url, new WeakReference<byte[]>(avatarData));
            
            // Rewritten even when the bytes came from the cache file, so the file ends up holding
            // the scaled JPEG rather than the original download.
            loader.diskCache.writeBytesToFile(avatarData, AvatarLoader.cacheFileName(url));
            if (listener != null) {
                listener.onAvatarLoaded(avatarData);
            }
        } else if (listener != null) {
            listener.onAvatarLoaded(null);
        }
    }

}
