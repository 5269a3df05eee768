// Stand-in for the Foxit PDF SDK (com.foxit.sdk): an annotation on a page and its text content. The
// stand-in reads no annotations from the file (PdfRenderer can't), so only callers create them.
package com.foxit.sdk.pdf.annots;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.pdf.PDFPage;

public class Annot {
    private final PDFPage page;
    private final String content;

    public Annot(PDFPage page, String content) {
        this.page = page;
        this.content = content;
    }

    public String getContent() throws PDFException {
        return content;
    }

    public PDFPage getPage() {
        return page;
    }
}
