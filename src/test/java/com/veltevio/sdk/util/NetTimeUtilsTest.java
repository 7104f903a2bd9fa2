/*
 * Checks that NetTimeUtils.getTime returns the device clock until a request for the server time
 * succeeds, and after that the server's time. The static state of NetTimeUtils outlives a single
 * test within the process, so it is cleared by reflection through GameHost before the test and
 * corrected afterwards.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertEquals;

import com.veltevio.testing.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetTimeUtilsTest {
    private static final String NET_TIME = NetTimeUtils.class.getName();
    /**
     * This is one day in seconds, multiplied by 1000 wherever it is compared with millisecond
     * clocks.
     */
    private static final long DAY = 24 * 3600;

    @Test
    public void getTimeGivesTheDeviceClockUntilTheServerTimeIsFetched() {
        GameHost.newProcess();
        // The server is told to run one day ahead, so after the fetch getTime should be about
        // 86,400,000 ms ahead of the device clock.
        GameHost.SERVER.setTimeOffset(DAY);
        // Forget a time that an earlier test in this process fetched.
        GameHost.setStatic(NET_TIME, "mNetTime", 0L);
        GameHost.setStatic(NET_TIME, "mHasRequestSuccess", false);
        GameHost.setStatic(NET_TIME, "mIsRequesting", false);
        try {
            assertEquals(System.currentTimeMillis(), NetTimeUtils.getTime(), 1000);
            // The wait ends only when getTime is more than half a day ahead, which only the
            // fetched server time can produce.
            GameHost.await("the server time", () -> NetTimeUtils.getTime() > System.currentTimeMillis() + DAY * 500);
            assertEquals(System.currentTimeMillis() + DAY * 1000, NetTimeUtils.getTime(), 3000);
        } finally {
            GameHost.SERVER.setTimeOffset(0);
            // Removes the day from the stored delta so that later tests in this process see the
            // clock back in step.
            GameHost.setStatic(NET_TIME, "mDeltaTime", (Long) GameHost.getStatic(NET_TIME, "mDeltaTime") - DAY * 1000);
        }
    }
}
