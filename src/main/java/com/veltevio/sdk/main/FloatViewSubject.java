/*
 * Keeps a process-wide map from event ids to observers and hands each event to them. An observer
 * is registered per id and only once. notifyUI copies the list while holding the lock and then
 * calls refreshUI outside it, on the caller's thread. Because of this, an observer can register
 * during a callback without disturbing the loop in progress.
 */
package com.veltevio.sdk.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each event (see SubType) to the observers registered for it.
 */
public class FloatViewSubject {
    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static FloatViewSubject sInstance;
    /**
     * A list is created on the first registration for an id and is never removed.
     */
    private final HashMap<Integer, List<FloatViewObserver>> mObservers = new HashMap<Integer, List<FloatViewObserver>>();
    private Context mContext;

    public static synchronized FloatViewSubject getInstance() {
        if (sInstance == null) {
            sInstance = new FloatViewSubject();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public synchronized void registerSubject(int evtId, FloatViewObserver observer) {
        List<FloatViewObserver> list = mObservers.get(evtId);
        if (list == null) {
            list = new ArrayList<FloatViewObserver>();
            mObservers.put(evtId, list);
        }
        // Registering the same observer again for the same id is ignored, so it is called once per
        // event.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void notifyUI(int evtId, Object... args) {
        List<FloatViewObserver> list;
        synchronized (this) {
            list = mObservers.containsKey(evtId) ? new ArrayList<FloatViewObserver>(mObservers.get(evtId)) : null;
        }
        if (list != null) {
            for (FloatViewObserver observer : list) {
                observer.refreshUI(evtId, args);
            }
        }
    }
}
