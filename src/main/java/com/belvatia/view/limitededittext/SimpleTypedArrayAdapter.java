/*
 * A thin wrapper over a TypedArray. Each getter forwards the index and default, and recycle
 * releases the array, after which no getter should be called.
 */
package com.belvatia.view.limitededittext;

import android.content.res.TypedArray;

public class SimpleTypedArrayAdapter {

    private TypedArray typedArray;

    public SimpleTypedArrayAdapter(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public int getColor(int index, int defColor) {
        return typedArray.getColor(index, defColor);
    }

    public int getInt(int index, int defInt) {
        return typedArray.getInt(index, defInt);
    }

    public int getResourceId(int id, int def) {
        return typedArray.getResourceId(id, def);
    }

    public static SimpleTypedArrayAdapter getInstance(TypedArray typedArray) {
        return new SimpleTypedArrayAdapter(typedArray);
    }

    public String getString(int resId, String def) {
        String temp = typedArray.getString(resId);
        // The array's getString takes no default, so an absent attribute, which yields null, falls
        // back to def here.
        return temp != null ? temp : def;
    }

    public void recycle() {
        typedArray.recycle();
    }
}
