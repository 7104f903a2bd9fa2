package com.veltevio.afk.usersystem;

import static com.veltevio.afk.usersystem.ChannelAccountTest.awaitNth;
import static com.veltevio.afk.usersystem.ChannelAccountTest.drain;
import static com.veltevio.afk.usersystem.ChannelAccountTest.heard;
import static com.veltevio.afk.usersystem.ChannelAccountTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.util.Log;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;
import com.veltevio.flplatform.usersystem.ItemInfo;
import com.veltevio.flplatform.usersystem.UserSystemManager;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.testing.GameHost;
import com.veltevio.testing.ShadowJNIDelegateProxy;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Purchase, player info, exit and the platform's own logout, after a login as the game does. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPurchaseTest {
    /**
     * The last three native calls an exit must produce, in this order: activity stop, activity
     * destroy, then the exit confirmation.
     */
    private static final List<String> EXIT_EVENTS = Arrays.asList(
            "luaEventDispatch(onActivityStop_FLPlatform)",
            "luaEventDispatch(onActivityDestory_FLPlatform)",
            "confirmExitGame()");

    /**
     * An unpaid consume reports payResult -1, and a consume marked paid reports 0. Either way the
     * order is first placed at the partner server.
     */
    @Test
    public void purchaseOrdersAtThePartnerServerThenPaysAtNox() throws Exception {
        GameHost.launch();
        // The logged-in user's suid must come back as game_uin in the order.
        String uin = logIn().getString("suid");

        JNIDelegateProxy.JNIProxy_goPurchase(item("order-1", 6, 3));

        assertEquals(-1, awaitNth("purchaseCallback", 1).getInt("payResult"));
        JSONObject order = new JSONObject(GameHost.SERVER.lastOrder());
        assertEquals(108, order.getInt("partner_id"));
        assertEquals("100108", order.getString("appid"));
        assertEquals("order-1", order.getString("cp_order_no"));
        assertEquals("gem60", order.getString("item_id"));
        assertEquals("6", order.getString("item_price"));
        // money is price times count, 6 × 3 = 18. The SDK gets it in hundredths, 1800.
        assertEquals("18", order.getString("money"));
        assertEquals(3, order.getInt("item_count"));
        assertEquals(uin, order.getString("game_uin"));
        JSONObject reserved = new JSONObject(order.getString("reserved"));
        assertEquals("60 gems", reserved.getString("item_name"));
        assertEquals("r7", reserved.getString("player_id"));
        // The inner reserved value joins userId, roleID and serverId with underscores: u1, r7, s2
        // give u1_r7_s2.
        assertEquals("u1_r7_s2", reserved.getString("reserved"));
        KSConsumeEntity consume = NoxSDKPlatform.getInstance().getLastConsume();
        assertEquals("order-1", consume.getGoodsOrderId());
        assertEquals(1800, consume.getOrderCoin());

        // Only the next consume is paid, so the second purchase is the one that reports 0. At 6 ×
        // 1 it costs 600.
        NoxSDKPlatform.getInstance().markNextConsumePaid();
        JNIDelegateProxy.JNIProxy_goPurchase(item("order-2", 6, 1));

        assertEquals(0, awaitNth("purchaseCallback", 2).getInt("payResult"));
        assertEquals(600, NoxSDKPlatform.getInstance().getLastConsume().getOrderCoin());
        assertEquals("z3", ItemInfo.parse(item("order-2", 6, 1)).zoneID);
    }

    /**
     * A German locale formats decimals with a comma, yet money must still read "18" and the SDK
     * amount 1800.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void purchaseWorksOnADeviceWithADecimalComma() throws Exception {
        GameHost.launch();
        logIn();

        JNIDelegateProxy.JNIProxy_goPurchase(item("order-4", 6, 3));

        assertEquals(-1, awaitNth("purchaseCallback", 1).getInt("payResult"));
        assertEquals("18", new JSONObject(GameHost.SERVER.lastOrder()).getString("money"));
        assertEquals(1800, NoxSDKPlatform.getInstance().getLastConsume().getOrderCoin());
    }

    @Test
    public void badPurchasesSendNothingOnAndPayNothing() throws Exception {
        GameHost host = GameHost.launch();
        logIn();
        String lastOrder = GameHost.SERVER.lastOrder();
        JSONObject lacking = new JSONObject(item("order-3", 6, 1));
        // Without serverName the item is refused before any order is placed.
        lacking.remove("serverName");

        JNIDelegateProxy.JNIProxy_goPurchase(lacking.toString());

        assertEquals(-1, awaitNth("purchaseCallback", 1).getInt("payResult"));
        // assertSame checks the exact same String instance, so no new order was recorded at all.
        assertSame(lastOrder, GameHost.SERVER.lastOrder());
        assertFalse(host.game().isFinishing());

        // An empty order id still reaches the order server with an empty cp_order_no, but nothing
        // is charged at Nox.
        JNIDelegateProxy.JNIProxy_goPurchase(item("", 6, 1));

        assertEquals(-1, awaitNth("purchaseCallback", 2).getInt("payResult"));
        assertEquals("", new JSONObject(GameHost.SERVER.lastOrder()).getString("cp_order_no"));
        assertNull(NoxSDKPlatform.getInstance().getLastConsume());
    }

    @Test
    public void playerInfoReportsRoleCreationThenEntries() throws Exception {
        GameHost.launch();
        logIn();
        // Debug logging is switched on before the reports because the success messages counted at
        // the end are logged at debug level.
        LogUtil.isDebug = true;

        // The first report for a role creates it. Later reports, at the same level or a higher
        // one, are game entries carrying the new roleGrade.
        JNIDelegateProxy.JNIProxy_extraApi(role("12"));
        drain();
        assertTrue(NoxSDKPlatform.getInstance().getLastRoleCall().startsWith("noxCreateRole"));

        JNIDelegateProxy.JNIProxy_extraApi(role("12"));
        drain();
        assertTrue(NoxSDKPlatform.getInstance().getLastRoleCall().startsWith("noxEntryGame"));

        JNIDelegateProxy.JNIProxy_extraApi(role("13"));
        drain();
        String call = NoxSDKPlatform.getInstance().getLastRoleCall();
        assertTrue(call, call.startsWith("noxEntryGame") && call.contains("roleGrade=13"));
        // One success log per report, three in all.
        assertEquals(3, ShadowLog.getLogs().stream()
                .filter(log -> log.type == Log.DEBUG && "上报数据回调:成功".equals(log.msg)).count());
    }

    @Test
    public void exitTellsTheGameOnceAndInOrder() throws Exception {
        GameHost host = GameHost.launch();
        logIn();

        JNIDelegateProxy.JNIProxy_exitGame();

        awaitExitEvents();
        // A destroy coming from the system after the game's own exit must not send
        // onActivityDestory a second time.
        new Instrumentation().callActivityOnDestroy(host.game()); // as the system ends FanRen
        drain();
        assertEquals(1, heard("luaEventDispatch").stream().filter(e -> e.startsWith("onActivityDestory")).count());
    }

    @Test
    public void channelExitDialogExitsOnlyOnItsPositiveButton() throws Exception {
        GameHost.launch();
        logIn();

        UserSystemManager.exitGame();
        drain();
        // A negative answer on the channel's exit dialog must leave the game running, with no Lua
        // events and no exit confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        drain();
        assertTrue(heard("luaEventDispatch").isEmpty());
        assertTrue(heard("confirmExitGame").isEmpty());

        UserSystemManager.exitGame();
        drain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitExitEvents();
    }

    @Test
    public void logoutInThePlatformMenuRerunsTheGame() throws Exception {
        GameHost.launch();
        logIn();

        NoxSDKPlatform.getInstance().logoutFromMenu();

        // Logging out from the platform menu must ask the game to rerun through Lua.
        GameHost.awaitNative("luaEventDispatch(onActivityRerun_FLPlatform)");
    }

    /**
     * Waits for the exit confirmation, then compares only the tail of the recorded calls, so the
     * calls made during login are ignored.
     */
    private static void awaitExitEvents() {
        GameHost.awaitNative("confirmExitGame()");
        List<String> calls = ShadowJNIDelegateProxy.calls();
        assertEquals(EXIT_EVENTS, calls.subList(calls.size() - EXIT_EVENTS.size(), calls.size()));
    }

    /** The item JSON the game sends, with every ItemInfo key. */
    private static String item(String orderId, int price, int count) throws Exception {
        // The same price is sent as both the current and the original price. The order id and
        // count vary per test.
        return new JSONObject()
                .put("itemId", "gem60").put("itemName", "60 gems").put("itemDesc", "a pouch of gems")
                .put("itemPrice", price).put("itemOriginPrice", price).put("orderId", orderId)
                .put("count", count).put("payType", 0).put("serverId", "s2").put("userId", "u1")
                .put("roleID", "r7").put("roleName", "Hero").put("roleLevel", 12).put("zoneID", "z3").put("token", "t")
                .put("reserved", "").put("notifyUrl", "").put("serverName", "Server 2").toString();
    }

    /** The player info JSON the game sends through extraApi. */
    private static String role(String level) throws Exception {
        // The level is a string because the player-info reports compare it as the game sends it.
        return new JSONObject().put("extraType", 100).put("roleLevel", level).put("roleID", "r7")
                .put("roleName", "Hero").put("serverId", "s2").put("serverName", "Server 2").toString();
    }
}
