// Stand-in for the WWEngine handwriting recogniser (com.wwengine.hw), a native engine that can't be had
// here: it starts, and recognises nothing (no candidate is written to the result buffer).
package com.wwengine.hw;

import android.content.Context;

public class WWHandWrite {
    public static void apkBinding(Context context) {
    }

    /** 0: started. */
    public static int hwInit(byte[] data, int mode) {
        return 0;
    }

    /** The number of candidates found: none. */
    public static int hwRecognize(short[] strokes, char[] result, int candidates, int flags) {
        return 0;
    }
}
