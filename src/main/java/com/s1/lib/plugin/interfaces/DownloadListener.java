package com.s1.lib.plugin.interfaces;

/**
 * Listener a service plugin reports its downloads to.
 */
public interface DownloadListener {
}
