/*
 * Sends four requests through the app's NetworkService one after another, before any reply is
 * awaited, and checks that each promise settles with its own reply. settle attaches done and fail
 * callbacks that write into the same AtomicReference. A resolved value and a rejection Pair
 * therefore share one slot, and await only polls that slot for non-null.
 */
package com.miribex.business.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.google.gson.JsonParser;
import com.miribex.business.AppHost;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.socket.NetworkService;

import org.jdeferred.Promise;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** NetworkService and InputThread against the stand-in server (the expired token: LoginJobTest). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Settles on the main thread: the resolved value, or the rejection's Pair. */
    private static AtomicReference<Object> settle(Promise p) {
        AtomicReference<Object> out = new AtomicReference<>();
        // Both outcomes land in one slot; a rejection stores a Pair of RejectType and message.
        p.done(out::set).fail(out::set);
        return out;
    }

    private static Object await(AtomicReference<Object> r) {
        AppHost.await(() -> r.get() != null);
        return r.get();
    }

    @Test
    public void repliesSettleTheRequestsInOrder() {
        NetworkService s = MyBaseApplication.app.mService;
        // ISO_8859_1 maps each character to exactly one byte, so the downloaded bytes can be
        // compared byte for byte.
        byte[] pdf = "%PDF-1.4 protocol test".getBytes(StandardCharsets.ISO_8859_1);
        AtomicReference<Object> login = settle(s.sendMsg("login?mobilenum=13800000001&password=123456&type=1", (byte) 0, (byte) 0));
        // The upload form of sendMsg carries the PDF bytes as its payload.
        AtomicReference<Object> upload = settle(s.sendMsg("upload_self_invoice?iid=302", pdf, (byte) 0));
        AtomicReference<Object> download = settle(s.sendMsg("download_shop_self_invoice_file?siid=302", (byte) 0, (byte) 0));
        AtomicReference<Object> missing = settle(s.sendMsg("download_shop_self_invoice_file?siid=999", (byte) 0, (byte) 0));

        // The login reply resolves to a JSON string, and its data.token must be one the server has
        // recorded.
        String token = new JsonParser().parse((String) await(login)).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        assertTrue(host.server.state.tokens.containsKey(token));
        assertTrue(((String) await(upload)).contains("\"state\":200"));
        // A download resolves to a Pair of file name and bytes, which must round-trip the upload
        // exactly.
        Pair<?, ?> file = (Pair<?, ?>) await(download);
        assertEquals("302.pdf", file.first);
        assertArrayEquals(pdf, (byte[]) file.second);
        // An unknown invoice id rejects as a business error carrying the server's message, not as
        // a transport failure.
        assertEquals(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, "发票不存在"), await(missing));
    }
}
