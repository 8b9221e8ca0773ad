package com.elbenex.hardware.s301.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elbenex.hardware.s301.service.SearchDeviceService;
import com.elbenex.hardware.s301.service.SocketService;
import com.elbenex.hardware.s301.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, shared by the start and the tests: the
 * real services handed to bindService, the phone's Wi-Fi state, MediaCodec buffers that hold a
 * frame, the main looper pumped in real time, and what shows on screen read, tapped and drawn.
 */
public final class Host {
    /**
     * Services bound by start, in binding order; stop destroys them and empties the list.
     */
    private static final List<ServiceController<?>> services = new ArrayList<>();
    private static ActivityController<HomeActivity> home;
    // activities that the app started over the home screen, the top-most last
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private Host() {
    }

    /** Starts the home screen with the Wi-Fi up or down, as the launcher does. */
    public static HomeActivity start(boolean wifi) {
        // Android log output goes to the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Set before the services and the screen are created, with no broadcast, so it is the
        // state they find from the start.
        setWifi(wifi, false);
        bind(app, SearchDeviceService.class);
        bind(app, SocketService.class);
        // A pass-through H.264 encoder with 8 MiB buffers, where output equals input. A 256 x 192
        // I420 frame is 256 * 192 * 3 / 2 = 73,728 bytes, far below that limit.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                8 << 20, 8 << 20, (in, out) -> out.put(in)));
        // the gallery's VideoView gets a player for any file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets work posted at start-up run.
        pump(300);
        return home.get();
    }

    /**
     * Creates the service without starting it, and hands its binder to any bindService call for
     * that intent.
     */
    private static void bind(Application app, Class<? extends android.app.Service> type) {
        ServiceController<?> controller = Robolectric.buildService(type).create();
        services.add(controller);
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                controller.get().onBind(intent));
    }

    /** Ends the screen and the services, so that nothing of them is left on the EventBus. */
    public static void stop() {
        // Activities started over home are ended top-most first, then home itself.
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
        started.clear();
        if (home != null) home.pause().stop().destroy();
        home = null;
        for (ServiceController<?> controller : services) {
            // a search still running would report to the next start's service
            if (controller.get() instanceof SearchDeviceService) pumpUntil(() -> !((SearchDeviceService) controller.get()).isSearch(), 8000);
            controller.destroy();
        }
        services.clear();
    }

    /** The phone's WLAN: a DHCP server address when up; with notify, the change is broadcast. */
    public static void setWifi(boolean up, boolean notify) {
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo info = new DhcpInfo();
        // Nonzero when up, zero when down.
        info.serverAddress = up ? 0x0100007F : 0;
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setDhcpInfo(info);
        // Receivers hear of the change only with notify.
        if (notify) app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** Runs the main looper for ms of real time, its clock following the real one. */
    public static void pump(long ms) {
        // The condition never holds, so this always runs the full time.
        pumpUntil(() -> false, ms);
    }

    /** Pumps until the condition holds or timeoutMs pass; tells whether it held. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        // The condition is checked on every pass, so it is tried at least once even with a zero
        // timeout.
        long start = System.nanoTime(), last = start;
        while (true) {
            long now = System.nanoTime();
            // Moves the looper's clock by the real time since the last pass, so posted delays fire
            // about when they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            transitions();
            if (condition.getAsBoolean()) return true;
            // timeoutMs in nanoseconds: 2000 ms is 2,000,000,000 ns.
            if (now - start > timeoutMs * 1000_000L) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had timed out.
                return false;
            }
        }
    }

    /**
     * The first bound service of that type, or null when there is none.
     */
    public static <T> T service(Class<T> type) {
        for (ServiceController<?> controller : services) if (type.isInstance(controller.get())) return type.cast(controller.get());
        return null;
    }

    /** The activity on top. */
    public static Activity top() {
        // Valid only between start and stop, while home is set.
        return started.isEmpty() ? home.get() : started.get(started.size() - 1).get();
    }

    /** Launches what the top activity started, and closes it once it finishes. */
    private static void transitions() {
        // Nothing to do between stop and the next start.
        if (home == null) return;
        Activity top = top();
        // Each started intent is handed out once, so it launches one activity only.
        Intent intent = shadowOf(top).getNextStartedActivity();
        // Intents without a component are left alone.
        if (intent != null && intent.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Lifecycle order as on a device: the screen below pauses, the new one is set up,
                // then the one below stops.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                (started.isEmpty() ? home : started.get(started.size() - 1)).pause();
                started.add(controller.setup());
                (started.size() == 1 ? home : started.get(started.size() - 2)).stop();
            } catch (ClassNotFoundException e) {
                System.out.println("not started here: " + intent);
            }
        } else if (top.isFinishing() && !started.isEmpty()) {
            // A finished top screen is destroyed, and the one below is restarted and resumed.
            started.remove(started.size() - 1).pause().stop().destroy();
            (started.isEmpty() ? home : started.get(started.size() - 1)).restart().resume();
        }
    }

    /** The back key: to a popup window on top, else to the top activity. */
    public static void back() {
        // The top-most window comes last.
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        // The activity's own window gets onBackPressed; a popup gets the key down and up pair.
        if (root == top().getWindow().getDecorView()) {
            top().onBackPressed();
        } else {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        // Lets the back action take effect.
        pump(100);
    }

    /** Root views of the windows that show, the top-most last: those of a covered activity are left out. */
    public static List<View> windows() {
        // Windows are removed from a new list, not from the window manager's.
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        if (!started.isEmpty()) {
            // Once anything is started, home and every started screen but the top one are covered.
            roots.remove(home.get().getWindow().getDecorView());
            for (int i = 0; i < started.size() - 1; i++) roots.remove(started.get(i).get().getWindow().getDecorView());
        }
        return roots;
    }

    /** The texts that show, window by window, in the order of the views. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped with all its children; empty texts are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The shown view of that id name in the top-most window that has one, or null. */
    public static View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // 0 means no id of that name exists.
        if (id == 0) return null;
        List<View> roots = windows();
        // Top-most window first; views that do not show are passed over.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** Taps the view of that id name; false when none shows. */
    public static boolean tap(String idName) {
        View view = find(idName);
        // performClick also gives false when the view has no click listener.
        return view != null && view.performClick();
    }

    /** Taps row n of the top-most list or grid that shows; false when there is none. */
    public static boolean item(int n) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            AdapterView<?> list = adapterView(roots.get(i));
            // Uses the first list from the top that has row n; if n is out of range there, lower
            // windows are tried.
            if (list != null && n >= 0 && n < list.getCount()) {
                // A row made fresh by the adapter is passed as the clicked view, so rows not yet
                // laid out can be tapped.
                View row = list.getAdapter().getView(n, null, list);
                return list.performItemClick(row, n, list.getItemIdAtPosition(n));
            }
        }
        return false;
    }

    private static AdapterView<?> adapterView(View view) {
        // Lists inside hidden views are not found.
        if (!view.isShown()) return null;
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws every window at its place on screen into a PNG. */
    public static void shot(String file) throws IOException {
        List<View> roots = windows();
        // The first window sets the picture's size, at least 1 x 1, since a bitmap cannot be 0
        // wide or high.
        View main = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, main.getWidth()), Math.max(1, main.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawn in window order, so later windows cover earlier ones.
        for (View root : roots) {
            if (!root.isShown()) continue;
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
