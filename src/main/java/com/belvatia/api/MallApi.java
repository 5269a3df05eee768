/*
 * Builds the cart-count request directly as a Volley JsonObjectRequest, outside BaseApi, so no
 * system parameter, retry policy or caching flag is set. The cast picks the JSONObject-body
 * constructor, and null sends no body.
 */
package com.belvatia.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class MallApi extends BaseApi {
    /**
     * 获取购物车数量
     */
    public static JsonObjectRequest getShoppingCartCount(String uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        return new JsonObjectRequest(Request.Method.GET, "http://service.example/customer/get_shopping_cart_count.json" + "?uid=" + uid, (JSONObject) null, listener, errorListener);
    }
}
