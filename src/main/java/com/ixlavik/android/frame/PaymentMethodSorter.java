package com.ixlavik.android.frame;

import com.ixlavik.lib.bean.PaymentMethod;

import java.util.Comparator;

/**
 * Orders payment methods by their channel priority, highest first.
 */
final class PaymentMethodSorter implements Comparator<PaymentMethod> {

    @Override
    public int compare(PaymentMethod a, PaymentMethod b) {
        // Subtracting a from b gives descending priority; equal priorities compare as 0.
        return b.priority - a.priority;
    }
}
