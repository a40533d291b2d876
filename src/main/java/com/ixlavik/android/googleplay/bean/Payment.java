package com.ixlavik.android.googleplay.bean;

import com.ixlavik.lib.internal.BaseProduct;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Public fields are read reflectively by flattenInto, so renaming one changes the key it appears
 * under in the flat map.
 */
public class Payment extends BaseProduct {
    public String id;
    public String token_id;
    public int code;
    public String player_id;
    public String game_id;
    public Product product;
    public int type;
    public int paymethod;
    public String extra;
    public float amount;
    public int quantity;
    public String payment_url;
    public long created;
    public long updated;
    public boolean orderstate;
    public boolean paymentstate;
    public int cb;
    public float discount_amount;
    public int playercoins;
    public boolean buycoinstate;
    public boolean decutcoinstate;
    public String payment_params;
    public String deepLink;


    /**
     * Never cleared, so repeated toFlatMap calls overwrite existing keys but keep any stale ones;
     * the same map instance is returned each time.
     */
    private Map<String, Object> flattenedValues = new HashMap<String, Object>();

    /**
     * Flattens the declared fields of an object into key-value pairs.
     * Nested BaseProduct fields are flattened with a "parent." key prefix.
     *
     * @param parent      the source object to flatten.
     * @param prefix      name of the field holding parent, or null at the top level
     */
    private void flattenInto(Object parent, String prefix) throws IllegalArgumentException,
            IllegalAccessException {
        // getDeclaredFields covers only this class, not inherited BaseProduct fields, and includes
        // private fields, which field.get can read only within this class.
        Class<? extends Object> clazz = parent.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            Object fieldValue = field.get(parent);
            // A nested BaseProduct is expanded rather than stored, so a Payment with product set
            // yields keys like "product.id" and "product.price", not a "product" entry.
            if (fieldValue instanceof BaseProduct) {
                // Only one prefix level is passed, so a BaseProduct nested two deep is keyed by
                // its immediate field name, not the full path.
                flattenInto(fieldValue, fieldName);
            } else {
                // Null and empty prefixes are treated alike, so a top-level call gets unprefixed
                // keys.
                if (prefix == null || "".equals(prefix)) {
                    flattenedValues.put(fieldName, fieldValue);
                } else {
                    flattenedValues.put(prefix + "." + fieldName, fieldValue);
                }
            }
        }
    }

    /**
     * @return key-value collection of this object's fields.
     */
    public Map<String, Object> toFlatMap() {
        try {
            flattenInto(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flattenedValues;
    }

}
