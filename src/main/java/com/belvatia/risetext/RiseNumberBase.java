/*
 * Fluent contract for a rising-number view: withNumber and setDuration return the view for
 * chaining, setOnEnd registers a callback, and start runs it.
 */
package com.belvatia.risetext;

@SuppressWarnings("UnusedDeclaration")
public interface RiseNumberBase {

    public RiseNumberTextView withNumber(int from, int to);

    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(RiseNumberTextView.EndListener callback);

    public void start();

}
