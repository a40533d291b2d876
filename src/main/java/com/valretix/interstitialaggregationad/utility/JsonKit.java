/*
 * Gson exclusion strategy that skips any field whose name was passed to the constructor, on every
 * class, while never excluding a whole class.
 */
package com.valretix.interstitialaggregationad.utility;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.Arrays;
import java.util.List;

/**
 * Gson exclusion of the fields with the given names (e.g. "basePlatform").
 */
public class JsonKit implements ExclusionStrategy {
    private final List<String> fieldNames;

    public JsonKit(String[] fieldNames) {
        this.fieldNames = Arrays.asList(fieldNames);
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Matches by bare name only, so a listed name is skipped in every type Gson serializes.
        return fieldNames.contains(f.getName());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
