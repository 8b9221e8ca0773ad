/*
 * Tests SocketService's connection on its own, without the app screens. A ServerSocket made here
 * acts as the device: it reads the app's frames, counts heartbeats and writes replies, while every
 * EventBus event is collected for checks. The cases cover a kept link, a refused connection, a
 * newer connection replacing one still pending, a silent peer being dropped, and replies split or
 * joined on the wire being turned into whole events.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbenex.hardware.s301.base.BaseEvent;
import com.elbenex.hardware.s301.bean.RemoteDevice;
import com.elbenex.hardware.s301.bean.eventbus.BlankEvent;
import com.elbenex.hardware.s301.bean.eventbus.ConnectionEvent;
import com.elbenex.hardware.s301.bean.eventbus.EZoomEvent;
import com.elbenex.hardware.s301.bean.eventbus.InfoEvent;
import com.elbenex.hardware.s301.bean.eventbus.PaletteEvent;
import com.elbenex.hardware.s301.bean.eventbus.SceneEvent;
import com.elbenex.hardware.s301.bean.eventbus.SynctimeEvent;
import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.host.Host;
import com.elbenex.hardware.s301.service.SocketService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** SocketService's link through the OkSocket replacement, against a peer made here (jobs 3, 15). */
@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {
    /**
     * EventBus delivery adds to this list while the test polls it, hence a thread-safe list. The
     * heartbeat count is increased on the server thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private ServerSocket peer;
    private Socket client;
    private SocketService service;

    /**
     * With EventBus's default event inheritance, an Object parameter receives every posted event.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws IOException {
        EventBus.getDefault().register(this);
        // The service is created but never bound; tearDown calls onDestroy on it directly.
        service = Robolectric.buildService(SocketService.class).create().get();
        // Port 0 lets the system choose a free port, which is read back with getLocalPort.
        peer = new ServerSocket(0);
    }

    @After
    public void tearDown() throws IOException {
        service.onDestroy();
        EventBus.getDefault().unregister(this);
        peer.close();
        if (client != null) client.close();
    }

    private void connect(int port) {
        RemoteDevice device = new RemoteDevice();
        device.host = "127.0.0.1";
        device.port = port;
        // The second argument marks this as an automatic connection;
        // refusedConnectionReportsFailure expects that flag on the failure event.
        service.connectDevice(device, true);
    }

    /** Accepts the app and reads its frames; answers heartbeats when asked to. */
    private void serve(boolean answerHeartbeats) {
        Thread thread = new Thread(() -> {
            try {
                client = peer.accept();
                InputStream in = client.getInputStream();
                while (true) {
                    // Each frame is read as a 5-byte head, whose bytes 1 and 2 hold a
                    // little-endian length, followed by length minus 2 more bytes. A whole frame
                    // is therefore length plus 3 bytes. A short head means the app closed the
                    // link, and the thread ends.
                    byte[] head = in.readNBytes(5);
                    if (head.length < 5) return;
                    int len = (head[1] & 0xFF) | (head[2] & 0xFF) << 8;
                    byte[] rest = in.readNBytes(len - 2);
                    // The first byte after the head is the command. A 0x31 frame is counted as a
                    // heartbeat and, when asked, answered with a 0x31 frame of id 1.
                    if (rest[0] == 0x31) {
                        heartbeats.incrementAndGet();
                        if (answerHeartbeats) write(frame(0x31, 0, 1, new byte[0]));
                    }
                }
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Synchronized on the test object, so the serving thread's heartbeat answers cannot land
     * between bytes the test writes inside synchronized (this).
     */
    private synchronized void write(byte[] bytes) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    /**
     * Builds 24 header bytes, then the content, then 2 trailing bytes, with the unset bytes left
     * zero; byte 1 holds n minus 3, as serve expects. Example: an empty heartbeat gives n = 26 and
     * byte 1 = 23, and serve then reads 5 bytes plus 21. Only the low length byte is set, so n
     * must stay at most 258.
     */
    private static byte[] frame(int cmd, int status, int id, byte[] content) {
        int n = 24 + content.length + 2;
        byte[] frame = new byte[n];
        frame[0] = (byte) 0xFA;
        frame[1] = (byte) (n - 3);
        frame[5] = (byte) cmd;
        frame[6] = (byte) status;
        frame[23] = (byte) id;
        System.arraycopy(content, 0, frame, 24, content.length);
        return frame;
    }

    /**
     * The type must be a BaseEvent subclass, because its code field is read after the cast.
     */
    private boolean got(Class<?> type, int code) {
        return events.stream().anyMatch(e -> type.isInstance(e) && ((BaseEvent) e).code == code);
    }

    /**
     * The earliest collected event of that type, or null when none has arrived.
     */
    private <T> T first(Class<T> type) {
        return events.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    @Test
    public void answeredHeartbeatsKeepTheLink() {
        serve(true);
        connect(peer.getLocalPort());
        assertTrue(Host.pumpUntil(() -> got(ConnectionEvent.class, ConnectionEvent.CONN_CODE_SUCCESS), 3000));
        Host.pump(5000);
        assertTrue(service.isConnect());
        // At least four heartbeats must have been sent and answered within the connect wait plus 5
        // s, with no disconnect reported.
        assertTrue(heartbeats.get() >= 4);
        assertFalse(got(ConnectionEvent.class, ConnectionEvent.CONN_CODE_DISCONN));
    }

    @Test
    public void refusedConnectionReportsFailure() throws IOException {
        int port = peer.getLocalPort();
        // Closing the listener first leaves nothing accepting on the port, so the connect is
        // refused.
        peer.close();
        connect(port);
        assertTrue(Host.pumpUntil(() -> got(ConnectionEvent.class, ConnectionEvent.CONN_CODE_FAILED), 3000));
        assertTrue(events.stream().anyMatch(e -> e instanceof ConnectionEvent && ((ConnectionEvent) e).isAutoConnect));
        assertFalse(service.isConnect());
    }

    @Test
    public void newConnectionWhileAnotherStillConnectsKeepsTheNewDevice() throws IOException {
        // a listener whose queue is full leaves the next connection attempt waiting
        List<Socket> queued = new ArrayList<>();
        // Backlog of 1. Sockets connect with a 300 ms limit until one times out, which is taken to
        // mean the queue is full, so the app's attempt on this port will hang.
        try (ServerSocket stalled = new ServerSocket(0, 1)) {
            while (true) {
                Socket socket = new Socket();
                queued.add(socket);
                try {
                    socket.connect(stalled.getLocalSocketAddress(), 300);
                } catch (SocketTimeoutException full) {
                    break;
                }
            }
            // The first connect hangs; the second goes to the answering peer and must be the one
            // kept.
            connect(stalled.getLocalPort());
            serve(true);
            connect(peer.getLocalPort());
            assertTrue(Host.pumpUntil(() -> got(ConnectionEvent.class, ConnectionEvent.CONN_CODE_SUCCESS), 3000));
            Host.pump(4000);  // the first attempt's time is up
            assertFalse(got(ConnectionEvent.class, ConnectionEvent.CONN_CODE_FAILED));
            assertTrue(service.isConnect());
            assertEquals(peer.getLocalPort(), service.getConnectionDevice().port);
        } finally {
            for (Socket socket : queued) socket.close();
        }
    }

    @Test
    public void silentPeerIsDroppedAfterThreePulses() {
        serve(false);
        connect(peer.getLocalPort());
        assertTrue(Host.pumpUntil(() -> got(ConnectionEvent.class, ConnectionEvent.CONN_CODE_DISCONN), 6000));
        // Exactly three unanswered heartbeats go out before the service reports the disconnect.
        assertEquals(3, heartbeats.get());
        assertFalse(service.isConnect());
    }

    @Test
    public void repliesInPiecesOrTogetherAreDispatchedWhole() throws Exception {
        serve(true);
        connect(peer.getLocalPort());
        assertTrue(Host.pumpUntil(() -> client != null && service.isConnect(), 3000));
        // The JSON content is 21 bytes, so the frame is 24 + 21 + 2 = 47 bytes. It is written as
        // four 10-byte pieces and one 7-byte piece with pauses, so the app must join partial
        // reads.
        byte[] info = frame(0x33, 0, 0x03, "{\"dev_type\":\"HT-B03\"}".getBytes(StandardCharsets.UTF_8));
        synchronized (this) {  // no heartbeat answer in between
            for (int at = 0; at < info.length; at += 10) {
                write(Arrays.copyOfRange(info, at, Math.min(info.length, at + 10)));
                Thread.sleep(50);
            }
        }
        ByteArrayOutputStream together = new ByteArrayOutputStream();
        // These five frames go out in a single write, so the app must split one read into separate
        // replies.
        together.write(frame(0x33, 0, 0x00, new byte[]{2}));       // zoom 4x
        together.write(frame(0x34, 1, 0x01, new byte[0]));         // scene set refused
        together.write(frame(0x33, 0, 0x02, new byte[]{9}));       // palette out of range
        together.write(frame(0x35, 0, 0x00, new byte[0]));         // blank done
        together.write(frame(0x32, 1, 0x00, new byte[0]));         // clock refused
        write(together.toByteArray());
        // The clock reply is the last frame written, so its event arriving shows the earlier
        // replies have been handled.
        assertTrue(Host.pumpUntil(() -> first(SynctimeEvent.class) != null, 3000));
        assertEquals("HT-B03", first(InfoEvent.class).dev_type);
        assertEquals(RAConfig.EZoom.ZOOM_4, first(EZoomEvent.class).eZoom);
        assertEquals(SceneEvent.SCENE_CODE_SET_FAILED, first(SceneEvent.class).code);
        assertEquals(RAConfig.PALETTES.IRON, first(PaletteEvent.class).palette);
        assertEquals(BlankEvent.BLANK_CODE_SUCCESS, first(BlankEvent.class).code);
        assertEquals(SynctimeEvent.SYNC_CODE_FAILED, first(SynctimeEvent.class).code);
    }
}
