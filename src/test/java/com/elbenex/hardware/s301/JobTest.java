/*
 * Base for the app-level tests. A test starts one or more separate camera processes, then starts
 * the app through Host, waits for playback, and drives the screen with taps and timed looper
 * pumps. Camera output is echoed and kept in a shared log for assertions. tearDown stops the app,
 * kills the cameras and resets the language, so that each test starts the same way.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.ShareHelper;
import com.elbenex.hardware.s301.host.Host;
import com.elbenex.hardware.s301.service.SocketService;
import com.elbenex.hardware.s301.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs the app from the start against camera stand-ins, and cleans up after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected final List<Process> cameras = new ArrayList<>();
    protected HomeActivity home;

    /** What the camera stand-ins have printed. */
    protected static final List<String> cameraLog = new CopyOnWriteArrayList<>();

    /** Starts a camera stand-in with its options and waits until it answers. */
    protected void camera(String... options) throws IOException {
        // Runs the camera program from its source file, using a path relative to the working
        // directory, with the given options appended.
        List<String> command = new ArrayList<>(List.of("java", "stubs/camera/CameraStandIn.java"));
        command.addAll(List.of(options));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        cameras.add(process);
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Lines up to the one containing "ready" are printed but not logged. If the process ends
        // first, readLine returns null and the method goes on without having seen a ready line.
        for (String line; (line = out.readLine()) != null && !line.contains("ready"); ) {
            System.out.println(line);
        }
        // Keeps draining the output after ready, so the process cannot block on a full pipe, and
        // records each line for cameraSaid. The daemon flag stops the thread from keeping the JVM
        // alive.
        Thread echo = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println(line);
                    cameraLog.add(line);
                }
            } catch (IOException stopped) {
                // the camera was stopped
            }
        });
        echo.setDaemon(true);
        echo.start();
    }

    /** Starts a camera and the app, and waits until the device found plays. */
    protected HomeActivity startPlaying(String... cameraOptions) throws IOException {
        camera(cameraOptions);
        home = Host.start(true);
        // Host.start(true) brings the Wi-Fi up so the app can find the camera; playback gets up to
        // 15 s to begin.
        assertTrue("plays", Host.pumpUntil(this::playing, 15000));
        return home;
    }

    protected boolean playing() {
        View play = home.findViewById(R.id.home_video_play_image);
        return play.getVisibility() == View.GONE && ((ImageView) home.findViewById(R.id.video_frame_view)).getDrawable() != null;
    }

    protected boolean connected() {
        return Host.service(SocketService.class).isConnect();
    }

    protected static boolean shows(String text, long ms) {
        return Host.pumpUntil(() -> Host.texts().contains(text), ms);
    }

    protected static boolean cameraSaid(String text, long ms) {
        return Host.pumpUntil(() -> cameraLog.stream().anyMatch(line -> line.contains(text)), ms);
    }

    /**
     * Each tap must hit a shown view. The 300 ms pump after it lets the looper and Host's activity
     * transitions run before the next id is tapped.
     */
    protected static void tap(String... ids) {
        for (String id : ids) {
            assertTrue("tap " + id, Host.tap(id));
            Host.pump(300);
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.stop();
        for (Process camera : cameras) {
            camera.destroy();
            camera.waitFor();
        }
        // The log is static, so clearing it here keeps the next test's cameraSaid from matching
        // this test's lines.
        cameraLog.clear();
        // The chosen language survives restarts, so it is set back to English for the next test's
        // English texts.
        ShareHelper.setLanguage(RAConfig.LANGUAGE.L_ENGLISH);
    }
}
