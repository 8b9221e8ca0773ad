/*
 * Camera stand-in: a plain program in place of the thermal camera (a device, not rebuilt here) so
 * that the app's code runs. Run it with `java stubs/camera/CameraStandIn.java [options]`:
 *   --host ADDRESS    address it answers on (default 127.0.0.1)
 *   --dev-type TYPE   model it reports to the info query (default HT-B12)
 *   --no-info         leaves the info query unanswered
 *   --heart-for SEC   stops answering heartbeats SEC seconds after a client connects (device lost)
 *   --no-video        announces its stream but serves none (the address can't be opened)
 * It answers the WS-Discovery probe on 239.255.255.250:3702, the command frames on TCP 8080 and
 * serves a 256x192 MJPEG stream over HTTP on port 8554 at the address that it announces.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

public class CameraStandIn {
    static String host = "127.0.0.1", devType = "HT-B12";
    static boolean answerInfo = true, serveVideo = true;
    static long heartForMs = -1;
    // zoom, scene, palette: the values it was set are the values it reports
    static final int[] values = {0, 0, 0};
    static final int[] limits = {4, 6, 6};

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host": host = args[++i]; break;
                case "--dev-type": devType = args[++i]; break;
                case "--no-info": answerInfo = false; break;
                case "--no-video": serveVideo = false; break;
                case "--heart-for": heartForMs = (long) (Double.parseDouble(args[++i]) * 1000); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ServerSocket commands = new ServerSocket();
        commands.setReuseAddress(true);
        commands.bind(new InetSocketAddress(host, 8080));
        ServerSocket video = new ServerSocket();
        video.setReuseAddress(true);
        if (serveVideo) video.bind(new InetSocketAddress(host, 8554));
        MulticastSocket discovery = new MulticastSocket(3702);
        discovery.joinGroup(InetAddress.getByName("239.255.255.250"));
        daemon(() -> accept(commands, true));
        if (serveVideo) daemon(() -> accept(video, false));
        log("ready, model " + devType);
        DatagramSocket reply = new DatagramSocket(new InetSocketAddress(host, 0));
        byte[] buffer = new byte[65536];
        while (true) {
            DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
            discovery.receive(probe);
            String text = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.UTF_8);
            if (!text.contains("Probe>") || text.contains("ProbeMatch")) continue;
            byte[] match = probeMatch("http://" + host + ":8554/video.mjpg").getBytes(StandardCharsets.UTF_8);
            reply.send(new DatagramPacket(match, match.length, probe.getSocketAddress()));
            log("probe from " + probe.getSocketAddress() + " answered");
        }
    }

    static String probeMatch(String address) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:wsdd=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\"><soap:Body><wsdd:ProbeMatches><wsdd:ProbeMatch>"
                + "<wsdd:Types>xh:IrDevice</wsdd:Types><wsdd:XAddrs>" + encode(address) + "</wsdd:XAddrs>"
                + "</wsdd:ProbeMatch></wsdd:ProbeMatches></soap:Body></soap:Envelope>";
    }

    // The protocol's address encoding: xor 0x5A, rotate right by 3 bits, two upper-case hex digits.
    static String encode(String address) {
        StringBuilder out = new StringBuilder();
        for (char c : address.toCharArray()) {
            int x = (c ^ 0x5A) & 0xFF;
            out.append(String.format("%02X", ((x >> 3) | (x << 5)) & 0xFF));
        }
        return out.toString();
    }

    static void accept(ServerSocket server, boolean commands) {
        while (true) {
            try {
                Socket client = server.accept();
                daemon(() -> {
                    try (client) {
                        if (commands) serveCommands(client); else serveVideo(client);
                    } catch (IOException e) {
                        log((commands ? "command" : "video") + " client gone: " + e.getMessage());
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    static void serveCommands(Socket client) throws IOException {
        log("client " + client.getRemoteSocketAddress() + " connected");
        long since = System.currentTimeMillis();
        DataInputStream in = new DataInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        while (true) {
            if (in.readUnsignedByte() != 0xFA) continue;
            byte[] frame = new byte[5];
            frame[0] = (byte) 0xFA;
            in.readFully(frame, 1, 4);
            int len = (frame[1] & 0xFF) | (frame[2] & 0xFF) << 8 | (frame[3] & 0xFF) << 16 | (frame[4] & 0xFF) << 24;
            byte[] whole = new byte[len + 3];
            System.arraycopy(frame, 0, whole, 0, 5);
            in.readFully(whole, 5, len - 2);
            int n = whole.length, crc = crc16(whole, 1, n - 2);
            if ((whole[n - 2] & 0xFF) != (crc & 0xFF) || (whole[n - 1] & 0xFF) != (crc >> 8 & 0xFF)) {
                log("frame with a wrong CRC dropped");
                continue;
            }
            int cmd = whole[5], id = n > 25 ? whole[23] : 0;
            switch (cmd) {
                case 0x31:
                    if (heartForMs < 0 || System.currentTimeMillis() - since < heartForMs) send(out, cmd, 0, whole[23], new byte[0]);
                    break;
                case 0x32:
                    log("clock set to " + new String(whole, 23, n - 25, StandardCharsets.US_ASCII));
                    send(out, cmd, 0, whole[23], new byte[0]);
                    break;
                case 0x33:
                    if (id == 0x03) {
                        if (answerInfo) send(out, cmd, 0, id, ("{\"dev_type\":\"" + devType + "\"}").getBytes(StandardCharsets.UTF_8));
                        log("info query" + (answerInfo ? " answered " + devType : " left unanswered"));
                    } else if (id >= 0 && id < 3) {
                        send(out, cmd, 0, id, new byte[]{(byte) values[id]});
                    }
                    break;
                case 0x34:
                    if (id >= 0 && id < 3) {
                        int value = whole[24];
                        boolean ok = value >= 0 && value < limits[id];
                        if (ok) values[id] = value;
                        log("parameter " + id + " set to " + value + (ok ? "" : ": out of range"));
                        send(out, cmd, ok ? 0 : 1, id, new byte[0]);
                    }
                    break;
                case 0x35:
                    log("blank (shutter) refresh");
                    send(out, cmd, 0, id, new byte[0]);
                    break;
                default:
                    log("command " + cmd + " not known");
            }
        }
    }

    // 0xFA, length (size - 3, little-endian), command, status, 16 bytes, id, content, CRC low byte first
    static void send(OutputStream out, int cmd, int status, int id, byte[] content) throws IOException {
        int n = 24 + content.length + 2;
        byte[] frame = new byte[n];
        frame[0] = (byte) 0xFA;
        for (int i = 0; i < 4; i++) frame[1 + i] = (byte) ((n - 3) >> (8 * i));
        frame[5] = (byte) cmd;
        frame[6] = (byte) status;
        frame[23] = (byte) id;
        System.arraycopy(content, 0, frame, 24, content.length);
        int crc = crc16(frame, 1, n - 2);
        frame[n - 2] = (byte) crc;
        frame[n - 1] = (byte) (crc >> 8);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    // CRC-16, polynomial 0x1021, initial 0, most significant bit first
    static int crc16(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    static void serveVideo(Socket client) throws IOException {
        // the request ends with an empty line
        for (int last = 0, c; (c = client.getInputStream().read()) >= 0; ) {
            last = c == '\r' ? last : (last << 8 | c) & 0xFFFF;
            if (last == ('\n' << 8 | '\n')) break;
        }
        log("video client " + client.getRemoteSocketAddress());
        OutputStream out = client.getOutputStream();
        out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        for (int index = 0; ; index++) {
            byte[] jpeg = frame(index);
            out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(jpeg);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // A warm body moving over a cool gradient, in the palette that was set.
    static byte[] frame(int index) throws IOException {
        BufferedImage image = new BufferedImage(256, 192, BufferedImage.TYPE_INT_RGB);
        int cx = 40 + index * 4 % 176, cy = 96 + (int) (40 * Math.sin(index / 8.0));
        for (int y = 0; y < 192; y++) {
            for (int x = 0; x < 256; x++) {
                double d = Math.hypot(x - cx, y - cy);
                int heat = Math.min(255, y / 3 + (d < 30 ? 200 - (int) d * 3 : 0));
                image.setRGB(x, y, color(heat));
            }
        }
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GREEN);
        g.drawString(host + " #" + index, 6, 14);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static int color(int heat) {
        switch (values[2]) {
            case 1: heat = 255 - heat; return heat << 16 | heat << 8 | heat;
            case 2: case 4: return Math.min(255, heat * 2) << 16 | Math.max(0, heat * 2 - 255) << 8 | heat / 4;
            case 3: return Color.HSBtoRGB((255 - heat) / 360f, 1f, 1f) & 0xFFFFFF;
            case 5: return heat / 2 << 16 | heat << 8 | 255;
            default: return heat << 16 | heat << 8 | heat;
        }
    }

    static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    static void log(String message) {
        System.out.println("camera " + host + ": " + message);
        System.out.flush();
    }
}
