package com.ixlavik.lib.bean;

/**
 * One payment method: its id, the plugin that pays with it (its name in PluginManager2), its label and its place
 * among the methods offered.
 */
public class PaymentMethod {
    public int methodId;
    public String plugin;
    public String methodLabelStringId;
    /**
     * Read from the priority attribute in plugins.xml for plugins listed there.
     */
    public int priority;
    public boolean isThirdPartPay;
    public long flag;
    public boolean isLeader;
}
