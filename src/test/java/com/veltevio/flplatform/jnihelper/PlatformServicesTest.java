/*
 * Robolectric tests for the device, process and system services the game reaches through the
 * static JNIDelegateProxy entry points. They cover device and app info, resident memory, the
 * clipboard, the wake lock, keyboard settings, URLs, local push alarms, crash handling and voice
 * recording and playback. Most tests launch the game host first. Some results arrive
 * asynchronously, so the tests poll with GameHost.await or advance the main looper. State that
 * lives in statics, the crash handler singleton and the default uncaught handler, is saved and put
 * back by the test that changes it.
 */
package com.veltevio.flplatform.jnihelper;

import static com.veltevio.flplatform.jnihelper.JNIDelegateProxy.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.veltevio.flplatform.util.CrashHandlerForJava;
import com.veltevio.flplatform.util.DBControler;
import com.veltevio.flplatform.util.GlobeReceiver;
import com.veltevio.flplatform.util.external.OpenUDID_manager;
import com.veltevio.flplatform.util.external.VoiceUtil;
import com.veltevio.testing.GameHost;
import com.veltevio.testing.ShadowJNIDelegateProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    /**
     * The Robolectric application, used to reach system services and to inspect started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportsDeviceAndAppInfo() throws Exception {
        GameHost host = GameHost.launch();
        // The maps copy checked below must contain libjvm.so, which only this JVM's own /proc
        // entries hold.
        ShadowProcess.setPid((int) ProcessHandle.current().pid()); // the device's pid is this JVM's
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 100 blocks in total, 40 free and 30 available. The reported space uses the available
        // count, 30 × BLOCK_SIZE.
        ShadowStatFs.registerStats(root, 100, 40, 30);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals("1.2.1", JNIProxy_getVersion());
        String udid = JNIProxy_getUdid();
        assertFalse(udid.isEmpty());
        assertEquals(udid, JNIProxy_getUdid());
        // Clearing the cached id and syncing again must give the same UDID, so it has to come from
        // stored state rather than being made anew.
        GameHost.setStatic(OpenUDID_manager.class.getName(), "sOpenUDID", null); // a restart
        OpenUDID_manager.sync(host.game());
        assertEquals(udid, JNIProxy_getUdid());
        assertTrue(JNIProxy_getIsEmulator());
        assertEquals(String.valueOf(Process.myUid()), JNIProxy_getUid());
        assertEquals(Build.MODEL, JNIProxy_getDeviceModel());
        assertTrue(JNIProxy_hasExternalStorage());
        // The storage path is returned with a trailing slash.
        assertEquals(root + "/", JNIProxy_getExternalStoragePath());
        assertEquals(String.valueOf(30L * ShadowStatFs.BLOCK_SIZE), JNIProxy_getExternalStorageSpace());
        assertEquals(2, JNIProxy_getNetWorkStatus()); // the device's default network: mobile data
        assertEquals("02:1a:2b:3c:4d:5e", JNIProxy_getMacAddress());
        assertEquals("com.veltevio.mt.gp.yeshen", JNIProxy_getPackageName());
        String detail = JNIProxy_getDeviceDetailInfo();
        assertTrue(detail, detail.contains("MODEL:" + Build.MODEL + ","));
        // Entries in the detail string are comma-separated, with no comma after the last one.
        assertFalse(detail.endsWith(","));
        assertEquals(Process.myPid(), JNIProxy_getPid());
        File maps = new File(app.getCacheDir(), "maps.txt");
        JNIProxy_cpProcMaps(maps.getPath());
        // The maps copy runs asynchronously, so the file is polled until it has content.
        GameHost.await("the maps copy", () -> maps.length() > 0 && readQuietly(maps).contains("libjvm.so"));
        assertTrue(JNIProxy_getRssString().startsWith("VmRSS"));
        JSONObject agent = new JSONObject(JNIProxy_getAgentConfig());
        assertTrue(agent.has("platform"));
        assertEquals("guopan2", agent.getString("agentCode"));
        assertEquals("yeshen", agent.getString("subAgentCode"));
    }

    @Test
    public void memoryFigureFollowsTheProcess() {
        long before = kilobytes(JNIProxy_getRssString());
        // 160 << 20 bytes is 160 MiB.
        ByteBuffer grown = ByteBuffer.allocateDirect(160 << 20); // zeroed, so every page is touched
        // The figure is in kB. Growth must pass 80 << 10 kB, which is 80 MiB, half the allocation.
        GameHost.await("the memory figure to grow", () -> kilobytes(JNIProxy_getRssString()) > before + (80 << 10));
        // Reads VmRSS straight from /proc/self/status as a reference. The line's digits are its kB
        // value.
        long now = kilobytes(readQuietly(new File("/proc/self/status")).split("VmRSS")[1].split("\n")[0]);
        // Allows 40 << 10 kB, which is 40 MiB, of drift between the two reads.
        assertEquals(now, kilobytes(JNIProxy_getRssString()), 40 << 10);
        assertEquals(160 << 20, grown.capacity()); // the buffer stays reachable until here
    }

    @Test
    public void clipboardKeepsTheGamesText() {
        GameHost.launch();
        // An empty clipboard reads as "", not null.
        assertEquals("", JNIProxy_getClipBoardData());
        JNIProxy_setClipBoardData("gift code 42");
        assertEquals("gift code 42", JNIProxy_getClipBoardData());
    }

    @Test
    public void wakeLockFollowsIdleSleepAndTheGamesVisibility() {
        GameHost host = GameHost.launch();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The game holds a wake lock from launch.
        assertTrue(lock.isHeld());
        JNIProxy_setIdledSleep(true);
        assertFalse(lock.isHeld());
        assertFalse(JNIProxy_isIdledSleep());
        JNIProxy_setIdledSleep(false);
        assertTrue(lock.isHeld());
        assertTrue(JNIProxy_isIdledSleep());
        // Pausing and stopping the game must release the lock whatever the idle setting.
        host.gameController().pause().stop();
        assertFalse(lock.isHeld());
    }

    @Test
    public void savedIdleSleepSettingKeepsTheLockOff() {
        // The setting is saved under this key in the Cocos2dx preferences before launch, so launch
        // must read it back.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("Testsetting_Setting_config_cb_idelSleep", true).commit();
        GameHost.launch();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(JNIProxy_isIdledSleep());
    }

    @Test
    public void keyboardSettingsReachTheGlView() {
        GameHost.launch();
        // Types 0 and any unknown value, such as 7, give multi-line text. 1 gives numbers and 2
        // gives capital letters.
        int text = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        int[][] inputTypes = {{0, text}, {1, InputType.TYPE_CLASS_NUMBER},
                {2, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS}, {7, text}};
        for (int[] c : inputTypes) {
            JNIProxy_setInputType(c[0]);
            assertEquals("input type " + c[0], c[1], Cocos2dxGLSurfaceView.getInstance().keyBoardInputType);
        }
        // 1 maps to Done and 2 to Next. 0 and unknown values map to unspecified.
        int[][] imeOptions = {{1, EditorInfo.IME_ACTION_DONE}, {0, EditorInfo.IME_ACTION_UNSPECIFIED},
                {2, EditorInfo.IME_ACTION_NEXT}, {7, EditorInfo.IME_ACTION_UNSPECIFIED}};
        for (int[] c : imeOptions) {
            JNIProxy_setImeOptions(c[0]);
            assertEquals("ime options " + c[0], c[1], Cocos2dxGLSurfaceView.getInstance().keyBoardImeOptions);
        }
    }

    @Test
    public void openUrlStartsTheBrowserAndTellsLua() {
        GameHost.launch();
        // Opening a URL both starts a view intent and tells Lua through
        // applicationDidHandleOpenURL.
        JNIProxy_openURL("https://example.org/news?id=3");
        GameHost.awaitNative("luaEventDispatch(applicationDidHandleOpenURL_FLPlatform)");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news?id=3", view.getDataString());
    }

    @Test
    public void localPushSchedulesReplacesAndRemovesAlarms() {
        GameHost.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A second start with the same id, 7, replaces the first record and alarm rather than
        // adding another.
        JNIProxy_startLocalPushService("2000000000", "energy full", 86400000, 7);
        JNIProxy_startLocalPushService("2000003600", "energy really full", 3600000, 7);
        assertEquals(List.of(Map.of("alarmId", "7", "msgContent", "energy really full", "timeZone", "2000003600")),
                DBControler.getInstance().queryAllAlarmRecord());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The time is given in seconds and scheduled in ms: 2000003600 × 1000. The interval is
        // passed in ms unchanged.
        assertEquals(2000003600000L, alarm.getTriggerAtMs());
        assertEquals(3600000, alarm.getIntervalMs());
        assertEquals(GlobeReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // With id -1 the record's alarmId becomes the time string, 2000007200, so it does not
        // replace alarm 7.
        JNIProxy_startLocalPushService("2000007200", "chest ready", 60000, -1);
        assertEquals("2000007200", DBControler.getInstance().queryAllAlarmRecord().get(1).get("alarmId"));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Removing all must cancel every alarm and empty the stored records.
        JNIProxy_removeAllLocalPush();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertTrue(DBControler.getInstance().queryAllAlarmRecord().isEmpty());
    }

    @Test
    public void firedLocalPushPostsANotificationThatOpensTheGame() {
        GameHost.launch();
        JNIProxy_startLocalPushService("2000000000", "energy really full", 86400000, 7);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the receiver directly with the intent the alarm would deliver.
        new GlobeReceiver().onReceive(app, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
        // The notification is posted under the alarm id, 7.
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("AFK", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("energy really full", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals("com.veltevio.afk.FanRen", open.getComponent().getClassName());
        assertEquals(app.getPackageName(), open.getComponent().getPackageName());
    }

    @Test
    public void javaCrashIsLoggedAndHandedOn() {
        // The default handler and the singleton are saved so that the finally block can restore
        // them for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Object singleton = GameHost.getStatic(CrashHandlerForJava.class.getName(), "s_Instance");
        List<Throwable> handedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // With the singleton cleared, launch builds a new crash handler that wraps the recording
        // handler set just above.
        GameHost.setStatic(CrashHandlerForJava.class.getName(), "s_Instance", null);
        try {
            GameHost.launch();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandlerForJava);
            IllegalStateException crash = new IllegalStateException("boom");
            // The handler must log device info and the throwable, then pass the same throwable to
            // the handler it replaced.
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashHandlerForJava");
            assertTrue(logs.stream().anyMatch(l -> l.msg.contains("MODEL=" + Build.MODEL)));
            assertTrue(logs.stream().anyMatch(l -> l.throwable == crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            GameHost.setStatic(CrashHandlerForJava.class.getName(), "s_Instance", singleton);
        }
    }

    @Test
    public void nativeCrashKillsTheProcessAfterADelay() {
        GameHost.launch();
        JNIProxy_onNativeCrashed();
        // Nothing is killed within the first second. Within two seconds the process has been
        // killed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void voiceIsRecordedAndPlayedBackForTheGame() throws Exception {
        GameHost.launch();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String voice = new File(app.getCacheDir(), "voice.amr").getPath();
        JNIProxy_voiceRecord(voice);
        // Recording starts on the main looper, so it is idled before the recorder is read.
        main.idle();
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) voiceUtilField("mRecorder"));
        assertEquals(voice, recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        JNIProxy_voiceRecordEnd();
        main.idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        // The host plays the recording for 800 ms; a playback that the game ends is not reported.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(800, 0));
        JNIProxy_voicePlay(voice);
        // Ending playback at 400 ms of the 800 ms clip must cancel the completion report, even
        // after the clip's time has passed.
        main.idleFor(Duration.ofMillis(400));
        JNIProxy_voicePlayEnd();
        main.idleFor(Duration.ofMillis(1000));
        assertEquals(List.of(), voiceEvents());
        JNIProxy_voicePlay(voice);
        main.idleFor(Duration.ofMillis(1000));
        // A file that does not exist must report onPlayError instead of onPlayDone.
        JNIProxy_voicePlay(new File(app.getCacheDir(), "missing.amr").getPath());
        main.idle();
        assertEquals(List.of("voiceEventDispatch(onPlayDone)", "voiceEventDispatch(onPlayError)"), voiceEvents());
    }

    /**
     * Returns "" on any read failure, so a poll does not throw before the file exists.
     */
    private static String readQuietly(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps only the digits, so "VmRSS:  123456 kB" gives 123456.
     */
    private static long kilobytes(String rss) {
        return Long.parseLong(rss.replaceAll("\\D", ""));
    }

    private static List<String> voiceEvents() {
        // Removes every other call from the returned list, leaving only the voice events in
        // recorded order.
        List<String> events = ShadowJNIDelegateProxy.calls();
        events.removeIf(call -> !call.startsWith("voiceEventDispatch"));
        return events;
    }

    /**
     * Reads a private field of the VoiceUtil singleton by reflection.
     */
    private static Object voiceUtilField(String name) throws Exception {
        Field field = VoiceUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(GameHost.getStatic(VoiceUtil.class.getName(), "s_Instance"));
    }
}
