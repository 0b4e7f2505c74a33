// The host's part (not a test; Launcher runs it): it plays the phone the app runs on. It sets up the phone
// (Phone, PhoneWifi), starts the launcher activity named by the manifest, keeps the main looper running in step
// with real time, sends camera frames at 30 per second while the app previews, answers the app's Wi-Fi requests,
// follows the activities and services the app starts and finishes as a phone does, prints the screen whenever
// it changes, and is the touch screen and buttons: commands read from standard input (HELP). Its graphics are
// native, so pictures have real pixels (the app turns and encodes the camera's pictures).
package com.cytevia.multicam.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {
    private static final String HELP = "commands: tap <id name or text> | type <id name> <text> | ok | back | home | open"
            + " | wifi <network name, on or off> | qr <text> | allow | deny | never (answer a permission request) | screen | help";
    private static final long FRAME_NANOS = 1_000_000_000L / 30;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Queue<String> input = new ConcurrentLinkedQueue<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final String ssid = System.getProperty("phone.ssid", "X3-Radar");
    private String qr = System.getProperty("phone.qr");
    private long qrUntil;
    private int serviceStarts;
    private boolean hidden = true;
    private ShadowActivity.PermissionsRequest asked;
    private ShadowActivity.PermissionsRequest seen;
    private String shown = "";

    @Test
    public void run() throws Exception {
        if (System.getProperty("phone.qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("phone.qualifiers"));
        Phone.setUp(ssid);
        PhoneWifi.inRange(System.getProperty("phone.inrange", ssid + ",X3-Radar").replaceAll("^,+|,+$", "").split(",+"));
        if ("ask".equals(System.getProperty("phone.permissions"))) shadowOf(app).denyPermissions(Phone.permissions());
        VideoEncoderStandIn.install();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(input::add));
        reader.setDaemon(true);
        reader.start();
        System.out.println(HELP);
        open();
        for (long last = System.nanoTime(), nextFrame = last; ; ) {
            Thread.sleep(20);
            long now = System.nanoTime();
            // The main looper advances by the real time since the last turn. Posted work therefore
            // runs about as late as on a phone, but only in these turns, about every 20 ms, not at
            // its exact moment.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            for (String line; (line = input.poll()) != null; ) command(line.trim());
            follow();
            Phone.display();
            PhoneWifi.joinRequested();
            Activity top = top();
            if (qr != null && top != null && visible(top.getWindow().getDecorView(), new ArrayList<>()).stream()
                    .anyMatch(view -> view instanceof BarcodeScannerView)) {
                hold(qr);
                qr = null;
            }
            if (qrUntil != 0 && now > qrUntil) hold(null);
            if (top != null) {
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                if (request != seen) asked = seen = request;
            }
            if (now >= nextFrame) {
                ShadowPhoneCamera.sendFrame();
                // Frames come at a fixed 30 per second, whatever the app asks of the camera. After
                // a stall, nextFrame is pulled up to one frame behind now, so a 1 s pause brings
                // one catch-up frame rather than 30.
                nextFrame = Math.max(nextFrame + FRAME_NANOS, now - FRAME_NANOS);
            }
            String screen = screen();
            if (!screen.equals(shown)) System.out.print(shown = screen);
        }
    }

    private void command(String line) throws ClassNotFoundException {
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        Activity top = top();
        switch (words[0]) {
            case "tap":
                View view = find(rest, true);
                if (view == null) {
                    System.out.println("nothing to tap there");
                } else if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                break;
            case "type":
                View field = words.length > 1 ? find(words[1], false) : null;
                if (field instanceof EditText) ((EditText) field).setText(words.length > 2 ? words[2] : "");
                else System.out.println("no such field");
                break;
            case "ok":
                View ok = dialog() == null ? null : dialog().findViewById(android.R.id.button1);
                if (ok == null) System.out.println("no dialog to close");
                else ok.performClick();
                break;
            case "qr":
                hold(rest);
                break;
            case "back":
                if (dialog() != null) dialog().onBackPressed();
                else if (top != null) top.onBackPressed();
                break;
            case "home":
                home();
                break;
            case "open":
                open();
                break;
            case "wifi":
                if (rest.equals("off") || !app.getSystemService(WifiManager.class).isWifiEnabled()) {
                    PhoneWifi.setEnabled(!rest.equals("off"));
                }
                if (!rest.equals("off")) PhoneWifi.connectTo(rest.equals("on") ? ssid : rest);
                break;
            case "allow":
            case "deny":
            case "never":
                if (asked == null || top == null) {
                    System.out.println("no permission request to answer");
                } else {
                    asked = null;
                    Phone.answerPermissionRequest(top, words[0]);
                }
                break;
            case "screen":
                shown = "";
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** Holds a QR code with that text up to the camera for a second (null: takes it away). */
    private void hold(String text) {
        ShadowPhoneCamera.show(text);
        qrUntil = text == null ? 0 : System.nanoTime() + 1_000_000_000L;
    }

    /** The app goes to the background: its activity stops and it gets the UI-hidden signal. */
    private void home() {
        if (!hidden && !activities.isEmpty()) activities.peek().pause().stop();
        hidden = true;
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    private void open() throws ClassNotFoundException {
        if (!hidden) return;
        if (activities.isEmpty()) {
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } else {
            hidden = false;
            activities.peek().restart().resume();
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // A permission request opens no system prompt here. The intent is dropped, and the run
        // loop finds the request through the activity's last requested permission. It is shown as
        // "[phone asks]" until an allow, deny or never command answers it.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return;
        // An intent that names no component is not handed to another app, as Android would do. It
        // is only printed, and the app stays where it is.
        if (intent.getComponent() == null) {
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("(the app opens a screen of the phone, not its own: " + intent.getAction()
                    + (intent.getType() == null ? "" : " " + intent.getType()) + (stream == null ? "" : " " + stream) + ")");
            return;
        }
        boolean wasShown = !hidden;
        ActivityController<? extends Activity> previous = activities.peek();
        if (previous != null && wasShown) previous.pause();
        activities.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
        hidden = false;
        if (previous == null) return;
        if (wasShown) previous.stop();
        if (previous.get().isFinishing()) {
            activities.remove(previous);
            previous.destroy();
        }
    }

    private void follow() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) start(intent);
        services.values().removeIf(service -> {
            boolean stopped = shadowOf(service.get()).isStoppedBySelf();
            if (stopped) service.destroy();
            return stopped;
        });
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // A service class is created once and then reused for later starts. A service that
                // stopped itself is destroyed in the pass above, so a later start builds it anew.
                services.put(name, service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            service.withIntent(intent).startCommand(0, ++serviceStarts);
        }
        ActivityController<? extends Activity> top = activities.peek();
        if (top == null || !top.get().isFinishing()) return;
        if (!hidden) top.pause().stop();
        activities.pop().destroy();
        // The app's last activity finishing takes the phone to the home screen, as on Android.
        // Otherwise the activity underneath restarts and resumes.
        if (activities.isEmpty() && !hidden) home();
        else if (!hidden) activities.peek().restart().resume();
    }

    private Activity top() {
        return hidden || activities.isEmpty() ? null : activities.peek().get();
    }

    private static Dialog dialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) shown = dialog;
        return shown;
    }

    /** The first view on screen (open dialogs first) of that id name or text; to tap, the first that is in a clickable view or a list's row. */
    private View find(String what, boolean tap) {
        List<View> views = new ArrayList<>();
        if (dialog() != null) visible(dialog().getWindow().getDecorView(), views);
        if (top() != null) visible(top().getWindow().getDecorView(), views);
        for (View view : views) {
            if (!what.equals(idName(view))
                    && !(view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString()))) {
                continue;
            }
            while (tap && view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) view = view.getParent() instanceof View ? (View) view.getParent() : null;
            if (view != null) return view;
        }
        return null;
    }

    private String screen() {
        Activity top = top();
        if (top == null) return "--- home screen (the app is " + (activities.isEmpty() ? "closed" : "in the background") + ") ---\n";
        StringBuilder screen = new StringBuilder("--- " + top.getClass().getSimpleName() + " ---\n");
        describe(visible(top.getWindow().getDecorView(), new ArrayList<>()), screen);
        if (dialog() != null) describe(visible(dialog().getWindow().getDecorView(), new ArrayList<>()), screen.append("  [dialog]\n"));
        if (asked != null) {
            screen.append("  [phone asks] allow ").append(String.join(", ", asked.requestedPermissions))
                    .append("? (allow / deny / never)\n");
        }
        return screen.toString();
    }

    private static List<View> visible(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) return views;
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visible(((ViewGroup) view).getChildAt(i), views);
        }
        return views;
    }

    private static void describe(List<View> views, StringBuilder screen) {
        for (View view : views) {
            if (view instanceof TextureView || view instanceof SurfaceView) screen.append("  [camera preview]\n");
            if (!(view instanceof TextView) || !(view instanceof EditText) && ((TextView) view).getText().length() == 0) continue;
            String id = idName(view);
            screen.append(view instanceof EditText ? "  [field] " : view instanceof Button ? "  [button] " : "  ")
                    .append(id == null ? "" : id + ": ").append(((TextView) view).getText()).append('\n');
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
