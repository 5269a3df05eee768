/*
 * Runs real OkHttp calls through XXBRetrofit.CommonInterceptor followed by a recording interceptor
 * that keeps the request it receives and answers 200 with an empty JSON object, so nothing goes
 * out on the network. The tests check what the interceptor adds to requests for the app's host,
 * that a multipart upload keeps its form type, and that other hosts pass unchanged.
 */
package com.belvatia.activity.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvatia.activity.ExtensionsKt;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonInterceptorTest {

  /** Sends the request through the app's interceptor and returns the request as it would leave. */
  private static Request send(String url) throws Exception {
    return send(new Request.Builder().url(url).build());
  }

  private static Request send(Request request) throws Exception {
    AtomicReference<Request> sent = new AtomicReference<>();
    // The recorder is added after CommonInterceptor, so it sees the request as CommonInterceptor
    // passes it on.
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(new XXBRetrofit.CommonInterceptor())
        .addInterceptor(chain -> {
          sent.set(chain.request());
          return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
              .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
        })
        .build();
    // The call is synchronous, so the request is recorded by the time execute returns; closing
    // frees the response.
    client.newCall(request).execute().close();
    return sent.get();
  }

  @Test
  public void requestsToTheAppsHostAreSignedWithKeyAndToken() throws Exception {
    HttpUrl url = send("http://" + Urls.HOST + "/home/get_notice_list.json?a=1").url();
    String key = url.queryParameter("key");
    // key is the send time in whole seconds; two seconds of slack cover a second boundary crossed
    // between signing and checking.
    assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(key)) <= 2);
    // token is the md5 of a fixed salt followed by the key, so it changes with every second.
    assertEquals(ExtensionsKt.md5("TOKEN_SALT_PLACEHOLDER" + key), url.queryParameter("token"));
    // The query the caller gave stays beside the added parameters.
    assertEquals("1", url.queryParameter("a"));
  }

  @Test
  public void anUploadFormStaysMultipartFormData() throws Exception {
    MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "1").build();
    Request r = send(new Request.Builder().url("http://" + Urls.HOST + "/kecheng/upload_user_info.json").post(form).build());
    // After the interceptor the body is still a MultipartBody with the form type.
    assertEquals(MultipartBody.FORM, ((MultipartBody) r.body()).type());
  }

  @Test
  public void requestsToOtherHostsGoOutUnchanged() throws Exception {
    Request r = send("http://other.example/x.json");
    // A request to another host gets neither the key parameter nor the client-system header.
    assertNull(r.url().queryParameter("key"));
    assertNull(r.header("xxb-client-system"));
  }
}
