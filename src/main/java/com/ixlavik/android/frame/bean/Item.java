package com.ixlavik.android.frame.bean;

import com.google.gson.JsonArray;
import com.ixlavik.android.Ixlavik;

/**
 * One product of the game's catalogue, as the payment server lists it: the product and its givens (rewards).
 */
public class Item {
    public Ixlavik.Product product;
    public JsonArray givens;
}
