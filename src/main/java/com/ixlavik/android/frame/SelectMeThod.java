package com.ixlavik.android.frame;

/**
 * One entry of the method-select list: the method's label, its rate for the product (the discount) and its id.
 */
public class SelectMeThod {
    public final String label;
    /**
     * Per-product rate for this method; 1 when no rate is known.
     */
    public final double discount;
    public final int methodid;

    public SelectMeThod(String label, double discount, int methodid) {
        this.label = label;
        this.discount = discount;
        this.methodid = methodid;
    }
}
