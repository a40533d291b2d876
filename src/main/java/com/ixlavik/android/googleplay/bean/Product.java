/*
 * Plain data holder for a product record, with public mutable fields and no behavior; because it
 * extends BaseProduct, Payment.toFlatMap flattens a nested Product under keys prefixed "product.",
 * its static constants included.
 */
package com.ixlavik.android.googleplay.bean;

import com.ixlavik.lib.internal.BaseProduct;

public class Product extends BaseProduct {
    public static final int TYPE_LEISURE_ACTIVATION  = 0;
    public static final int TYPE_LEISURE_CONSUMABLE  = 1;
    public static final int TYPE_LEISURE_SUBSCRIBE   = 2;
    public static final int TYPE_ONLINE_CHARGE       = 3;
    public String id;
    public String name;
    public int type;
    public int duration;
    public String description;
    public float price;
    public int maxperplayer;
    public String icon;
    public String description_ct;
    public String description_cm;
    public String identifier;
    public long created;
    public long updated;
}
