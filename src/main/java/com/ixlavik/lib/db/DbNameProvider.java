package com.ixlavik.lib.db;

/**
 * The name of the payment SDK's database file.
 */
public final class DbNameProvider {

    private DbNameProvider() {
    }

    /**
     * A different name here means a different database file.
     */
    public static String getDatabaseName() {
        return "ixlavik_pay.db";
    }
}
