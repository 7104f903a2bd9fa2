package com.veltevio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.veltevio.afk.FanRen;
import com.veltevio.afk.usersystem.UserSystem;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.PartnerServer;

/**
 * Does the host's part: the partner server, a fresh process state for each run, and launching the
 * app from its launcher as the system would.
 */
public final class GameHost {
    public static final PartnerServer SERVER = PartnerServer.start();

    static {
        System.setProperty("http.proxyHost", "127.0.0.1"); // the port is set by newProcess()
    }

    /** The activities started so far, in order. */
    public final List<Activity> chain = new ArrayList<Activity>();
    /** The controllers of the activities in chain, in the same order. */
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

    private GameHost() {
    }

    /**
     * Forgets what an earlier run left in the process-wide singletons, as a new process would.
     */
    public static void newProcess() {
        // Each Robolectric sandbox has its own GameHost and server: point the app at this one's.
        System.setProperty("http.proxyPort", String.valueOf(SERVER.port()));
        // Each field is set to null; for a boolean field setStatic() turns null into false.
        String[][] fields = {
                {"com.veltevio.afk.usersystem.UserSystem", "isInit"},
                {"com.veltevio.sdk.bridge.GPApiWrapper", "instance"},
                {"com.veltevio.sdk.nox.NoxYeshenApi", "instance"},
                {"com.veltevio.sdk.bridge.WdjGPApi", "mSingleton"},
                {"com.veltevio.sdk.bridge.WdjGPApi", "mKunlunActivity"},
                {"com.veltevio.sdk.main.FloatViewSubject", "sInstance"},
                {"com.bignox.sdk.NoxSDKPlatform", "sInstance"},
                {"com.veltevio.flplatform.jnihelper.FlamingoUtilHelper", "s_Instance"},
                {"com.veltevio.flplatform.jnihelper.FlamingoUtilHelper", "webViewUtil"},
                {"com.veltevio.flplatform.jnihelper.FlamingoUtilHelper", "isIdledSleep"},
                {"com.veltevio.flplatform.activitiy.BaseActivity", "isExitGame"},
                {"com.veltevio.flplatform.activitiy.BaseActivity", "mShareDelegate"},
                {"com.veltevio.flplatform.util.AfkUtil", "afkHandle"},
                {"com.veltevio.sdk.view.WDJSplashActivity", "sIsInit"},
                {"com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi", "isReady"},
        };
        for (String[] field : fields) {
            setStatic(field[0], field[1], null);
        }
        // The splash flag goes back to true rather than false.
        setStatic("com.veltevio.sdk.view.SplashActivity", "GP_SPLASH_ON", true);
        ((HashMap<?, ?>) getStatic("com.veltevio.sdk.bridge.GPApiWrapper", "countMap")).clear();
        ((HashMap<?, ?>) getStatic("com.veltevio.sdk.bridge.GPApiWrapper", "enterMap")).clear();
        // Forgets earlier native calls, so awaitNative() sees only this run's calls.
        ShadowJNIDelegateProxy.clear();
    }

    /**
     * Starts the launcher, lets its splash end, and starts FanRen with the intent that the splash
     * sent, as the system would; waits until the channel SDK is initialised.
     */
    public static GameHost launch() {
        newProcess();
        GameHost host = new GameHost();
        ActivityController<ThirdSDKSplashActivity> splash = Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup();
        host.chain.add(splash.get());
        host.controllers.add(splash);
        // The next intent exists only once the splash has ended.
        await("the splash to end", () -> splash.get().isFinishing());
        host.startNext(FanRen.class);
        // newProcess() reset this to false, so this waits for a fresh init.
        await("the channel SDK to initialise", () -> UserSystem.isInit);
        return host;
    }

    /** Starts the activity that the last one asked for, which must be of the given class. */
    public <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity() takes the intent off the queue, so a failed check also drops
        // it.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        chain.add(controller.get());
        controllers.add(controller);
        return controller.get();
    }

    public FanRen game() {
        // Assumes FanRen is the last activity started; anything else throws ClassCastException.
        return (FanRen) chain.get(chain.size() - 1);
    }

    /** The controller of FanRen, to drive its lifecycle as the system would. */
    @SuppressWarnings("unchecked")
    public ActivityController<FanRen> gameController() {
        return (ActivityController<FanRen>) controllers.get(controllers.size() - 1);
    }

    /** Runs the main looper (which also stands for the GL thread) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds. The looper is idled before each check, so it runs at least
        // once even if the condition already holds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The pause lets background threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the native side has heard the given call, and returns every call so far. */
    public static List<String> awaitNative(String call) {
        await(call, () -> ShadowJNIDelegateProxy.calls().contains(call));
        // The returned list is a copy made after the awaited call was seen.
        return ShadowJNIDelegateProxy.calls();
    }

    public static Object getStatic(String className, String name) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            // Needed because the reset fields are private.
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(String className, String name, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            // A primitive boolean can't take null, so null becomes false. For other primitive
            // types, null makes Field.set throw IllegalArgumentException, which is not caught
            // here.
            if (field.getType() == boolean.class) {
                field.setBoolean(null, value != null && (Boolean) value);
            } else {
                field.set(null, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
