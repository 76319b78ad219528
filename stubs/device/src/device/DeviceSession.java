/*
 * Stand-in for the phone: Robolectric hosts the app, and this launcher plays the device's part and
 * no more. It starts the Application and the manifest's launcher activity, builds every activity
 * and service that the app starts, idles the main looper while background work runs, starts the
 * stand-in server, and carries out the steps given on the command line (see stubs/device/run),
 * printing the texts of the screen in front after each step.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

    /** An activity on the stack, and the request it was started for, if any. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final List<Service> services = new ArrayList<>();
    private CharSequence lastToast;

    /** Runs the steps of the command line: java device.DeviceSession STEP... */
    public static void main(String[] args) {
        System.setProperty("device.steps", String.join("\n", args));
        Result result = new JUnitCore().run(DeviceSession.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.fromProject();
        server.start(80);
        server.startHttps(443);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            start(launch, -1);
            settle(1500);
            print("start");
            String steps = System.getProperty("device.steps", "");
            for (String step : steps.split("\n")) {
                if (!step.isEmpty()) {
                    step(step);
                    print(step);
                }
            }
        } finally {
            server.stop();
        }
    }

    private void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap":
                // A tap here calls performClick or performItemClick directly (see click), so no
                // MotionEvent passes through the window, unlike a finger on a device, whose taps
                // reach views by touch dispatch.
                click(find(arg), false);
                break;
            case "longtap":
                click(find(arg), true);
                break;
            case "touch": {
                int at = arg.lastIndexOf('@');
                String[] xy = arg.substring(at + 1).split(",");
                touch(find(arg.substring(0, at)), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                View field = find(arg.substring(0, eq));
                ((EditText) field).setText(arg.substring(eq + 1));
                break;
            }
            case "back":
                // Back calls onBackPressed on the top activity directly. On a device the back key
                // arrives as a KeyEvent through the front window, so a dialog or popup shown over
                // the activity would receive it first; here the activity gets it even then.
                top().activity().onBackPressed();
                break;
            case "menu":
                menu(arg);
                break;
            case "wait":
                settle(Integer.parseInt(arg));
                return;
            case "shot":
                shot(arg);
                break;
            case "scroll":
                for (View root : windows()) {
                    scrollToEnd(root);
                }
                break;
            case "screen":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(800);
    }

    private Screen top() {
        return stack.peek();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), requestCode);
        if (!stack.isEmpty()) {
            top().controller.pause().stop();
        }
        stack.push(screen);
        // Robolectric's setup drives the new activity through create, start, postCreate, resume
        // and visible within this one call, while a device moves through these lifecycle steps
        // asynchronously.
        screen.controller.setup();
    }

    /** Idles the main looper for ms while following what the app starts and finishes. */
    private void settle(int ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (top() != null) {
                computeScrolls(top().activity().getWindow().getDecorView());
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Moves on the views' scroll animations (a pager turning its page), as each frame drawn does. */
    private static void computeScrolls(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScrolls(((ViewGroup) view).getChildAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screen top = top();
        ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top.activity()).getNextStartedActivityForResult();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            boolean same = forResult != null && started.filterEquals(forResult.intent);
            if (started.getComponent() != null && !same) {
                start(started, -1);
            }
        }
        if (forResult != null && forResult.intent.getComponent() != null) {
            start(forResult.intent, forResult.requestCode);
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Service s = Robolectric.buildService(type, service).create().startCommand(0, services.size() + 1).get();
            services.add(s);
            System.out.println("[service started: " + type.getSimpleName() + "]");
        }
        while (top() != null && top().activity().isFinishing()) {
            Screen done = stack.pop();
            ShadowActivity shadow = shadowOf(done.activity());
            // A finishing activity is paused, stopped and destroyed here at once, when settle next
            // polls, rather than by the system at its own pace.
            done.controller.pause().stop().destroy();
            if (stack.isEmpty()) {
                return;
            }
            Screen back = top();
            if (done.requestCode >= 0) {
                shadowOf(back.activity()).receiveResult(done.activity().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            back.controller.restart().resume();
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[toast: " + toast + "]");
        }
    }

    /** The windows in front: the top activity's and the dialogs and popups shown over it. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(instance));
        List<View> front = new ArrayList<>();
        View decor = top().activity().getWindow().getDecorView();
        boolean above = false;
        for (View root : roots) {
            if (root == decor) {
                above = true;
            }
            if (above && root.isShown()) {
                front.add(0, root);
            }
        }
        if (front.isEmpty()) {
            front.add(decor);
        }
        return front;
    }

    /** Views showing the text that find skips: "TEXT#N" asks for the N-th (a tab name that a page repeats). */
    private int skip;

    private View find(String what) throws Exception {
        int hash = what.lastIndexOf('#');
        skip = 0;
        if (hash > 0 && what.substring(hash + 1).matches("\\d+")) {
            skip = Integer.parseInt(what.substring(hash + 1)) - 1;
            what = what.substring(0, hash);
        }
        int id = 0;
        if (what.startsWith("@id/")) {
            Application app = RuntimeEnvironment.getApplication();
            id = app.getResources().getIdentifier(what.substring(4), "id", app.getPackageName());
        }
        for (View root : windows()) {
            View found = id != 0 ? root.findViewById(id) : findText(root, what);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new IllegalStateException("nothing on the screen shows " + what);
    }

    private View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())
                || view.getContentDescription() != null && text.equals(view.getContentDescription().toString())) {
            return skip-- == 0 ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = beside(group, group.getChildAt(i)) ? null : findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap goes to the view, or to the nearest ancestor that takes taps or is a list item. */
    private void click(View view, boolean longTap) {
        View target = view;
        while (target != null) {
            ViewParent parent = target.getParent();
            if (parent instanceof AdapterView && !longTap) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            if (longTap ? target.isLongClickable() : target.isClickable()) {
                if (longTap) {
                    target.performLongClick();
                } else {
                    target.performClick();
                }
                return;
            }
            target = parent instanceof View ? (View) parent : null;
        }
        throw new IllegalStateException("nothing takes a tap at " + view);
    }

    /** Scrolls each list on the screen to its last row, as a swipe to the end would. */
    private void scrollToEnd(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A finger put down and lifted on the view at fractions x, y of its width and height. */
    private void touch(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        float px = view.getWidth() * x;
        float py = view.getHeight() * y;
        // Both events go straight to the view's dispatchTouchEvent at one point, with no
        // ACTION_MOVE between them. This skips the parents' touch interception that runs when a
        // device delivers touches from the window root down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    private void menu(String title) {
        Activity activity = top().activity();
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        throw new IllegalStateException("no menu item " + title);
    }

    private void shot(String file) throws Exception {
        View decor = windows().get(0).getRootView();
        View base = top().activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        if (decor != base) {
            int[] at = new int[2];
            decor.getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            decor.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screenshot: " + file + "]");
    }

    private void print(String step) throws Exception {
        StringBuilder text = new StringBuilder();
        for (View root : windows()) {
            texts(root, text);
        }
        System.out.println("== " + step + " -> " + top().activity().getClass().getSimpleName());
        System.out.println(text.toString().trim());
    }

    private void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            CharSequence value = ((EditText) view).getText();
            out.append("[").append(value.length() > 0 ? value : ((EditText) view).getHint()).append("] ");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!beside(group, group.getChildAt(i))) {
                    texts(group.getChildAt(i), out);
                }
            }
        }
    }

    /** A child laid out wholly left or right of what its parent shows, as a pager's other pages. */
    private static boolean beside(ViewGroup parent, View child) {
        return child.getRight() <= parent.getScrollX() || child.getLeft() >= parent.getScrollX() + parent.getWidth();
    }
}
