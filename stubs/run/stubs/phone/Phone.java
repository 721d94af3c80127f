package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/**
 * Phone stand-in: starts one of the two programs (demo or h5) under Robolectric, with the game
 * server stand-in, and takes typed lines from standard input so that a person can use the app.
 * Commands: screen | tap ID | type ID TEXT | drag ID DX DY | back | home | js JSON | wait SECONDS | quit.
 * Permission prompts are allowed; the phone's camera and gallery answer at once with a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode and windows sit where their layout puts them, as on a phone
public class Phone {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int toasts;
    private String lastJs;
    private ShadowActivity.PermissionsRequest answered;
    /** The intents the app started that lead outside the program (browser, other apps), in order. */
    public final List<Intent> outside = new ArrayList<>();

    private GameServer server;

    public static void main(String[] args) {
        System.setProperty("phone.program", args.length > 0 ? args[0] : "demo");
        org.junit.runner.Result result = new JUnitCore().run(Phone.class);
        result.getFailures().forEach(failure -> System.out.println("phone> the program stopped: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the game server stand-in and the program ("demo" or "h5"), and lets its start run. Tests drive the app through the returned phone. */
    public static Phone start(String program) throws Exception {
        // Windows get their requested size and are placed by their gravity and x, y, as a phone's window manager does.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Phone phone = new Phone();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        phone.server = GameServer.start(GameServer.configuredPort());
        try {
            phone.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    "h5".equals(program) ? "com.oblevik.pmax.MainActivity" : "splash".equals(program)
                            ? "com.cybenia.user.view.activity.AldSplashActivity" : "com.cybenia.overseas.demo.MainActivity"), -1);
            phone.pass(2000);
        } catch (Exception | Error e) {
            phone.server.stop(); // a start that fails frees the port for the next one
            throw e;
        }
        return phone;
    }

    public GameServer server() {
        return server;
    }

    /** Closes the program (its activities end, newest first, so nothing it showed stays behind) and stops the server. */
    public void close() {
        try {
            if (!stack.isEmpty()) stack.peek().pause();
            while (!stack.isEmpty()) stack.pop().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void run() throws Exception {
        Phone phone = start(System.getProperty("phone.program", "demo"));
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            System.out.println("phone> ready: screen | tap ID | type ID TEXT | drag ID DX DY | back | home | js JSON | wait SECONDS | quit");
            while (!phone.stack.isEmpty() && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                if (line.equals("quit")) break;
                try {
                    phone.command(line);
                } catch (RuntimeException e) {
                    System.out.println("phone> " + e);
                }
                phone.pass(500);
            }
        } finally {
            phone.close();
        }
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "screen":
                screen();
                break;
            case "tap":
                tap(words[1]);
                break;
            case "type":
                type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "back":
                back();
                break;
            case "home":
                home();
                break;
            case "js":
                js(line.substring(3).trim());
                break;
            case "drag":
                String[] by = (words.length > 2 ? words[2] : "0 0").split(" ");
                drag(words[1], Integer.parseInt(by[0]), Integer.parseInt(by[1]));
                break;
            case "wait":
                pass((long) (Double.parseDouble(words[1]) * 1000));
                break;
            default:
                System.out.println("phone> unknown command: " + words[0]);
        }
    }

    public void tap(String idName) throws Exception {
        View view = find(idName);
        if (!view.performClick() && !view.callOnClick()) tapRow(view);
    }

    /** A tap on a list row with no click listener of its own is the list's item click. */
    private void tapRow(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        if (row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    public void type(String idName, String text) throws Exception {
        ((EditText) find(idName)).setText(text);
    }

    /** Guest login on the SDK's login screen, or none where a session that the SDK kept logs in by itself. */
    public void guest() throws Exception {
        try {
            tap("ald_privacy_policy_checkbox");
            tap("ald_login_account_fast_guest");
        } catch (IllegalArgumentException autoLogin) {
            // the auto-login page shows instead
        }
    }

    /** The back key (pressed and released): to the open dialog, else to the top activity. */
    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean toDialog = dialog != null && dialog.isShowing();
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (toDialog) dialog.dispatchKeyEvent(key); else top().dispatchKeyEvent(key);
        }
    }

    /** Leaves the program with the home key and opens it again: its activities stop, start again, and the top one resumes. */
    public void home() throws Exception {
        stack.peek().pause().windowFocusChanged(false);
        for (ActivityController<? extends Activity> c : stack) c.stop();
        for (java.util.Iterator<ActivityController<? extends Activity>> up = stack.descendingIterator(); up.hasNext(); ) up.next().restart();
        stack.peek().resume().windowFocusChanged(true);
    }

    /** Sends a message to the page's "android" interface, as the H5 game's JavaScript does. */
    public void js(String message) throws Exception {
        Object bridge = shadowOf((WebView) findWebView()).getJavascriptInterface("android");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals("callAndroid")) method.invoke(bridge, message);
        }
    }

    /** Runs the main looper for the given time, moving the clock with the real time so that network replies arrive. */
    public void pass(long millis) throws Exception {
        passUntil(() -> false, millis);
    }

    /** Like pass, but stops as soon as the condition holds; tells whether it held. */
    public boolean passUntil(java.util.function.BooleanSupplier done, long millis) throws Exception {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (!stack.isEmpty() && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            if (System.nanoTime() >= end) break;
            Thread.sleep(50);
        }
        report();
        return done.getAsBoolean();
    }

    /** Starts the activities the app started and closes the ones it finished, passing results back. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            shadowOf(app).getNextStartedActivity();
            if (started != null) {
                Intent intent = started.intent;
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    stack.peek().pause().windowFocusChanged(false);
                    start(intent, started.requestCode);
                } else {
                    outside.add(intent);
                    Intent picture = started.requestCode >= 0 ? picture(intent) : null;
                    if (picture != null) shadowOf(top()).callOnActivityResult(started.requestCode, Activity.RESULT_OK, picture);
                    System.out.println("phone> started intent: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
                }
                changed = true;
            }
            ShadowActivity.PermissionsRequest asked = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                // The person taps "Allow" on the permission prompt.
                answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                System.out.println("phone> allowed " + String.join(", ", asked.requestedPermissions));
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                changed = true;
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                int requestCode = requestCodes.pop();
                Activity finished = done.get();
                done.pause().stop().destroy();
                System.out.println("phone> closed " + finished.getClass().getName());
                if (!stack.isEmpty()) {
                    if (requestCode >= 0) {
                        shadowOf(top()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    stack.peek().resume().windowFocusChanged(true);
                }
                changed = true;
            }
            // An activity under the top one that has finished closes too (its result goes nowhere).
            java.util.Iterator<Integer> codes = requestCodes.iterator();
            for (java.util.Iterator<ActivityController<? extends Activity>> below = stack.iterator(); below.hasNext(); ) {
                ActivityController<? extends Activity> controller = below.next();
                codes.next();
                if (controller != stack.peek() && controller.get().isFinishing()) {
                    below.remove();
                    codes.remove();
                    controller.stop().destroy();
                    System.out.println("phone> closed " + controller.get().getClass().getName());
                }
            }
        }
    }

    /** The phone's camera and gallery: the camera answers with a taken picture, the gallery with one it holds. */
    private static Intent picture(Intent intent) {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        switch (String.valueOf(intent.getAction())) {
            case MediaStore.ACTION_IMAGE_CAPTURE:
                System.out.println("phone> camera: took a picture");
                return new Intent().putExtra("data", photo);
            case Intent.ACTION_PICK:
            case MediaStore.ACTION_PICK_IMAGES:
                Uri picked = Uri.parse(MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(), photo, "photo", null));
                System.out.println("phone> gallery: picked " + picked);
                Intent result = new Intent().setData(picked);
                result.setClipData(ClipData.newRawUri(null, picked));
                return result;
            default:
                return null;
        }
    }

    /** Touches the view and drags it by dx, dy pixels in ten moves, then lets go (0, 0 is a plain touch). */
    public void drag(String idName, int dx, int dy) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the screen is drawn before the finger lands
        View view = find(idName);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void start(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        requestCodes.push(requestCode);
        System.out.println("phone> opened " + type.getName());
        controller.setup().windowFocusChanged(true);
    }

    /** The activity on top, or null once the program has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void report() {
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("phone> toast: " + ShadowToast.getTextOfLatestToast());
        }
        View web = findWebViewOrNull();
        if (web != null) {
            String js = shadowOf((WebView) web).getLastEvaluatedJavascript();
            if (js == null) js = shadowOf((WebView) web).getLastLoadedUrl();
            if (js != null && !js.equals(lastJs)) {
                lastJs = js;
                System.out.println("phone> web view: " + js);
            }
        }
    }

    public void screen() throws Exception {
        System.out.println("phone> activity: " + (stack.isEmpty() ? "none" : top().getClass().getName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("phone> dialog open: " + dialog.getClass().getName());
        for (View root : roots()) {
            if (root.isShown()) print(root, "  ");
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("phone> last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hint = view instanceof EditText && ((EditText) view).getHint() != null ? " hint=\"" + ((EditText) view).getHint() + "\"" : "";
        if (view.getId() != View.NO_ID || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name(view) + text + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private String name(View view) {
        if (view.getId() == View.NO_ID) return "";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }

    /** The root views of every window: activities, dialogs, popups and floating windows, newest first. */
    @SuppressWarnings("unchecked")
    private List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field field = global.getDeclaredField("mViews");
        field.setAccessible(true);
        List<View> views = new ArrayList<>((List<View>) field.get(instance));
        java.util.Collections.reverse(views);
        return views;
    }

    /** The visible view with this id name, in any window (activity, dialog, popup, floating window), newest window first. */
    public View find(String idName) throws Exception {
        for (View root : roots()) {
            if (!root.isShown()) continue;
            View found = find(root, idName);
            if (found != null) return found;
        }
        throw new IllegalArgumentException("no visible view " + idName);
    }

    private View find(View view, String idName) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (name(view).equals(idName)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    public View findWebView() {
        View web = findWebViewOrNull();
        if (web == null) throw new IllegalStateException("no web view on the screen");
        return web;
    }

    private View findWebViewOrNull() {
        try {
            for (View root : roots()) {
                View web = findWebView(root);
                if (web != null) return web;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private View findWebView(View view) {
        if (view instanceof WebView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }
}
