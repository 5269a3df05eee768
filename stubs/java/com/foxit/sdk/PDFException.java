// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a PDF renderer that is not rebuilt here: an error
// of a document call.
package com.foxit.sdk;

public class PDFException extends Exception {
    public PDFException(String message) {
        super(message);
    }
}
