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

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

/**
 * The app's network code as the screens call it: the envelope it sends and the replies it parses.
 */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("tushu.server", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty("tushu.server");
        server.shutdown();
    }

    @Before
    public void logIn() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_uid", 42);
    }

    @Test
    public void hotAndLibraryApisSendTheEnvelopeAndParseTheStatus() throws Exception {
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
        JSONObject body = new JSONObject(new String(Base64.decode(request.getBody().readUtf8(), Base64.DEFAULT), "UTF-8"));
        assertEquals(42, body.getJSONObject("header").getInt("uid"));
        assertEquals("qn/1", body.getJSONObject("body").getString("qnkey"));
        JSONObject header = new JSONObject(new String(Base64.decode(request.getHeader("header"), Base64.DEFAULT), "UTF-8"));
        assertEquals("qn/1", header.getJSONObject("body").getString("qnkey"));
    }
}
