package com.app;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Stand-in for Pangle's mediation value-set builder (not served), under the app's name: params keyed by number, read as
 * a SparseArray; DEFAULT_INVOKER answers a proxied call with the empty value of its result type (key -99999985).
 */
public class ValueSetBuilder {
    private static final int RESULT_TYPE = -99999985;

    public static final Function<SparseArray<Object>, Object> DEFAULT_INVOKER = args -> {
        Object type = args.get(RESULT_TYPE);
        if (type == boolean.class || type == Boolean.class) return false;
        if (type == java.util.List.class) return new ArrayList<>(0);
        return null;
    };

    private final SparseArray<Object> values = new SparseArray<>();

    public static ValueSetBuilder create() {
        return new ValueSetBuilder();
    }

    public ValueSetBuilder addObject(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public ValueSetBuilder addString(int key, String value) {
        values.put(key, value);
        return this;
    }

    public ValueSetBuilder addInt(int key, int value) {
        values.put(key, value);
        return this;
    }

    public ValueSetBuilder build() {
        return this;
    }

    public SparseArray<Object> sparseArray() {
        return values;
    }
}
