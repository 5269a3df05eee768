/*
 * A final checked exception built with no detail, a message, or a wrapped cause.
 */
package com.velvalix.frame.diandu.exception;

public final class DiandueException extends Exception {

    public DiandueException() {
        super();
    }

    public DiandueException(String message) {
        super(message);
    }


    public DiandueException(Throwable throwable) {
        super(throwable);
    }
}
