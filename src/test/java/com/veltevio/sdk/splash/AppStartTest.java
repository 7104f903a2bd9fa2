/*
 * Launches the game host and checks the start sequence: ThirdSDKSplashActivity opens first and is
 * finishing, the next activity is a FanRen, and UserSystem is initialised by the time both have
 * started.
 */
package com.veltevio.sdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltevio.afk.FanRen;
import com.veltevio.afk.usersystem.UserSystem;
import com.veltevio.testing.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherSplashOpensTheGameWhichInitialisesTheChannelSdk() {
        GameHost host = GameHost.launch();

        // Exactly two activities are in the chain: the splash followed by the game.
        assertEquals(2, host.chain.size());
        assertTrue(host.chain.get(0) instanceof ThirdSDKSplashActivity);
        assertTrue(host.chain.get(0).isFinishing());
        assertTrue(host.game() instanceof FanRen);
        assertTrue(UserSystem.isInit);
    }
}
