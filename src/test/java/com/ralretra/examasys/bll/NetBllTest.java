/*
 * Drives NetBll's fetch calls against HTTP servers and reads each outcome from the Message handed
 * to replies. The message's arg1 carries the response code and its obj carries the result. The
 * base URL comes from the "examasys.baseUrl" system property. The failure tests point it at a
 * closed port or at a local server with a bad body, and always restore the inherited server's URL
 * in finally. Other tests convert fetched questions into topics, store fetched images and check
 * licence calls.
 */
package com.ralretra.examasys.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.ralretra.examasys.AppTestBase;
import com.ralretra.examasys.base.DBImageOperation;
import com.ralretra.examasys.base.MessageResponseCode;
import com.ralretra.examasys.bean.AppClassInfo;
import com.ralretra.examasys.bean.ChapterInfo;
import com.ralretra.examasys.bean.ImageInfo;
import com.ralretra.examasys.bean.RegInfo;
import com.ralretra.examasys.bean.RequestData;
import com.ralretra.examasys.bean.Result;
import com.ralretra.examasys.bean.ResultList;
import com.ralretra.examasys.bean.SourceInfo;
import com.ralretra.examasys.bean.TestInfo;
import com.ralretra.examasys.bean.bo.Topic;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class NetBllTest extends AppTestBase {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own NetBll and its
     * own reply collector.
     */
    private final NetBll netBll = new NetBll(RuntimeEnvironment.getApplication());
    private final Replies replies = new Replies();

    /**
     * Each test passes the same number to await that it set as what here, so it waits for the
     * reply to its own call.
     */
    private static <T> RequestData<T> request(int what, T data) {
        RequestData<T> requestData = new RequestData<>();
        requestData.setWhat(what);
        requestData.setData(data);
        return requestData;
    }

    @Test
    public void plainListReply() throws Exception {
        netBll.getNetChapterData(replies, request(1, Arrays.asList("1", "-1", "-1")));
        Message msg = replies.await(1);
        assertEquals(MessageResponseCode.getNetChapterData_onSuccess, msg.arg1);
        List<ChapterInfo> chapters = ((ResultList<ChapterInfo>) msg.obj).getValue();
        assertEquals(3, chapters.size());
        assertEquals("第二章 给药护理", chapters.get(1).getName());
        // The second chapter comes back with isTestUse 0.
        assertEquals(0, chapters.get(1).getIsTestUse());
        assertEquals(2, chapters.get(2).getSbjID());
    }

    @Test
    public void compressedListReply() throws Exception {
        netBll.getNetAppClassInfoAll(replies, request(2, "-1"));
        Message msg = replies.await(2);
        assertEquals(MessageResponseCode.getNetAppClassInfoAll_onSuccess, msg.arg1);
        List<AppClassInfo> classes = ((ResultList<AppClassInfo>) msg.obj).getValue();
        assertEquals(2, classes.size());
        assertEquals("财会类", classes.get(1).getClassName());
        assertEquals(2, classes.get(1).getId());
    }

    @Test
    public void questionRowsConvertIntoTopicsWithDecodedTitles() throws Exception {
        RequestData<List<String>> requestData = request(3, Arrays.asList("1", "3", "-1", "-1"));
        // arg2 is set to 7 and comes back unchanged as msg.arg2.
        requestData.setArg2(7);
        netBll.getNetTestData(replies, requestData);
        Message msg = replies.await(3);
        assertEquals(MessageResponseCode.getNetTestData_onSuccess, msg.arg1);
        assertEquals(7, msg.arg2);
        List<TestInfo> rows = ((ResultList<TestInfo>) msg.obj).getValue();
        assertEquals(3, rows.size());
        assertEquals(3, rows.get(0).getCptId());
        assertEquals(8, rows.get(0).getStyleId());
        List<Topic> topics = new ArrayList<>();
        for (TestInfo row : rows) {
            // One row can convert to more than one topic: the 3 rows give 4 topics here.
            topics.addAll(TopicConvertFactory.testInfo2Topic(row));
        }
        assertEquals(4, topics.size());
        assertEquals("支气管哮喘常见", topics.get(0).getTitleData());
        assertEquals("呼气性呼吸困难", topics.get(0).getSubItemTitle().get(1).getTitleData());
        assertEquals("慢性阻塞性肺疾病患者的氧疗方式是", topics.get(2).getTitleData());
        // The last topic's answer is the text "对", not an option number.
        assertEquals(Arrays.asList("对"), topics.get(3).getResult());
    }

    @Test
    public void withNothingListeningTheHandlerGetsTheFailureCode() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the request can only fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Set before the call so NetBll builds its request URL from it.
        System.setProperty("examasys.baseUrl", "http://127.0.0.1:" + port + "/datasnap/rest/TServerMethods/");
        try {
            netBll.getNetSourceData(replies, request(4, "1"));
            Message msg = replies.await(4);
            assertEquals(MessageResponseCode.getNetSourceData_onFailure, msg.arg1);
            // Even on failure the handler gets a ResultList, with its success flag false.
            assertFalse(((ResultList<SourceInfo>) msg.obj).isIsSuccess());
        } finally {
            // Restored in finally so later tests reach the shared server even if an assert fails.
            System.setProperty("examasys.baseUrl", server.getBaseUrl());
        }
    }

    @Test
    public void classReplyThatDoesNotDecodeGetsTheFailureCode() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress for the
        // base URL.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // Every path gets a 200 reply whose result entry cannot be decoded into class records,
            // which must give the failure code and not a crash.
            byte[] body = "{\"result\":[\"wxyz\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        System.setProperty("examasys.baseUrl", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        try {
            netBll.getNetAppClassInfoAll(replies, request(8, "-1"));
            assertEquals(MessageResponseCode.getNetAppClassInfoAll_onFailure, replies.await(8).arg1);
        } finally {
            System.setProperty("examasys.baseUrl", server.getBaseUrl());
            // Stopped with no delay once the base URL is restored.
            broken.stop(0);
        }
    }

    /**
     * Native graphics mode makes bitmaps real, so decoded images report their true width.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageAskedForBeforeItIsStoredShowsOnceStoredAtTheSizeAsked() throws Exception {
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        // Before the image is stored, the cache returns a drawable whose bitmap is null rather
        // than failing.
        assertNull(((BitmapDrawable) cache.getImageID("organ1")).getBitmap());
        netBll.getNetImageData(replies, request(9, Arrays.asList("1", "-1", "-1", "-1")), "nurse");
        List<ImageInfo> images = ((ResultList<ImageInfo>) replies.await(9).obj).getValue();
        DBImageOperation.getSingleInstance(RuntimeEnvironment.getApplication())
                .insertImageInfo(replies, request(10, GlobalDataCache.getDBName()), images);
        // The same key, asked for again after the insert, now yields the stored 48-pixel-wide
        // bitmap.
        assertEquals(48, ((BitmapDrawable) cache.getImageID("organ1")).getBitmap().getWidth());
        // at most 16 wide, square as the image, then 15 times that
        Drawable narrow = ExamImageGetter.getImageGetterInstance(cache, 0, 16).getDrawable("organ1");
        assertEquals(new Rect(0, 0, 240, 240), narrow.getBounds());
    }

    @Test
    public void licenceCheckAndRegistrationAreRefusedAndTheTrialStays() throws Exception {
        // Sends back the saved registration data as it stands, and the server refuses it with a
        // message starting "无效的授权".
        RegInfo saved = netBll.getAuthorizeCodeInfo();
        netBll.checkSerialAndMachineCode(replies, request(5, saved));
        Result<RegInfo> check = (Result<RegInfo>) replies.await(5).obj;
        assertFalse(check.isIsSuccess());
        assertTrue(check.getErrorMsg().startsWith("无效的授权"));

        RegInfo regInfo = new RegInfo();
        regInfo.setSoftEName("nurse");
        regInfo.setSerial("SN-123");
        regInfo.setMachineCode("860000000000001");
        regInfo.setUserName("张三");
        regInfo.setUserTel("13800000000");
        regInfo.setUserEmail("");
        netBll.regApp(replies, request(6, regInfo));
        Result<RegInfo> reg = (Result<RegInfo>) replies.await(6).obj;
        assertFalse(reg.isIsSuccess());
        assertEquals("注册失败：序列号无效。", reg.getErrorMsg());
        // After the refused registration the app is still on trial and no authorize code has been
        // saved.
        assertTrue(GlobalDataCache.getIsTrial());
        assertEquals("", netBll.getAuthorizeCodeInfo().getAuthorizeCode());
    }
}
