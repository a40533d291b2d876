/*
 * Declares what the service plugin offers to the rest of the SDK. No method returns a value or
 * takes a result handler, and download progress reaches whatever is passed to
 * registerDownloadListener.
 */
package com.s1.lib.plugin.interfaces;

/**
 * The service plugin ("service"): push, game logs, ad statistics, payments records and downloads.
 */
public interface ServicePluginInterface extends PluginInterface {

    public void push(int subType, String bid, String packageName, String channel, String appKey);

    public void updateGameLog(String packageName, String gameName, String appKey, String channel);

    public void adAnalysis(int action, String extras);

    public void adAnalysis(int action, String packageName, String version);

    public void recordPayment(String packageName, String amount);

    /**
     * The two download overloads differ only in the second one's statisticsType, which comes
     * before extras.
     */
    public void download(String packageName, String url, String name, int downloadType, String md5, String extras);

    public void download(String packageName, String url, String name, int downloadType, String md5,
            int statisticsType, String extras);

    public void registerDownloadListener(DownloadListener downloadListener);
}
