/*
 * Exercises the account flows under Robolectric: logging in by phone code, the input checks on the
 * login and real-name screens, where login leads by the user's status and open order, WeChat login
 * and binding through ShareSDK's signed-in account, logging out by choice or after a refused
 * token, and the WeChat entry screen. Each test drives real activities, then checks the stored
 * user in the database, the values in PrefUtils, and the server's own records through server.call.
 * Private helpers wait for a dialog by its message, read and clear the last started screen, and
 * log in on the binding screen. The signed-in WeChat account is static, so it is cleared after
 * each test.
 */
package com.zenmerix.bike.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.wxapi.AppRegister;
import com.zenmerix.bike.wxapi.WXEntryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J04–J07, J37, J39 and B03: logging in by phone or WeChat, the real-name check, WeChat binding, logging out. */
public class AccountJobsTest extends AppTestCase {

    @After
    public void signOutOfWechat() {
        // With no account set, the next test's WeChat button finds none; wechatCodesAndRefusals
        // relies on this for its first, cancelled login.
        ShareSDK.setSignedInAccount(null, null, null);
    }

    @Test
    public void phoneLoginStoresTheUserBindsThePushAndOpensAuthentication() {
        String mobile = "13800000401";
        LoginActivity login = openLogin();
        type(login, R.id.et_telephone, mobile);
        click(login, R.id.tv_check_code);
        TextView codeButton = login.findViewById(R.id.tv_check_code);
        // One second into the 60 s countdown the button reads 59s and stays disabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s后重新获取", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        await(() -> "验证码已发送".equals(lastToast()));
        // server.smsCode gives the code the server sent to this number.
        type(login, R.id.et_check_code, server.smsCode(mobile));
        click(login, R.id.tv_login);
        // A successful login finishes the login screen.
        await(login::isFinishing);

        User user = DBHelper.queryUser();
        assertEquals(mobile, user.getMobile());
        // A newly registered user has status 0, and login sends such a user on to the real-name
        // check.
        assertEquals(0, user.getStatus());
        assertTrue(PrefUtils.getLoginStatus(app));
        assertEquals(user.getUid(), PrefUtils.getUserUid(app));
        assertEquals(user.getToken(), PrefUtils.getUserToken(app));
        // The push client id must equal the one the server holds for this uid, which shows the
        // push was bound to the user.
        await(() -> PushManager.getInstance().getClientid(app).equals(server.pushId(user.getUid())));
        assertEquals(AuthenticationActivity.class.getName(), lastStarted().getComponent().getClassName());
        // After the full 60 seconds the button is enabled again with the retry text.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void loginMistakesGiveTheirMessagesAndTheAgreementsOpen() {
        String mobile = "13800000402";
        LoginActivity login = openLogin();
        // The checks run in order: empty phone, too-short phone, missing code; each toast is
        // asserted right away, with no wait.
        click(login, R.id.tv_check_code);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.et_telephone, "1380000");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号", lastToast());
        type(login, R.id.et_telephone, mobile);
        click(login, R.id.tv_login);
        assertEquals("请输入验证码", lastToast());
        click(login, R.id.tv_check_code);
        await(() -> "验证码已发送".equals(lastToast()));
        // The wrong code is made to differ from the sent one: 0001 if the sent code is 0000, else
        // 0000.
        type(login, R.id.et_check_code, server.smsCode(mobile).equals("0000") ? "0001" : "0000");
        click(login, R.id.tv_login);
        await(() -> "验证码错误或已过期".equals(lastToast()));
        assertNull(DBHelper.queryUser());
        assertFalse(PrefUtils.getLoginStatus(app) || login.isFinishing());

        TextView protocol = login.findViewById(R.id.tv_protocol);
        // The protocol text holds two clickable spans, opening the software agreement and the user
        // treaty in that order through web_url.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        links[0].onClick(protocol);
        assertEquals("index.php?r=public/software", lastStarted().getStringExtra("web_url"));
        links[1].onClick(protocol);
        assertEquals("index.php?r=public/usetreaty", lastStarted().getStringExtra("web_url"));
    }

    @Test
    public void loginRoutesByStatusAndOpenOrder() {
        String mobile = "13800000403";
        User user = logIn(mobile);
        // Passing the real-name check on the server gives status 10, after which login leads to
        // the deposit screen.
        server.call("user/authentication", "uid", user.getUid(), "token", user.getToken(), "userName", "李四", "IDnumber", "330106199001010026");
        assertRoute(mobile, PayDepositActivity.class);
        assertEquals(10, DBHelper.queryUser().getStatus());

        String rider = "13800000404";
        // A user set up by logInAsRider is led to the main screen instead.
        logInAsRider(rider, "330106199001010034");
        assertRoute(rider, MainActivity.class);
        user = DBHelper.queryUser();
        String uid = user.getUid();
        // With money recharged and a bike booked, the next login opens the reservation screen with
        // that bike's frame id, which PrefUtils also keeps.
        recharge(user, "10");
        server.call("order/subscribe", "uid", uid, "token", user.getToken(), "bicycleId", "1");
        Intent reservation = assertRoute(rider, ReservationBikeActivity.class);
        assertEquals("100001", reservation.getStringExtra("bike_frame_id"));
        assertEquals("100001", PrefUtils.getFrameIdInOrder(app));
    }

    @Test
    public void wechatLoginSignsInTheBoundAccount() {
        User phoneUser = logIn("13800000405");
        server.call("user/bind-wechat", "uid", phoneUser.getUid(), "token", phoneUser.getToken(), "wechatId", "union405", "wechatName", "小五");
        ShareSDK.setSignedInAccount("union405", "小五", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_wechat_login);
        await(login::isFinishing);

        assertTrue(PrefUtils.getIsHaveWechatLogin(app));
        assertEquals("小五", PrefUtils.getUserWechatName(app));
        // A token different from the phone login's shows the WeChat login opened a session of its
        // own.
        assertFalse(phoneUser.getToken().equals(PrefUtils.getUserToken(app)));
        assertEquals(AuthenticationActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void firstWechatLoginLinksAPhoneNumber() {
        String mobile = "13800000406";
        ShareSDK.setSignedInAccount("union406", "小六", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_wechat_login);
        // Waits until the binding screen has been started, then builds it from that intent.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the phone turned on the binding screen, which is made again
        WechatBindActivity bind = Robolectric.buildActivity(WechatBindActivity.class, lastStarted()).setup().recreate().get();
        assertEquals("小六", ((TextView) bind.findViewById(R.id.tv_wechat_username)).getText().toString());
        logInOn(bind, mobile);

        User user = DBHelper.queryUser();
        assertEquals(mobile, user.getMobile());
        assertEquals("union406", PrefUtils.getUserWechatId(app));
        // The server must report the WeChat name bound to the account the phone login created.
        JsonObject bound = server.call("user/get-bind", "uid", user.getUid(), "token", user.getToken()).getAsJsonObject("body");
        assertEquals("小六", bound.get("wechatName").getAsString());
        assertEquals(AuthenticationActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void wechatCodesAndRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no signed-in account, the click gives the cancel toast at once.
        click(login, R.id.iv_wechat_login);
        assertEquals("取消微信登录", lastToast());
        // An account with an empty id and name gives the toast that no WeChat details arrived.
        ShareSDK.setSignedInAccount("", "", null);
        click(login, R.id.iv_wechat_login);
        await(() -> "未获取到您的微信信息，请重新登录".equals(lastToast()));

        String mobile = "13800000407";
        User user = logIn(mobile);
        server.call("user/bind-wechat", "uid", user.getUid(), "token", user.getToken(), "wechatId", "union407", "wechatName", "七");
        // The binding screen opens for another WeChat id, and the phone it logs in with is already
        // bound to union407.
        WechatBindActivity.actionStart(login, "另一个", null, "other407");
        logInOn(Robolectric.buildActivity(WechatBindActivity.class, lastStarted()).setup().get(), mobile);
        assertEquals("该账号已绑定其他微信", lastToast());

        // A second phone user tries to bind union407, which the first user holds, so the refusal
        // toast shows and no WeChat login is stored.
        logIn("13800000408");
        ShareSDK.setSignedInAccount("union407", "七", null);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.ll_wechat_status);
        tap(awaitDialog(app.getString(R.string.bind_wechat_you_can_login)), R.id.tv_sure);
        await(() -> "该微信已绑定其他账号".equals(lastToast()));
        assertFalse(PrefUtils.getIsHaveWechatLogin(app));
    }

    @Test
    public void realNameCheckStoresTheStatusAndOpensTheDeposit() {
        User user = logIn("13800000409");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.et_name, "王五");
        type(auth, R.id.et_card_num, "330106199001010018");
        click(auth, R.id.tv_authentication);
        await(auth::isFinishing);

        assertEquals("认证成功", lastToast());
        assertEquals(10, DBHelper.queryUser().getStatus());
        assertTrue(PrefUtils.isNameCertification(app));
        // The server's own record must hold the same status 10 as the local user.
        assertEquals(10, server.call("user/my", "uid", user.getUid(), "token", user.getToken()).getAsJsonObject("body").get("status").getAsInt());
        assertEquals(PayDepositActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void realNameMistakesGiveTheirMessages() {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Each row is a name, an ID number and the expected toast; the fourth ID has 17 digits,
        // one short of the 18 in the valid numbers used elsewhere.
        String[][] cases = {{"", "", "请输入姓名"}, {"Wang", "", "姓名不能包含英文"}, {"王五", "", "请输入身份证号"},
                {"王五", "33010619900101001", "请输入正确的身份证号"}};
        for (String[] c : cases) {
            type(auth, R.id.et_name, c[0]);
            type(auth, R.id.et_card_num, c[1]);
            click(auth, R.id.tv_authentication);
            assertEquals(c[2], lastToast());
        }
        // None of the mistakes may finish the screen.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void wechatBindsAndUnbindsFromSettings() {
        User user = logIn("13800000410");
        ShareSDK.setSignedInAccount("union410", "十", null);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // This label shows 未绑定 while unbound and the WeChat name once bound.
        TextView status = setting.findViewById(R.id.tv_status_or_username);
        assertEquals("未绑定", status.getText().toString());
        click(setting, R.id.ll_wechat_status);
        // Binding takes two dialogs: a confirmation, then a success message closed with its own
        // button.
        tap(awaitDialog(app.getString(R.string.bind_wechat_you_can_login)), R.id.tv_sure);
        tap(awaitDialog("绑定成功"), R.id.tv_sure_two);
        assertEquals("十", status.getText().toString());
        assertTrue(wechatBound(user));

        click(setting, R.id.ll_wechat_status);
        tap(awaitDialog("确定解除微信绑定吗？"), R.id.tv_sure);
        tap(awaitDialog("解绑成功"), R.id.tv_sure_two);
        assertEquals("未绑定", status.getText().toString());
        assertFalse(wechatBound(user));
    }

    @Test
    public void logOutByChoiceReleasesThePushAndShowsTheMainScreenLoggedOut() {
        String uid = logIn("13800000411").getUid();
        // Waits until the server holds a push id for the user, so the release checked below is a
        // change.
        await(() -> server.pushId(uid) != null && !server.pushId(uid).isEmpty());
        // The main screen is built before logging out so it can receive the logout intent
        // afterwards.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View quit = setting.findViewById(R.id.tv_quit);
        // The quit button is scrolled into view, and then its whole height must be visible.
        quit.requestRectangleOnScreen(new Rect(0, 0, quit.getWidth(), quit.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(quit.getGlobalVisibleRect(shown) && shown.height() == quit.getHeight()); // reachable on a small screen
        click(setting, R.id.tv_quit);
        // Cancelling the dialog must leave the user logged in.
        tap(awaitDialog("确定退出登录吗？"), R.id.tv_cancel);
        assertTrue(PrefUtils.getLoginStatus(app));
        click(setting, R.id.tv_quit);
        tap(awaitDialog("确定退出登录吗？"), R.id.tv_sure);

        await(setting::isFinishing);
        // Logging out leaves the server's push id for the user as an empty string.
        assertEquals("", server.pushId(uid));
        assertLoggedOut();
        // Handing the logout intent to the existing main screen must show the logged-out login
        // label.
        main.newIntent(lastStarted());
        assertEquals("登录/注册", ((TextView) main.get().findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void aRefusedTokenLogsOut() {
        User user = logIn("13800000412");
        // The user/token call is made before the settings screen opens, and the screen's requests
        // then end in the logout checked below.
        server.call("user/token", "uid", user.getUid(), "token", user.getToken());
        Robolectric.buildActivity(SettingActivity.class).setup();
        await(() -> !PrefUtils.getLoginStatus(app));
        assertLoggedOut();
    }

    @Test
    public void wechatEntryOpensTheAppShowsItsMessageAndRegisters() {
        // EXTRA_EXT_INFO carries the text: without EXTRA_SHOW the entry opens the splash screen,
        // and with it the text is shown as a toast.
        Intent ask = new Intent(app, WXEntryActivity.class).putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "ride");
        Robolectric.buildActivity(WXEntryActivity.class, ask).setup();
        assertEquals(SplashActivity.class.getName(), lastStarted().getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(ask).putExtra(WechatHandlerActivity.EXTRA_SHOW, true)).setup();
        assertEquals("ride", lastToast());

        // The refresh broadcast, limited to this package, must resolve to AppRegister in the
        // manifest.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName());
        assertEquals(AppRegister.class.getName(), app.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
    }

    private LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits until a location is stored; the latitude preference reads "0" before the first
        // fix.
        await(() -> !PrefUtils.getPhoneLocationLat(app).equals("0"));
        return login;
    }

    /** On the WeChat binding screen: the phone, the code the SMS gateway sent, log in; waits for the reply. */
    private void logInOn(WechatBindActivity bind, String mobile) {
        await(() -> !PrefUtils.getPhoneLocationLat(app).equals("0"));
        type(bind, R.id.et_telephone, mobile);
        // Clearing the toasts makes sure the sent-code toast awaited next is this screen's own,
        // not one left from an earlier login.
        ShadowToast.reset();
        click(bind, R.id.tv_check_code);
        await(() -> "验证码已发送".equals(lastToast()));
        type(bind, R.id.et_check_code, server.smsCode(mobile));
        click(bind, R.id.tv_login);
        // Stops on a finished screen or on any other toast, so refusals such as the already-bound
        // message end the wait too.
        await(() -> bind.isFinishing() || !"验证码已发送".equals(lastToast()));
    }

    /** Logs in again and checks the screen the login opens. */
    private Intent assertRoute(String mobile, Class<?> screen) {
        logIn(mobile);
        Intent next = lastStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void assertLoggedOut() {
        assertFalse(PrefUtils.getLoginStatus(app));
        // Joining the three values checks that all of them are empty in one assertion.
        assertEquals("", PrefUtils.getUserToken(app) + PrefUtils.getUserUid(app) + PrefUtils.getUserMobile(app));
        Intent main = lastStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The kick_out extra tells the main screen it was opened by a logout.
        assertTrue(main.getBooleanExtra("kick_out", false));
    }

    private boolean wechatBound(User user) {
        return server.call("user/get-bind", "uid", user.getUid(), "token", user.getToken())
                .getAsJsonObject("body").get("isBindWechat").getAsBoolean();
    }

    /** The latest of the screens started so far; the older ones are forgotten. */
    private Intent lastStarted() {
        Intent last = shadowOf(app).getNextStartedActivity();
        // Clearing after the read means each call sees only the screens started since the previous
        // one.
        shadowOf(app).clearNextStartedActivities();
        return last;
    }

    private static Dialog awaitDialog(String message) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView content = dialog == null ? null : dialog.findViewById(R.id.tv_content);
            // A dialog counts only once it is showing and its tv_content equals the message, so a
            // dialog left from an earlier step with other text is passed over.
            return content != null && dialog.isShowing() && message.contentEquals(content.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(getMainLooper()).idle();
    }
}
