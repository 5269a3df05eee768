// Stand-in for the Foxit PDF SDK (com.foxit.sdk): a page of an open document.
package com.foxit.sdk.pdf;

public class PDFPage {
    private final int index;
    private final float width;
    private final float height;

    public PDFPage(int index, float width, float height) {
        this.index = index;
        this.width = width;
        this.height = height;
    }

    public int getIndex() {
        return index;
    }

    /** Width in PDF points. */
    public float getWidth() {
        return width;
    }

    /** Height in PDF points. */
    public float getHeight() {
        return height;
    }

    /** Pages are drawn as they are stored: no rotation. */
    public int getRotation() {
        return 0;
    }
}
