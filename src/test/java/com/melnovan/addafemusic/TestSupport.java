package com.melnovan.addafemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part in tests: what a phone and its user's launcher do, and waiting for the app's
 * background work (Volley, AsyncTask, postDelayed) by idling the paused main looper.
 */
final class TestSupport {
    private TestSupport() {}

    /** The activities started since the app was last launched, each with what drives its life. */
    private static final Map<Activity, ActivityController<?>> started = new HashMap<>();

    /** The stand-in server starts beside the tests; wait until it accepts connections. */
    static void waitForServer() {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 80)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new AssertionError("stand-in server did not start", e);
                sleep(200);
            }
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds (20 s at most). */
    static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run for a while, its clock moving on as real time passes. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(50);
        }
    }

    /** Starts the activity the manifest names as MAIN/LAUNCHER, as a phone's launcher does. */
    static Activity launch() {
        waitForServer();
        started.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        return start(main);
    }

    /** Starts the activity an intent names, through its whole life up to resumed. */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.put(controller.get(), controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves a screen for good: it is paused, stopped and destroyed. */
    static void leave(Activity activity) {
        started.remove(activity).pause().stop().destroy();
    }

    /** Live Volley network threads: each request queue the app makes starts four. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Waits for the app to start an activity, and returns that intent. */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, checks its class, and runs it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next.getComponent().getClassName());
        }
        return (T) start(next);
    }

    /** Types into a field and taps a view, as a user does. */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app and signs in; returns the screen the app then opens. */
    static Activity signIn(String email, String password) {
        Activity login = launch();
        type(login, R.id.editEmail, email);
        type(login, R.id.editPassword, password);
        tap(login, R.id.btnSignIn);
        return start(nextStarted());
    }

    /**
     * What a phone does for the player: a fresh process (no broadcast receivers left from earlier
     * tests), the service that binding reaches, the stand-in's tracks known as one-minute media,
     * and a moment to prepare a stream (background tasks run 300 ms later), as a network stream takes.
     */
    static BackgroundMediaPlayerService playerService() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).postDelayed(task, 300));
        BackgroundMediaPlayerService service = Robolectric.setupService(BackgroundMediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundMediaPlayerService.class), service.onBind(null));
        for (int id = 1; id <= 40; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://musicapp.example/media/track_" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return service;
    }

    /** Hands the service every start intent sent to it so far, as the system does. */
    static void deliverServiceStarts(BackgroundMediaPlayerService service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** A user scrolls a list to its end and stops there: the list tells its scroll listener so. */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps the list's last row, which is its "Load More" footer once the end was reached. */
    static void tapLoadMore(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        if (!"Load More".equals(((TextView) footer).getText().toString())) throw new AssertionError("no Load More footer");
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value a list's row holds under a key. */
    @SuppressWarnings("unchecked")
    static String row(ListView list, int position, String key) {
        return ((java.util.Map<String, String>) list.getAdapter().getItem(position)).get(key);
    }

    /** The code in the last mail the stand-in server wrote to this address. */
    static String mailedCode(String email) {
        try {
            File mail = new File("target/mail/" + email + ".txt");
            Matcher m = Pattern.compile("Code: (\\d+)").matcher(new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8));
            if (!m.find()) throw new AssertionError("no code in " + mail);
            return m.group(1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text a user sees on the screen: texts, or hints of empty fields. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) out.add(tv.getText().toString());
            else if (tv.getHint() != null) out.add("[" + tv.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
