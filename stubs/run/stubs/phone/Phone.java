package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/**
 * Phone stand-in: starts one of the two programs (demo or h5) under Robolectric, with the game
 * server stand-in, and takes typed lines from standard input so that a person can use the app.
 * Commands: screen | tap ID | type ID TEXT | back | js JSON | wait SECONDS | quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int toasts;
    private String lastJs;

    private GameServer server;

    public static void main(String[] args) {
        System.setProperty("phone.program", args.length > 0 ? args[0] : "demo");
        System.exit(new JUnitCore().run(Phone.class).wasSuccessful() ? 0 : 1);
    }

    /** Starts the game server stand-in and the program ("demo" or "h5"), and lets its start run. Tests drive the app through the returned phone. */
    public static Phone start(String program) throws Exception {
        Phone phone = new Phone();
        phone.server = GameServer.start(GameServer.configuredPort());
        phone.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "h5".equals(program) ? "com.oblevik.pmax.MainActivity" : "com.cybenia.overseas.demo.MainActivity"), -1);
        phone.pass(2000);
        return phone;
    }

    public GameServer server() {
        return server;
    }

    public void close() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Phone phone = start(System.getProperty("phone.program", "demo"));
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            System.out.println("phone> ready: screen | tap ID | type ID TEXT | back | js JSON | wait SECONDS | quit");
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
            case "js":
                js(line.substring(3).trim());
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
        if (!view.performClick()) view.callOnClick();
    }

    public void type(String idName, String text) throws Exception {
        ((EditText) find(idName)).setText(text);
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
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
                    stack.peek().pause();
                    start(intent, started.requestCode);
                } else {
                    System.out.println("phone> started intent: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
                }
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
                    stack.peek().resume();
                }
                changed = true;
            }
        }
    }

    private void start(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        requestCodes.push(requestCode);
        System.out.println("phone> opened " + type.getName());
        controller.setup();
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
