package com.veltevio;

import android.app.Activity;

import com.veltevio.afk.usersystem.UserSystem;
import com.veltevio.testing.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the host's start of the app (see README). It launches the launcher with the partner
 * server stand-in behind it, follows the activities that the app starts, and prints the chain.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        GameHost host = GameHost.launch();
        StringBuilder chain = new StringBuilder();
        for (Activity activity : host.chain) {
            // Separators go only between names, giving A -> B -> C.
            chain.append(chain.length() == 0 ? "" : " -> ").append(activity.getClass().getSimpleName());
        }
        System.out.println("activities: " + chain);
        System.out.println("SDK initialised (UserSystem.isInit): " + UserSystem.isInit);
    }
}
