package com.s1.lib.plugin;

/**
 * One plugin of the plugin list (assets/skynet/plugins.xml).
 */
public class PluginEntry {
    /**
     * The key PluginManager stores and finds this plugin by.
     */
    public String name;
    public String mainClass;
    public String version;
    public String description;
}
