/*
 * Loads avatar images by URL with a two-level cache. loadAvatar answers at once from an in-memory
 * map of weak references; otherwise it starts an AvatarLoadThread. That thread calls
 * readAvatarBytes (cache file first, then the network), then scaleAvatarBytes to shrink and
 * re-encode as JPEG, and writes the result back into both the map and the cache directory. The map
 * and the directory are shared by every thread started from one loader; the map is concurrent so
 * workers can fill it while callers read it.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

public final class AvatarLoader {

    private static final String LOG_TAG = "p2p_avatar_loader";
    /**
     * Cache files sit directly in this directory on external storage, named by cacheFileName.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory()
            .getPath() + "/.skynet/v2/p2p_avatar";
    static final int AVATAR_SIZE_DEFAULT = 72;
    static final int AVATAR_SIZE = AVATAR_SIZE_DEFAULT;
    /**
     * Keyed by the original URL; values are weak, so the bytes can be collected while the key
     * stays in the map.
     */
    ConcurrentHashMap<String, WeakReference<byte[]>> memoryCache;
    AvatarCache diskCache;
    /**
     * Screen density from the context; scaleAvatarBytes uses it to turn a bound of 48 into pixels.
     */
    float density;
    private Context context;

    public AvatarLoader(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        memoryCache = new ConcurrentHashMap<String, WeakReference<byte[]>>();
        diskCache = new AvatarCache();
    }

    /**
     * Returns the bytes only on a memory hit, and then also calls the listener synchronously on
     * the caller's thread; otherwise it returns null and the listener is called later from the
     * worker thread. A null or empty URL gives null both ways.
     */
    public final byte[] loadAvatar(String url, AvatarLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null)
                listener.onAvatarLoaded(null);
            return null;
        }
        byte[] data = null;
        // first, try to find in memory
        if (memoryCache.containsKey(url)) {
            // The key can still be present after its referent was collected; a null here falls
            // through to a fresh load.
            data = memoryCache.get(url).get();
            if (data != null) {
                if (listener != null)
                    listener.onAvatarLoaded(data);
                return data;
            }
        }

        // load from disk or network
        new AvatarLoadThread(this, url, listener).start();
        return null;
    }

    /**
     * The bound is 48 times density in each direction, cut to int: at density 2.0 the avatar must
     * fit in 96 by 96, at 1.5 in 72 by 72.
     */
    byte[] scaleAvatarBytes(byte[] data) {
        return AvatarLoader.compressAvatar(data, (int) (density * 48), (int) (density * 48));
    }

    /**
     * Returns the raw image bytes, or null if opening or reading failed or the bytes don't decode
     * as a bitmap.
     */
    byte[] readAvatarBytes(String url) {
        byte[] mUrlBytes = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bis = null;

        try {
            File file = new File(CACHE_DIR, cacheFileName(url));
            // The cache file is used only when external storage is reported available and the path
            // is an existing regular file; otherwise the URL itself is opened.
            if (DeviceUtil.hasExternalStorage(context) && file.exists() && file.isFile()) {
                inputStream = new FileInputStream(file);
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.i(LOG_TAG, "p2p has cache file for url:" + url);
                }
            }
            if (inputStream == null) {
                URL mUrl = new URL(url);
                inputStream = mUrl.openStream();
            }
            byte[] buf = new byte[4096];

            // Copies the whole stream into memory in 4096-byte chunks until read returns zero or
            // -1.
            int l = inputStream.read(buf);
            bis = new ByteArrayOutputStream(4096);
            while (l > 0) {
                bis.write(buf, 0, l);
                l = inputStream.read(buf);
            }
            mUrlBytes = bis.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, so no pixels are allocated; a width or height of -1 means
            // the bytes are not a decodable image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(mUrlBytes, 0, mUrlBytes.length, options);
            if (options.outHeight == -1 || options.outWidth == -1) {
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.e(LOG_TAG, "fail to decode bitmap, url=" + url);
                }
                mUrlBytes = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {

                }
            }
            if (inputStream != null) {

                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return mUrlBytes;
    }

    static String cacheFileName(String url) {
        return URLEncoder.encode(url + ".emp");
    }

    /**
     * Shrinks the bitmap so its longer side meets the matching bound, keeping the aspect ratio.
     * Null, or a bitmap already within both bounds, comes back as the same object.
     */
    private final static Bitmap scaleBitmap(final Bitmap src, int maxSizeX, int maxSizeY) {
        Bitmap finalBitmap = src;
        if (finalBitmap != null) {
            // compute bitmap size
            final int imageWidth = finalBitmap.getWidth();
            final int imageHeight = finalBitmap.getHeight();
            if (imageWidth > maxSizeX || imageHeight > maxSizeY) {
                // The factor comes from the longer side: a 200 by 100 image with bounds of 96
                // gives 96/200 = 0.48, so the result is 96 by 48. A square image uses the height
                // bound.
                final float factor = imageWidth > imageHeight ? (float) maxSizeX / imageWidth
                        : (float) maxSizeY / imageHeight;
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.v(LOG_TAG, "Compress bitmap, scale is " + factor);
                }
                final Matrix mMatrix = new Matrix();
                mMatrix.setScale(factor, factor);

                finalBitmap = Bitmap.createBitmap(finalBitmap, 0, 0, imageWidth, imageHeight, mMatrix,
                        false);
                if (SkynetConfig.DEBUG_VERSION) {
                    Log.v(LOG_TAG,
                            "Compress bitmap to size w: "
                                    + finalBitmap.getWidth()
                                    + ", h: "
                                    + finalBitmap.getHeight());
                }
            }
        }
        return finalBitmap;
    }

    /**
     * Decodes, scales and re-encodes as JPEG at quality 100, returning null when decoding or
     * compression fails; the bitmaps it creates are recycled before it returns.
     */
    final static byte[] compressAvatar(final byte[] avatarData, int maxSizeX, int maxSizeY) {
        Bitmap bm = BitmapFactory.decodeByteArray(avatarData, 0, avatarData.length);
        if (bm == null)
            return null;
        Bitmap finalBm = scaleBitmap(bm, maxSizeX, maxSizeY);

        // The source is recycled here only when scaling made a new bitmap; otherwise finalBm is
        // the same object and is recycled below, after compressing.
        if (finalBm != bm) {
            bm.recycle();
        }

        final ByteArrayOutputStream outstr = new ByteArrayOutputStream(4096);
        final boolean ok = (finalBm.compress(Bitmap.CompressFormat.JPEG, 100, outstr));
        finalBm.recycle();
        return ok ? outstr.toByteArray() : null;
    }

    /**
     * Owns the on-disk side of the cache; its constructor makes the directory before the first
     * write.
     */
    static final class AvatarCache {

        public AvatarCache() {
            File dest = new File(CACHE_DIR);
            if (!dest.exists() || !dest.isDirectory()) {
                dest.mkdir();
            }
        }

        /**
         * Writes the bytes to the named file in the cache directory in 1024-byte chunks, replacing
         * any existing file; errors are printed and swallowed.
         */
        public static void writeBytesToFile(byte[] bytes, String fileName) {

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            File file = new File(CACHE_DIR, fileName);
            try {
                inputStream = new ByteArrayInputStream(bytes);
                fileOutputStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int l = inputStream.read(buffer);
                while (l > 0) {
                    fileOutputStream.write(buffer, 0, l);
                    l = inputStream.read(buffer);
                }
                fileOutputStream.flush();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Receives the scaled avatar bytes, or null when no avatar could be loaded.
     */
    public interface AvatarLoadListener {
        void onAvatarLoaded(byte[] data);
    }
}
