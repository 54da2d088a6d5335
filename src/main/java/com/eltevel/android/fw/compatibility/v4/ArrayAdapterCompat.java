/*
 * Static helper that adds a whole collection to an ArrayAdapter through the adapter's addAll.
 */
package com.eltevel.android.fw.compatibility.v4;

import android.widget.ArrayAdapter;

import java.util.Collection;

public class ArrayAdapterCompat {
    private ArrayAdapterCompat() {
    }

    public static <T> void addALL(ArrayAdapter<T> adapter, Collection<? extends T> collection) {
        adapter.addAll(collection);
    }
}
