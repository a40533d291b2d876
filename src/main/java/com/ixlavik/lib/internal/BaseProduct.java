package com.ixlavik.lib.internal;

/**
 * Base of the payment SDK's server beans (products, orders): Payment.toFlatMap expands a field of this type into
 * "field.member" keys.
 */
public class BaseProduct {
}
