package com.ixlavik.android.frame.bean;

/**
 * A way to pay on the charge page: the method's id (as text), its name, and the amount it charges.
 */
public class ChargeMethod {
    /**
     * Matched against the keys of PaymentDialog's icon names and handed back to its listener
     * unchanged.
     */
    public String identifier;
    public CharSequence name;
    /**
     * The amount before PaymentDialog's rate is applied: 10.00 at rate 0.9 is shown as 9.00.
     */
    public float default_value;

    public ChargeMethod(String identifier, CharSequence name, float defaultValue) {
        this.identifier = identifier;
        this.name = name;
        this.default_value = defaultValue;
    }
}
