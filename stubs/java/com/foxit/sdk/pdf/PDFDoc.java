// Stand-in for the Foxit PDF SDK (com.foxit.sdk): an open document, its page count and page sizes.
package com.foxit.sdk.pdf;

import com.foxit.sdk.PDFException;

public class PDFDoc {
    /** A4 in points, for a page whose size can't be read. */
    static final float DEFAULT_WIDTH = 595f;
    static final float DEFAULT_HEIGHT = 842f;

    private final String path;
    private final float[][] sizes;

    public PDFDoc(String path, float[][] sizes) {
        this.path = path;
        this.sizes = sizes;
    }

    public String getPath() {
        return path;
    }

    public int getPageCount() {
        return sizes.length;
    }

    public PDFPage getPage(int index) throws PDFException {
        if (index < 0 || index >= sizes.length) throw new PDFException("no page " + index);
        float[] size = sizes[index];
        return new PDFPage(index, size == null ? DEFAULT_WIDTH : size[0], size == null ? DEFAULT_HEIGHT : size[1]);
    }
}
