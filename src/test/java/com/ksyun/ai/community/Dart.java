package com.ksyun.ai.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.flip.router.FlipRouterPlugin;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Dart side of the app under Robolectric: boots MainActivity (the application is AIHomeApp), calls the
 * plug-ins' channels, answers the calls native code makes to Dart, and runs the screens those calls start.
 * The start script and the tests both go through it.
 */
public final class Dart implements DartExecutor.DartSide {

    /** A call native code made to Dart. */
    public static final class Received {
        public final String channel;
        public final String method;
        public final Object arguments;

        Received(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + "." + method + " " + json(arguments);
        }
    }

    /** The answer to one Dart call: pending until the plug-in replies. */
    public final class Reply implements MethodChannel.Result {
        public final String name;
        public boolean done;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;
        /**
         * Counts every reply, including any after the first; only the first fills the fields, so a
         * plug-in that answers twice shows replies > 1.
         */
        public int replies;

        Reply(String name) {
            this.name = name;
        }

        public boolean isError() {
            return errorCode != null;
        }

        @Override
        public void success(Object result) {
            end(() -> value = result);
        }

        @Override
        public void error(String code, String message, Object details) {
            end(() -> {
                errorCode = code;
                errorMessage = message;
            });
        }

        @Override
        public void notImplemented() {
            end(() -> notImplemented = true);
        }

        /**
         * Locks the Dart instance because plug-ins may reply from other threads; print takes the
         * same lock again, which Java allows.
         */
        private void end(Runnable fill) {
            synchronized (Dart.this) {
                replies++;
                if (!done) {
                    fill.run();
                    done = true;
                    print(name + " -> " + this);
                }
            }
        }

        @Override
        public String toString() {
            if (!done) {
                return "pending";
            }
            if (notImplemented) {
                return "notImplemented";
            }
            return isError() ? "error " + errorCode + " " + errorMessage : "success " + json(value);
        }
    }

    public final ActivityController<MainActivity> main;
    /**
     * Synchronized because calls to Dart can come from other threads; receivedOf holds its lock
     * while iterating.
     */
    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object> answers = new HashMap<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<SurfaceView, Set<SurfaceHolder.Callback>> surfaces = new WeakHashMap<>();
    private PrintStream out;

    @SuppressWarnings("unchecked")
    private Dart() {
        // Runs first, so the statics are reset before the providers and the activity below use
        // them.
        freshProcess();
        // Robolectric does not install the manifest's content providers; Android does, before any activity.
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // A package with no providers gives null, taken as none.
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        main = Robolectric.buildActivity(MainActivity.class);
        main.create();
        // Set between create() and start(), so calls to Dart made from start() onward reach this
        // object.
        main.get().getFlutterView().getDartExecutor().setDartSide(this);
        main.start().postCreate(null).resume().visible();
        // The main screen stays at index 0: updateScreens never closes it, and top() always has a
        // screen.
        screens.add(main);
        settle();
    }

    /**
     * Each run of the app is a new process on Android; in Robolectric's shared sandbox the process state that
     * lifecycle-process keeps in statics would outlive a test, so it is set back as a new process has it.
     */
    private static void freshProcess() {
        try {
            // LifecycleDispatcher sets up only once per flag, so clearing it lets the providers
            // created below set it up again.
            Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            // A fresh registry also drops observers added in an earlier test.
            Object[][] fields = {{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true},
                    {"mStopSent", true}, {"mRegistry", new LifecycleRegistry(owner)}};
            for (Object[] f : fields) {
                Field field = ProcessLifecycleOwner.class.getDeclaredField((String) f[0]);
                field.setAccessible(true);
                field.set(owner, f[1]);
            }
            // So do the flip router's tracker of the screens and the storage client that setupSDK makes (statics that
            // start empty in a new process).
            Field tracker = FlipRouterPlugin.class.getField("lifecycleTracker");
            Constructor<?> fresh = tracker.getType().getDeclaredConstructor();
            fresh.setAccessible(true);
            tracker.set(null, fresh.newInstance());
            plugin.ks3.Ks3Uploader.client = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Boots the app as Android would and takes the Dart side of its Flutter view. */
    public static Dart start() {
        return new Dart();
    }

    /** Prints every reply and every call to Dart, as the start does. */
    public Dart printTo(PrintStream stream) {
        out = stream;
        return this;
    }

    private synchronized void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** Calls a method on a plug-in's channel as Dart would, then lets the app run until it is idle. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply(channel + "." + method);
        main.get().getFlutterView().getDartExecutor().call(channel, new MethodCall(method, arguments), reply);
        settle();
        return reply;
    }

    /** The next calls to Dart's method are answered with this value (success), or with an error when it is one. */
    public void answer(String method, Object value) {
        answers.put(method, value);
    }

    /**
     * Passed as the value to answer(), it makes those calls fail with this code and message.
     */
    public static final class Refusal {
        final String code;
        final String message;

        public Refusal(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    @Override
    public void onMethodCall(String channel, MethodCall call, MethodChannel.Result callback) {
        received.add(new Received(channel, call.method, call.arguments));
        print("dart <- " + channel + "." + call.method + " " + json(call.arguments));
        // A call that wants no reply is still recorded and printed.
        if (callback == null) {
            return;
        }
        Object answer = answers.get(call.method);
        if (answer instanceof Refusal) {
            callback.error(((Refusal) answer).code, ((Refusal) answer).message, null);
        } else {
            callback.success(answer);
        }
    }

    /** The calls to Dart's method so far, oldest first. */
    public List<Received> receivedOf(String method) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.method.equals(method)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    // ---- the app running ----

    /** Runs the main looper, the screens that were started or finished, and waits for busy app threads. */
    public void settle() {
        // Gives up after 20 s without failing. Otherwise it returns after three rounds in a row
        // (about 30 ms) with nothing busy.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // Read before idle(), so pending work counts as busy even though idle() runs it in
            // this round.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || appThreadsBusy();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= updateScreens();
            busy |= updateSurfaces(null, true);
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
            }
            sleep(10);
        }
    }

    /** Lets time pass on the app's clock, step by step, with the app running between steps. */
    public void waitFor(long millis) {
        // Moves the clock in 100 ms steps with a shorter last one: 250 gives 100, 100, 50, and a
        // settle after each.
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - passed)));
            settle();
        }
    }

    /**
     * Any non-daemon thread but the caller that is RUNNABLE counts; sleeping or waiting threads
     * and daemons do not.
     */
    private static boolean appThreadsBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && !thread.isDaemon()
                    && thread.getState() == Thread.State.RUNNABLE && !thread.getName().equals("DestroyJavaVM")) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt for the caller to see.
            Thread.currentThread().interrupt();
        }
    }

    /** The screen on top. */
    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The open screens, bottom first. */
    public List<Activity> screens() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : screens) {
            list.add(c.get());
        }
        return list;
    }

    private boolean updateScreens() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent); // Robolectric hands the newest first; Android starts them in order
        }
        for (Intent next : started) {
            launch(next);
            changed = true;
        }
        // Stops at 1 so the main screen is never closed here; going top down keeps removals from
        // shifting the indexes still to visit.
        for (int i = screens.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (c.get().isFinishing()) {
                // Only the top screen was resumed, so only it pauses and hands the top to the one
                // below; a finishing screen lower down is only stopped and destroyed.
                boolean wasTop = i == screens.size() - 1;
                if (wasTop) {
                    c.pause();
                }
                screens.remove(i);
                if (wasTop) {
                    screens.get(screens.size() - 1).restart().start().resume().topActivityResumed(true);
                }
                // Its surfaces are told destroyed before the screen stops.
                updateSurfaces(c.get().getWindow().peekDecorView(), false);
                c.stop().destroy();
                print("screen closed: " + c.get().getClass().getName());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Android creates the surface of a SurfaceView that is shown and tells its holder's callbacks (created, then
     * changed to the view's size), and destroys it when the view is hidden or its screen closes; Robolectric does not.
     */
    private boolean updateSurfaces(View view, boolean alive) {
        boolean changed = false;
        if (view == null) {
            for (ActivityController<? extends Activity> c : screens) {
                changed |= updateSurfaces(c.get().getWindow().peekDecorView(), alive);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                changed |= updateSurfaces(((ViewGroup) view).getChildAt(i), alive);
            }
        } else if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // Weak keys let the views of closed screens be collected.
            Set<SurfaceHolder.Callback> told = surfaces.computeIfAbsent((SurfaceView) view, v -> new HashSet<>());
            // A view not laid out yet has width 0, so it gets surfaceCreated only in a later
            // settle, once it has a size.
            boolean shown = alive && view.isShown() && view.getWidth() > 0;
            // Iterates a copy so a callback may add or remove callbacks while being told.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                // told keeps each callback to one create per showing and one destroy after it.
                if (shown && told.add(callback)) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                    changed = true;
                } else if (!shown && told.remove(callback)) {
                    callback.surfaceDestroyed(holder);
                    changed = true;
                }
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        Class<? extends Activity> type = null;
        // An intent without a component, or with a class not in the app, opens no screen; it is
        // only printed.
        if (intent.getComponent() != null) {
            try {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        if (type == null) {
            print("screen outside the app: " + intent);
            return;
        }
        ActivityController<? extends Activity> previous = screens.get(screens.size() - 1);
        // When the screen of that class is already on top, nothing changes but the print.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (int i = screens.size() - 1; i >= 0; i--) { // Android takes the topmost screen of the class
                ActivityController<? extends Activity> c = screens.get(i);
                if (c.get().getClass() == type) {
                    if (c != previous) {
                        previous.pause();
                        screens.remove(c);
                        screens.add(c);
                        c.newIntent(intent).restart().start().resume().topActivityResumed(true);
                        previous.stop();
                    }
                    print("screen to front: " + type.getName());
                    return;
                }
            }
        }
        // The order of Android: the old top pauses, the new screen is created through resumed,
        // then the old top stops.
        previous.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        screens.add(c);
        c.setup();
        previous.stop();
        print("screen opened: " + type.getName());
    }

    /** Clicks the view with that id name on the top screen. */
    public void click(String idName) {
        Activity activity = top();
        // An unknown id name gives 0 and a view missing from this screen gives null; both throw.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
        }
        view.performClick();
        settle();
    }

    /** The back key on the top screen. */
    public void back() {
        Activity top = top();
        boolean finishing = top.isFinishing();
        top.onBackPressed();
        // Robolectric's Activity.onBackPressed marks the screen finished without calling its finish(); Android ends
        // in finishAfterTransition(), and so in the screen's own finish(). Where no app code took the key, do that.
        if (!finishing && top.isFinishing() && backIsTheFramework(top.getClass())) {
            shadowOf(top).resetIsFinishing();
            top.finishAfterTransition();
        }
        settle();
    }

    private static boolean backIsTheFramework(Class<?> type) {
        try {
            // getMethod finds the inherited public method too; its declaring class tells whether
            // the app overrides it.
            String declaring = type.getMethod("onBackPressed").getDeclaringClass().getName();
            return declaring.startsWith("android.") || declaring.startsWith("androidx.");
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** The home key: the screen on top is paused and stopped, so the app is in the background. */
    public void home() {
        // lifecycle-process reports the background after a delay, so the clock is moved on by a
        // second.
        screens.get(screens.size() - 1).pause().stop();
        waitFor(1000);
    }

    /** The app is brought back: the screen on top starts and resumes again. */
    public void reopen() {
        screens.get(screens.size() - 1).restart().start().resume().topActivityResumed(true);
        settle();
    }

    /** Draws the top screen into a PNG file. */
    public void draw(File png) throws IOException {
        View root = top().getWindow().getDecorView();
        // A screen not laid out has size 0, which createBitmap rejects, so at least 1 × 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    // ---- values as Dart's codec gives them ----

    /** JSON text to the maps, lists, strings and numbers a method call carries. */
    public static Object parse(String text) {
        // null or blank text gives null.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // unwrap turns JSON objects and arrays into the maps and lists a method call carries.
            return JSONUtil.unwrap(new JSONTokener(text.trim()).nextValue());
        } catch (Exception e) {
            throw new IllegalArgumentException("not JSON: " + text, e);
        }
    }

    public static String json(Object value) {
        // Byte arrays are logged only by length.
        if (value instanceof byte[]) {
            return "<" + ((byte[]) value).length + " bytes>";
        }
        Object wrapped = JSONUtil.wrap(value);
        // Strings are quoted, so "1" and 1 stay distinct in the log.
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }
}
