/*
 * Replaces JNIDelegateProxy's native static callbacks under Robolectric, turning each call into a
 * string such as "loginCallback(...)" appended to one shared static list. Every access to the list
 * is synchronized. calls() hands out a copy, so a caller's list does not change as later callbacks
 * arrive. clear() empties the list and is run by GameHost.newProcess, and GameHost.awaitNative
 * polls calls() for an exact string.
 */
package com.veltevio.testing;

import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the game's native side: records each native callback as "name(argument)".
 */
@Implements(JNIDelegateProxy.class)
public class ShadowJNIDelegateProxy {
    private static final List<String> CALLS = new ArrayList<String>();

    public static synchronized List<String> calls() {
        return new ArrayList<String>(CALLS);
    }

    public static synchronized void clear() {
        CALLS.clear();
    }

    private static synchronized void record(String call) {
        CALLS.add(call);
    }

    @Implementation
    protected static void sendErrorMsg(String errorStr) {
        record("sendErrorMsg(" + errorStr + ")");
    }

    @Implementation
    protected static void loginCallback(String callbackStr) {
        record("loginCallback(" + callbackStr + ")");
    }

    @Implementation
    protected static void logoutCallback(String callbackStr) {
        record("logoutCallback(" + callbackStr + ")");
    }

    @Implementation
    protected static void purchaseCallback(String callbackStr) {
        record("purchaseCallback(" + callbackStr + ")");
    }

    @Implementation
    protected static void didShareFinish(int result) {
        // The int is written in decimal, so a caller must await the exact text, for example
        // didShareFinish(0).
        record("didShareFinish(" + result + ")");
    }

    @Implementation
    protected static void didVideoPlayFinish() {
        record("didVideoPlayFinish()");
    }

    @Implementation
    protected static void luaEventDispatch(String data) {
        record("luaEventDispatch(" + data + ")");
    }

    @Implementation
    protected static void voiceEventDispatch(String data) {
        record("voiceEventDispatch(" + data + ")");
    }

    @Implementation
    protected static void confirmExitGame() {
        record("confirmExitGame()");
    }
}
