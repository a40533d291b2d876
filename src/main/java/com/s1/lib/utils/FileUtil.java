/*
 * Reads a whole file as UTF-8 text in 4 KB chunks, and returns null instead of throwing when the
 * file cannot be opened or read.
 */
package com.s1.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the SDK's small text files.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(File file) {
        // Starts as null so the finally block closes the reader only if the stream was actually
        // opened.
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            // read() returns -1 at end of file, which ends the loop.
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file or a failed read lands here.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
