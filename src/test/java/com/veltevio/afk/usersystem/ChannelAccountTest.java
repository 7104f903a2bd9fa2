/*
 * Robolectric tests of the channel account flow, driven the way the native game drives it. Each
 * test starts the app through GameHost, calls a JNIDelegateProxy entry point, and checks the
 * native callbacks recorded by ShadowJNIDelegateProxy. The static helpers at the end parse those
 * recorded calls, which have the form name(arguments). They also wait for the n-th callback, run
 * the main looper, and read private fields by reflection.
 */
package com.veltevio.afk.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.nox.NoxYeshenApi;
import com.veltevio.testing.GameHost;
import com.veltevio.testing.ShadowJNIDelegateProxy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel account jobs as the native game asks for them through JNIDelegateProxy. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAccountTest {

    @Test
    public void startingTheGameInitialisesTheChannelSdk() throws Exception {
        GameHost.launch();

        // The asserts run right after launch without waiting, so init, both agent codes and the
        // bridge's event observer must already be set when launch returns.
        assertTrue(UserSystem.isInit);
        assertEquals("guopan2", Config.AGENT_CODE);
        assertEquals("yeshen", Config.SUB_AGENT_CODE);
        assertNotNull(field(IBridgeApi.class, "mIGPSDKInnerEventObserver", NoxYeshenApi.getInstance()));
    }

    @Test
    public void loginReportsTheAccountThatThePartnerServerReturned() throws Exception {
        GameHost.launch();

        JSONObject login = logIn();

        KSUserEntity nox = noxUser();
        // The login JSON must carry the platform user's uid as username, gp plus the uid as suid,
        // and gp_ plus the access token as verifyToken; uid 42 gives suid gp42.
        assertEquals(nox.getUid(), login.getString("username"));
        assertEquals("gp" + nox.getUid(), login.getString("suid"));
        assertEquals("gp_" + nox.getAccessToken(), login.getString("verifyToken"));
    }

    @Test
    public void loginBeforeInitStartsInitInstead() {
        GameHost.launch();
        // Clearing the flag makes the next login request look as if it came before init.
        UserSystem.isInit = false;

        JNIDelegateProxy.JNIProxy_goLogin();

        // The login request must start init again, which sets the flag back.
        GameHost.await("init", () -> UserSystem.isInit);
        // Runs queued main-looper work, so that a late loginCallback would be recorded before
        // counting.
        drain();
        assertEquals(0, heard("loginCallback").size());
        assertFalse(NoxSDKPlatform.getInstance().noxCheckLogin());
    }

    @Test
    public void loginThatThePlatformRefusesIsReported() {
        GameHost.newProcess(); // the platform is not initialised yet
        List<Integer> codes = new ArrayList<Integer>();

        // The listener collects each error code; exactly one not-initialised status is expected.
        NoxYeshenApi.getInstance().login(RuntimeEnvironment.getApplication(), result -> codes.add(result.mErrCode));

        assertEquals(Arrays.asList(NoxSDKPlatform.STATUS_NOT_INIT), codes);
    }

    @Test
    public void logoutTellsTheGameAndEndsTheSession() throws Exception {
        GameHost.launch();
        // A login first, so that there is a session to end.
        logIn();

        JNIDelegateProxy.JNIProxy_goLogout();

        // The game must hear a logout callback with type 0, and the API must then report no login.
        GameHost.awaitNative("logoutCallback({\"type\":0})");
        assertFalse(GPApiFactory.getGPApi().isLogin());
    }

    @Test
    public void switchUserLogsOutAndInAgainWithANewToken() throws Exception {
        GameHost.launch();
        JSONObject first = logIn();

        JNIDelegateProxy.JNIProxy_goSwitchUser();

        // Switching must log out and log in again, so this waits for the second login callback and
        // then checks the order login, logout, login.
        JSONObject second = awaitNth("loginCallback", 2);
        assertEquals(Arrays.asList("loginCallback", "logoutCallback", "loginCallback"), names());
        assertEquals("{\"type\":0}", heard("logoutCallback").get(0));
        // The new token must differ from the first one and match the platform's current account.
        assertNotEquals(first.getString("verifyToken"), second.getString("verifyToken"));
        assertEquals("gp_" + noxUser().getAccessToken(), second.getString("verifyToken"));
    }

    @Test
    public void theChannelHasNoUserCenterUpdateOrExtraInfo() {
        GameHost host = GameHost.launch();
        // Calls recorded before the checks; nothing below may add a callback.
        List<String> before = ShadowJNIDelegateProxy.calls();

        assertFalse(JNIDelegateProxy.JNIProxy_hasUserCenter());
        assertFalse(JNIDelegateProxy.JNIProxy_isAnySDK());
        assertEquals("", JNIDelegateProxy.JNIProxy_getExtraInfo());
        // Opening the user center and requesting an update must do nothing for this channel.
        JNIDelegateProxy.JNIProxy_openUserCenter();
        JNIDelegateProxy.JNIProxy_update("http://partner.sdk.example/afk.apk");

        // Drains queued work, so that any callback they posted would be recorded before comparing.
        drain();
        assertEquals(before, ShadowJNIDelegateProxy.calls());
        assertFalse(host.game().isFinishing());
    }

    // ---- helpers shared with ChannelPurchaseTest ----

    /** Asks for a login as the game does and returns the loginCallback's JSON. */
    static JSONObject logIn() throws Exception {
        // The expected index is one past the login callbacks heard so far, so repeated logins each
        // wait for their own callback.
        int n = heard("loginCallback").size() + 1;
        JNIDelegateProxy.JNIProxy_goLogin();
        return awaitNth("loginCallback", n);
    }

    /** Waits until the native side has heard the n-th callback of that name; returns its JSON. */
    static JSONObject awaitNth(String name, int n) throws Exception {
        // The label names the wait, for example loginCallback #2.
        GameHost.await(name + " #" + n, () -> heard(name).size() >= n);
        // n counts from 1, so the n-th JSON is at index n-1.
        return new JSONObject(heard(name).get(n - 1));
    }

    /** The names of the native callbacks heard so far, in order. */
    static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (String call : ShadowJNIDelegateProxy.calls()) {
            // Keeps the text before the first parenthesis; for loginCallback({...}) that is
            // loginCallback.
            names.add(call.substring(0, call.indexOf('(')));
        }
        return names;
    }

    /** Runs what is due on the main looper (which also stands for the GL thread). */
    static void drain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of the native callbacks of that name heard so far. */
    static List<String> heard(String name) {
        List<String> args = new ArrayList<String>();
        for (String call : ShadowJNIDelegateProxy.calls()) {
            // Matching the name plus the opening parenthesis keeps a name from matching a longer
            // name that starts the same way.
            if (call.startsWith(name + "(")) {
                // Cuts off the name, the opening parenthesis and the last character;
                // logoutCallback({"type":0}) leaves {"type":0}.
                args.add(call.substring(name.length() + 1, call.length() - 1));
            }
        }
        return args;
    }

    /** The account the Nox stand-in has signed in. */
    static KSUserEntity noxUser() throws Exception {
        // Reads the private mUser field of the platform singleton.
        return (KSUserEntity) field(NoxSDKPlatform.class, "mUser", NoxSDKPlatform.getInstance());
    }

    static Object field(Class<?> type, String name, Object owner) throws Exception {
        // Only fields declared on type itself are found; owner may be null for a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
