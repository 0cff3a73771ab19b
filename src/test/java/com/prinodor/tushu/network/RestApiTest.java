/*
 * Runs the app's RestApi and HttpUtils against a MockWebServer, whose URL is set in the
 * tushu.server system property before any test and removed after all. Before each test, user_uid
 * is set to 42 so every envelope header carries that uid. Tests queue canned JSON replies and call
 * the hot, library or head API. They then take the recorded request to check its path, header and
 * body, including the Base64 form of the head API. Further tests cover raw downloads, a refused
 * connection, the refusal of an identical request while one is in flight, and the 24-hour
 * login_time.
 */
package com.prinodor.tushu.network;

import android.util.Base64;

import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.IsMember;
import com.prinodor.tushu.data.UploadImageBean;
import com.prinodor.tushu.util.SPUtils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's network code as the screens call it: the envelope it sends and the replies it parses.
 */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    /**
     * Shared by all tests; replies are served in the order they are queued, and requests are taken
     * back in the order they arrived.
     */
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The API base URL is taken from this property, so calls reach the mock server.
        System.setProperty("tushu.server", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Cleared so later test classes do not point at a server that has been shut down.
        System.clearProperty("tushu.server");
        server.shutdown();
    }

    @Before
    public void logIn() {
        // Every envelope header carries this uid, checked as 42 below.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_uid", 42);
    }

    @Test
    public void hotAndLibraryApisSendTheEnvelopeAndParseTheStatus() throws Exception {
        // The reply sets both success and an error message; the test checks that both fields are
        // parsed.
        server.enqueue(new MockResponse().setBody("{\"body\":{\"status\":{\"success\":1,\"error_msg\":\"taken\"}}}"));
        Map<String, Object> params = new HashMap<>();
        params.put("username", "13800000000");
        BaseResponse<BaseBean> taken = RestApi.getInstance().provideHotApi()
                .checkUsername(HttpUtils.getRequestBody(params)).blockingFirst();

        assertEquals(1, taken.getBody().getStatus().getSuccess());
        assertEquals("taken", taken.getBody().getStatus().getError_msg());
        RecordedRequest request = server.takeRequest();
        assertEquals("/flybooksapi/user/checkusername.htm", request.getPath());
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals(42, sent.getJSONObject("header").getInt("uid"));
        assertEquals("13800000000", sent.getJSONObject("body").getString("username"));

        server.enqueue(new MockResponse().setBody("{\"body\":{\"status\":{\"success\":0},\"isMember\":1}}"));
        // checkIsMember takes no parameters, yet the envelope still goes out with the header and
        // an empty body object.
        BaseResponse<IsMember> member = RestApi.getInstance().provideLibraryApi().checkIsMember().blockingFirst();

        assertEquals(1, member.getBody().getIsMember());
        JSONObject bodiless = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals(42, bodiless.getJSONObject("header").getInt("uid"));
        assertEquals(0, bodiless.getJSONObject("body").length());
    }

    @Test
    public void headApiSendsTheEnvelopeInBase64AndInTheHeaderHeader() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"body\":{\"status\":{\"success\":0},\"user\":{\"us_ico\":\"http://img/1.png\"}}}"));
        Map<String, Object> params = new HashMap<>();
        params.put("qnkey", "qn/1");
        BaseResponse<UploadImageBean> reply = RestApi.getInstance().fromHeadApi()
                .uploadImage(HttpUtils.getRequestBody(params)).blockingFirst();

        assertEquals("http://img/1.png", reply.getBody().getUser().getUs_ico());
        RecordedRequest request = server.takeRequest();
        // The head API sends the JSON envelope Base64-encoded as the body; decoding it gives the
        // usual header and body.
        JSONObject body = new JSONObject(new String(Base64.decode(request.getBody().readUtf8(), Base64.DEFAULT), "UTF-8"));
        assertEquals(42, body.getJSONObject("header").getInt("uid"));
        assertEquals("qn/1", body.getJSONObject("body").getString("qnkey"));
        // The same envelope also goes out Base64-encoded in a request header named header.
        JSONObject header = new JSONObject(new String(Base64.decode(request.getHeader("header"), Base64.DEFAULT), "UTF-8"));
        assertEquals("qn/1", header.getJSONObject("body").getString("qnkey"));
    }

    @Test
    public void bodilessGetsGoOutAndAFailedConnectionReachesTheCallerAsItIs() throws Exception {
        // Two replies for two downloads, one through each API, using absolute URLs.
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        assertEquals("a", RestApi.getInstance().provideHotApi().downloadWithApp(server.url("/f/a").toString()).blockingFirst().string());
        assertEquals("b", RestApi.getInstance().fromHeadApi().downloadWithApp(server.url("/f/b").toString()).blockingFirst().string());
        assertEquals("/f/a", server.takeRequest().getPath());
        assertEquals("/f/b", server.takeRequest().getPath());

        try {
            // Port 1 on localhost is expected to refuse the connection, and the ConnectException
            // must come through unwrapped.
            RestApi.getInstance().provideOKHttpClient(0).newCall(new Request.Builder().url("http://127.0.0.1:1/").build()).execute();
            throw new AssertionError("no failure");
        } catch (IOException refused) {
            assertTrue(refused.toString(), refused instanceof java.net.ConnectException);
        }
    }

    /** A second identical call while the first is still out fails as a repeat; once the first ends, it goes out. */
    @Test
    public void anIdenticalCallInFlightIsRefusedAsARepeat() throws Exception {
        final OkHttpClient client = RestApi.getInstance().provideOKHttpClient(0);
        final Request request = new Request.Builder().url(server.url("/member/getMemberStatus.htm"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        final String[] repeat = new String[1];
        // The network interceptor runs while the first call is on the wire, so the nested call
        // made inside it is an identical request still in flight.
        OkHttpClient first = client.newBuilder().addNetworkInterceptor(chain -> {
            try {
                client.newCall(request).execute().close();
            } catch (IOException e) {
                // Keeps the refusal message instead of failing, so the outer call still completes.
                repeat[0] = e.getMessage();
            }
            return chain.proceed(chain.request());
        }).build();
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        first.newCall(request).execute().close();
        // The refusal message carries the MY_CUSTOM_REPEAT_REQ_PROTOCOL marker.
        assertTrue(String.valueOf(repeat[0]), String.valueOf(repeat[0]).contains("MY_CUSTOM_REPEAT_REQ_PROTOCOL"));
        // Once the first call is closed, the same request goes out normally and takes the second
        // queued reply.
        assertEquals(200, client.newCall(request).execute().code());
        // Takes both recorded requests, the first call and the final repeat; the refused nested
        // call never reached the server.
        server.takeRequest();
        server.takeRequest();
    }

    /** The envelope's login_time is on the 24-hour clock: in the afternoon it shows 13 to 23, not 1 to 11. */
    @Test
    public void theLoginTimeOfTheEnvelopeIsOnTheTwentyFourHourClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // Chooses a whole-hour zone that makes the local hour 15. For UTC hour 3, (15 - 3 +
            // 36) % 24 - 12 = -12, and 3 - 12 wraps to 15; the offset always stays within -12 to
            // +11.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - utcHour + 36) % 24 - 12)));
            String sent = HttpUtils.getBaseHeaderBean(RuntimeEnvironment.getApplication()).getString("login_time");
            // The first 13 characters are the date and hour; a 12-hour format would give 03 here
            // instead of 15.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date()), sent.substring(0, 13));
        } finally {
            // Restores the default zone so other tests are not shifted.
            TimeZone.setDefault(zone);
        }
    }
}
