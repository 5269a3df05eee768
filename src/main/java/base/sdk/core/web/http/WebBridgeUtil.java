/*
 * Keeps one cookie list per host in a static map that every client built here shares through a
 * single CookieJar. OkHttp replies and saveCookie both merge into that map by cookie name,
 * loadForRequest serves unexpired matching cookies from it, and prepareUrl copies a host's list
 * into the process-wide WebView CookieManager, so cookies must be saved before the page is
 * prepared.
 */
package base.sdk.core.web.http;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Shares cookies between the point-reading module's OkHttp calls and its WebViews: one cookie
 * store per host, filled by OkHttp replies and by the WebView (saveCookie), and copied into the
 * WebView's CookieManager before a page loads (prepareUrl).
 */
public class WebBridgeUtil {
    private static final Map<String, List<Cookie>> store = new ConcurrentHashMap<>();
    private static OkHttpClient client;

    private static final CookieJar cookieJar = new CookieJar() {
        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Builds a new list and swaps it in; an incoming cookie replaces each stored one of
            // the same name, e.g. stored [a=1, b=2] plus incoming [b=3, c=4] gives [a=1, b=3,
            // c=4].
            List<Cookie> list = new ArrayList<>();
            List<Cookie> old = store.get(url.host());
            if (old != null) {
                for (Cookie c : old) {
                    boolean replaced = false;
                    for (Cookie n : cookies) {
                        replaced |= n.name().equals(c.name());
                    }
                    if (!replaced) list.add(c);
                }
            }
            list.addAll(cookies);
            store.put(url.host(), list);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = store.get(url.host());
            List<Cookie> result = new ArrayList<>();
            if (list != null) {
                long now = System.currentTimeMillis();
                for (Cookie c : list) {
                    // Expired cookies stay stored and are only filtered out here; matches also
                    // checks domain, path and the secure flag against the url.
                    if (c.expiresAt() > now && c.matches(url)) result.add(c);
                }
            }
            return result;
        }
    };

    /**
     * Every client built here shares the one jar and its store.
     */
    public static OkHttpClient createOkHttpClient(Context context) {
        return new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpClient getHttpClient(Context context) {
        // Built on the first call; the method's lock keeps two first callers from building two
        // clients.
        if (client == null) {
            client = createOkHttpClient(context);
        }
        return client;
    }

    /** Copies the stored cookies of the url's host into the WebView's cookie manager. */
    public static void prepareUrl(Context context, HttpUrl url) {
        List<Cookie> list = store.get(url.host());
        if (list == null) return;
        CookieManager manager = CookieManager.getInstance();
        for (Cookie cookie : list) {
            manager.setCookie(url.toString(), cookie.toString());
        }
    }

    public static void beforeLoad(Context context, String url) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** Stores the WebView's cookie header ("a=1; b=2") for the url's host. */
    public static void saveCookie(Context context, String url, String cookieHeader) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null || cookieHeader == null) return;
        List<Cookie> cookies = new ArrayList<>();
        for (String part : cookieHeader.split(";")) {
            // A bare name=value part becomes a session cookie, which OkHttp gives a far-future
            // expiry, so loadForRequest keeps returning it.
            Cookie cookie = Cookie.parse(httpUrl, part.trim());
            if (cookie != null) cookies.add(cookie);
        }
        cookieJar.saveFromResponse(httpUrl, cookies);
    }
}
