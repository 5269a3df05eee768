/*
 * A generic HashMap subclass that adds only a no-argument constructor. NewsApi builds request
 * parameters with it.
 */
package com.belvatia.api;

import java.util.HashMap;

public class HttpParamsBase<K, V> extends HashMap<K,V> {

    public HttpParamsBase() {
        super();
    }

}
