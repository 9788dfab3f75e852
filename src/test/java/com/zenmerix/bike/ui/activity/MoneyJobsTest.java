/*
 * Walks the deposit, wallet, recharge, refund and payment-detail flows against the shared server,
 * with the two payment SDKs answered by switches that say whether a payment went through. Each
 * test logs in its own phone number, builds screens one after another from the intents the
 * previous one started, and checks both the screen and the server's account figures read through
 * my. Money from the server is in hundredths of a yuan, so a deposit of 29900 shows as 299元. Tests
 * that change the shared server settings put them back in a finally block, and both payment
 * switches are reset after every test.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayAnswer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.openapi.WeChatPayAnswer;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogOne;
import com.zenmerix.bike.ui.widgets.RefundBankCardDialog;
import com.zenmerix.bike.ui.widgets.RefundOptionDialog;
import com.zenmerix.bike.wxapi.WXPayEntryActivity;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The money jobs: deposit (J08), wallet (J26), recharge (J27), deposit refund (J28), payment details (J29). */
public class MoneyJobsTest extends AppTestCase {
    /**
     * Counter behind idNumber; being static, it keeps counting across every test in the class, so
     * no two tests use the same ID number.
     */
    private static int ids;

    /**
     * Sets both payment answers back to unpaid after every test, so a test that pays leaves no
     * paid answer for the next.
     */
    @After
    public void unpaid() {
        AlipayAnswer.paid(false);
        WeChatPayAnswer.paid(false);
    }

    @Test
    public void depositNotPaidWithAlipayLeavesTheUserWithoutDeposit() {
        PayDepositActivity deposit = depositScreen("13700000001").get();
        assertEquals("299元", text(deposit, R.id.tv_deposit_money));
        // Before any way is picked, the pay click gives the not-installed toast; after one click
        // on the Alipay row it gives the choose-a-way toast. A second click on that row plus an
        // installed Alipay then reaches the payment itself.
        click(deposit, R.id.tv_pay_deposit);
        assertEquals(deposit.getString(R.string.no_install_ali_please_other_way), lastToast());
        click(deposit, R.id.rl_ali_pay);
        click(deposit, R.id.tv_pay_deposit);
        assertEquals("请选择支付方式", lastToast());
        assertFalse(deposit.loadingDialog.isShowing());

        click(deposit, R.id.rl_ali_pay);
        installAlipay();
        click(deposit, R.id.tv_pay_deposit);
        // The Alipay answer is unpaid, so the failure toast appears, the status stays 10 and the
        // server still holds no deposit.
        poll(() -> deposit.getString(R.string.pay_fail).equals(lastToast()));
        assertFalse(deposit.loadingDialog.isShowing());
        assertEquals(10, (int) DBHelper.queryUser().getStatus());
        assertFalse(PrefUtils.getIsPayDeposit(app));
        assertEquals(0, my(DBHelper.queryUser()).get("deposit").getAsLong());
    }

    @Test
    public void depositPaidWithWeChatMakesARider() {
        ActivityController<PayDepositActivity> screen = depositScreen("13700000002");
        PayDepositActivity deposit = screen.get();
        WeChatPayAnswer.paid(true);
        click(deposit, R.id.rb_we_chat);
        click(deposit, R.id.tv_pay_deposit);
        Intent weChat = started(WXPayEntryActivity.class);
        // The server marks every order of this user paid while the WeChat entry screen is in
        // front.
        server.payAll(PrefUtils.getUserUid(app));
        Bundle state = new Bundle(); // the screen is made again while WeChat is in front
        screen.pause().stop().saveInstanceState(state).destroy();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, weChat).setup().get().isFinishing());
        // The deposit screen is rebuilt from the saved state with the same intent, and must still
        // complete the payment and show its success dialog.
        Robolectric.buildActivity(PayDepositActivity.class, screen.getIntent()).setup(state);
        poll(() -> ShadowDialog.getLatestDialog() instanceof CustomDefaultDialog);

        assertEquals(20, (int) DBHelper.queryUser().getStatus());
        assertTrue(PrefUtils.getIsPayDeposit(app));
        // 29900 hundredths is the 299元 shown earlier.
        assertEquals(29900, my(DBHelper.queryUser()).get("deposit").getAsLong());
        // Confirming the dialog leads to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_two).performClick();
        started(MainActivity.class);
    }

    @Test
    public void walletShowsBalanceAndDepositAndLeadsOn() {
        User rider = logInAsRider("13700000003", idNumber());
        recharge(rider, "12.5");
        MyWalletActivity wallet = wallet();
        assertEquals("12.5", text(wallet, R.id.tv_money));
        // The deposit line shows 299, and the return link is visible for this rider, unlike for
        // the new user in the next test.
        assertEquals("押金299元", text(wallet, R.id.tv_describe));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_deposit_return).getVisibility());

        click(wallet, R.id.tv_recharge);
        // The recharge screen is told it was opened from the wallet through intent_from.
        assertEquals(MyWalletActivity.CLASS_NAME, started(RechargeActivity.class).getStringExtra("intent_from"));
        click(wallet, R.id.toolbar_menu);
        started(PaymentDetailActivity.class);
    }

    @Test
    public void newUserWalletAsksForRealNameAndHasNoPaymentDetails() {
        logIn("13700000004");
        MyWalletActivity wallet = wallet();
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_deposit_return).getVisibility());
        click(wallet, R.id.tv_recharge);
        assertEquals("请进行实名认证!", lastToast());
        started(AuthenticationActivity.class);

        click(wallet, R.id.toolbar_menu);
        PaymentDetailActivity details = Robolectric.buildActivity(PaymentDetailActivity.class,
                started(PaymentDetailActivity.class)).setup().get();
        // With no rows, the empty view becomes visible with its no-details text.
        await(() -> details.llBg.getVisibility() == View.VISIBLE);
        assertEquals("暂无明细", details.tvBg.getText().toString());
        assertEquals(0, details.rvPayDetail.getAdapter().getItemCount());
    }

    @Test
    public void rechargePaidWithAlipayFromTheChargePage() throws Exception {
        User rider = logInAsRider("13700000005", idNumber());
        click(wallet(), R.id.tv_recharge);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, started(RechargeActivity.class)).setup().get();
        WebView page = recharge.findViewById(R.id.web_view);
        String chargePage = shadowOf(page).getLastLoadedUrl();
        // The recharge screen loads the server's charge page into its WebView.
        assertEquals(server.url() + "index.php?r=payment/charge", chargePage);

        installAlipay();
        AlipayAnswer.paid(true);
        // The page's Alipay link for 10 yuan is handed to the WebView client as a tap would hand
        // it.
        follow(recharge, link(chargePage, "way=zhifubao&num=10"));
        // Each round marks the user's orders paid on the server and advances a second, until the
        // WebView has loaded the success page; 1000 hundredths is the 10 yuan charged.
        poll(() -> {
            server.payAll(PrefUtils.getUserUid(app));
            return shadowOf(page).getLastLoadedUrl().endsWith("payment/charge-success");
        });
        assertEquals(1000, my(rider).get("balance").getAsLong());

        // the page loaded: the app hands it the order, and the page reloads itself with it
        String successPage = shadowOf(page).getLastLoadedUrl();
        // Finishing the page makes the app load a call whose single argument is a JSON object; the
        // text between the first ( and the last character is parsed as that object.
        shadowOf(page).getWebViewClient().onPageFinished(page, successPage);
        String script = shadowOf(page).getLastLoadedUrl();
        JsonObject query = new JsonParser().parse(script.substring(script.indexOf('(') + 1, script.length() - 1)).getAsJsonObject();
        assertEquals("aliPay", query.get("type").getAsString());
        // The reload is rebuilt by hand: q=1 plus each field URL-encoded, e.g. type=aliPay, then
        // fetched straight from the server.
        StringBuilder reloaded = new StringBuilder(successPage + "&q=1");
        for (String name : query.keySet()) {
            reloaded.append('&').append(name).append('=').append(URLEncoder.encode(query.get(name).getAsString(), "UTF-8"));
        }
        assertTrue(fetch(reloaded.toString()).contains("充值成功"));
        // The page's my_balance link returns to the wallet with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes the recharge screen.
        follow(recharge, link(reloaded.toString(), "my_balance"));
        Intent toWallet = started(MyWalletActivity.class);
        assertTrue((toWallet.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void rechargeNotPaidWithWeChatKeepsTheBalance() throws Exception {
        User rider = logInAsRider("13700000006", idNumber());
        ActivityController<RechargeActivity> screen = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(app, RechargeActivity.class).putExtra("intent_from", MyWalletActivity.CLASS_NAME)).setup();
        WebView page = screen.get().findViewById(R.id.web_view);
        follow(screen.get(), link(shadowOf(page).getLastLoadedUrl(), "way=weixin&num=10"));
        Intent weChat = started(WXPayEntryActivity.class);
        // Pausing and resuming around the entry screen mimics WeChat coming to the front and
        // leaving again.
        screen.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, weChat).setup();
        screen.resume();
        poll(() -> screen.get().getString(R.string.pay_fail).equals(lastToast()));
        assertFalse(shadowOf(page).getLastLoadedUrl().contains("charge-success"));
        assertEquals(0, my(rider).get("balance").getAsLong());
    }

    @Test
    public void rechargeAnsweredPaidButNeverConfirmedFailsOnBothChannels() throws Exception {
        logInAsRider("13700000011", idNumber());
        ActivityController<RechargeActivity> screen = Robolectric.buildActivity(RechargeActivity.class).setup();
        String chargePage = shadowOf((WebView) screen.get().findViewById(R.id.web_view)).getLastLoadedUrl();
        installAlipay();
        AlipayAnswer.paid(true);
        follow(screen.get(), link(chargePage, "way=zhifubao&num=10"));
        // Alipay answers paid but the server never marks the order, so once the loading dialog
        // closes the toast is the failure one.
        poll(() -> !screen.get().loadingDialog.isShowing());
        assertEquals(screen.get().getString(R.string.pay_fail), lastToast());

        // Toasts are cleared so the Alipay failure toast cannot satisfy the WeChat check that
        // follows.
        ShadowToast.reset();
        WeChatPayAnswer.paid(true);
        follow(screen.get(), link(chargePage, "way=weixin&num=10"));
        Intent weChat = started(WXPayEntryActivity.class);
        Bundle state = new Bundle(); // the screen is made again while WeChat is in front
        screen.pause().stop().saveInstanceState(state).destroy();
        Robolectric.buildActivity(WXPayEntryActivity.class, weChat).setup();
        // Rebuilt with no intent, from the saved state alone.
        RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).setup(state).get();
        poll(() -> again.getString(R.string.pay_fail).equals(lastToast()));
        assertFalse(again.loadingDialog.isShowing());
    }

    @Test
    public void walletShowsADepositOfPartOfAYuan() {
        JsonObject settings = server.seed().getAsJsonObject("settings");
        JsonElement required = settings.get("deposit");
        // 29950 hundredths shows as 299.5元; the seed object is shared, so the old value is put
        // back in finally even if the check fails.
        settings.addProperty("deposit", 29950);
        try {
            logInAsRider("13700000012", idNumber());
            assertEquals("押金299.5元", text(wallet(), R.id.tv_describe));
        } finally {
            settings.add("deposit", required);
        }
    }

    @Test
    public void depositRefundGoesBackToThePayingChannel() {
        User rider = logInAsRider("13700000007", idNumber());
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.tv_deposit_return);
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogOne);
        // Confirming the refund dialog starts the result screen; the deposit drops to 0 and the
        // local status returns to 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        DepositReturnActivity done = Robolectric.buildActivity(DepositReturnActivity.class,
                started(DepositReturnActivity.class)).setup().get();
        assertEquals("退款成功", lastToast());
        assertEquals(0, my(rider).get("deposit").getAsLong());
        await(() -> DBHelper.queryUser().getStatus() == 10);
        click(done, R.id.tv_sure);
        started(MyWalletActivity.class);
    }

    @Test
    public void depositRefundPastTheWindowTakesABankCard() {
        User rider = logInAsRider("13700000008", idNumber());
        // Moves the server clock on by 366 × 86400 = 31,622,400, the seconds in 366 days, past the
        // window named by the test.
        server.advance(366 * 86400L);
        MyWalletActivity wallet = wallet();
        click(wallet, R.id.tv_deposit_return);
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogOne);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RefundBankCardDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        // While the bank card is awaited the server holds refund status 1; it drops to 0 once the
        // card number is sent.
        assertEquals(1, my(rider).get("refundStatus").getAsInt());
        TextView bank = (TextView) ((Spinner) card.findViewById(R.id.bank_card_spinner)).getSelectedView();
        // The chosen bank's laid-out text height must fit in the view's height minus its top and
        // bottom padding.
        assertTrue(bank.getLayout().getHeight() <= bank.getHeight() - bank.getTotalPaddingTop() - bank.getTotalPaddingBottom()); // not cut off

        // Without a card number the confirm button only toasts a prompt.
        card.findViewById(R.id.sure_but).performClick();
        assertEquals("请输入您的借记卡卡号", lastToast());
        ((TextView) card.findViewById(R.id.card_number_et)).setText("6222020200112233445");
        card.findViewById(R.id.sure_but).performClick();
        await(() -> "操作成功".equals(lastToast()));
        assertFalse(card.isShowing());
        assertEquals(0, my(rider).get("deposit").getAsLong());
        assertEquals(0, my(rider).get("refundStatus").getAsInt());
    }

    @Test
    public void depositTurnsIntoBalanceWhenNoneIsRequired() {
        User rider = logInAsRider("13700000009", idNumber());
        JsonObject settings = server.seed().getAsJsonObject("settings");
        JsonElement required = settings.get("deposit");
        // With the required deposit set to 0, the refund dialog offers turning the deposit into
        // balance; the 29900 held moves to balance and shows as 299.
        settings.addProperty("deposit", 0);
        try {
            MyWalletActivity wallet = wallet();
            click(wallet, R.id.tv_deposit_return);
            await(() -> ShadowDialog.getLatestDialog() instanceof RefundOptionDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.conversion_fare_but).performClick();
            await(() -> "299".equals(text(wallet, R.id.tv_money)));
            assertEquals("操作成功", lastToast());
            assertEquals(29900, my(rider).get("balance").getAsLong());
            assertEquals(0, my(rider).get("deposit").getAsLong());
        } finally {
            settings.add("deposit", required);
        }
    }

    @Test
    public void paymentDetailsPageOnPullingUpAndStartOverOnRefresh() throws Exception {
        User rider = logInAsRider("13700000010", idNumber());
        // Twenty recharges of 1 yuan fill the first page of 20 rows; the deposit payment appears
        // as row 21 only after loading more.
        for (int i = 0; i < 20; i++) {
            recharge(rider, "1");
        }
        click(wallet(), R.id.toolbar_menu);
        PaymentDetailActivity details = Robolectric.buildActivity(PaymentDetailActivity.class,
                started(PaymentDetailActivity.class)).setup().get();
        RecyclerView list = details.rvPayDetail;
        await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("余额充值 +1.00元", row(list, 0));

        // offline, pulling up only says so
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Offline, setLoadingMore at once toasts the connection failure and turns loading off
        // again.
        details.mStllRefresh.setLoadingMore(true);
        assertEquals(details.getString(R.string.connect_failed_please_check), lastToast());
        assertFalse(details.mStllRefresh.isLoadingMore());
        shadowOf(network).setActiveNetworkInfo(online);

        details.mStllRefresh.setLoadingMore(true);
        await(() -> !details.mStllRefresh.isLoadingMore());
        Thread.sleep(300); // a page asked for offline would be back by now
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("缴纳押金 +299.00元", row(list, 20));
        // A refresh starts over from the first page, back to 20 rows.
        details.mStllRefresh.setRefreshing(true);
        await(() -> list.getAdapter().getItemCount() == 20 && !details.mStllRefresh.isRefreshing());
    }

    /** A new user logs in, passes the real-name check on its screen, and is sent on to pay the deposit. */
    private ActivityController<PayDepositActivity> depositScreen(String mobile) {
        // The real-name screen's intent, queued after login, is taken by started and built.
        logIn(mobile);
        AuthenticationActivity check = Robolectric.buildActivity(AuthenticationActivity.class,
                started(AuthenticationActivity.class)).setup().get();
        type(check, R.id.et_name, "张三");
        type(check, R.id.et_card_num, idNumber());
        click(check, R.id.tv_authentication);
        // Submitting the check queues the deposit screen, which is returned set up but not yet
        // used.
        return Robolectric.buildActivity(PayDepositActivity.class, started(PayDepositActivity.class)).setup();
    }

    private MyWalletActivity wallet() {
        // Opens the wallet and returns once its loading dialog has closed, so the figures are on
        // screen.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        await(() -> !wallet.loadingDialog.isShowing());
        return wallet;
    }

    private JsonObject my(User user) {
        // Reads the user's account figures from the user/my route, using the token now stored in
        // the preferences rather than the one on the User record.
        return server.call("user/my", "uid", String.valueOf(user.getUid()), "token", PrefUtils.getUserToken(app))
                .getAsJsonObject("body");
    }

    /** A phone with Alipay: an app handles its alipays:// links. */
    private void installAlipay() {
        // Any component carrying this filter makes a VIEW intent for an alipays link resolve.
        ComponentName alipay = new ComponentName("test.alipay", "test.alipay.Pay");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        packages.addIntentFilterForActivity(alipay, filter);
    }

    /** Waits for the app to start that screen, and returns its intent. */
    private Intent started(Class<?> screen) {
        // The one-slot array lets the lambda record the match. Every queued intent before the
        // match is taken off the queue and dropped, so a later call cannot find a screen that an
        // earlier call passed over.
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper a second at a time, as the payment polling does, until the condition holds. */
    private static void poll(Callable<Boolean> done) {
        // Each check first advances the clock a second, so the condition is tested after the app's
        // timed tasks for that second have run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return done.call();
        });
    }

    /** A tap on a page's link: the WebView asks its client first. */
    private static void follow(RechargeActivity recharge, String url) {
        WebView page = recharge.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // shouldOverrideUrlLoading must return true, meaning the app handles the link itself;
        // idling then runs what the link posted.
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first of the page's links into the app that holds the given text. */
    private static String link(String pageUrl, String part) throws Exception {
        Matcher links = Pattern.compile("href=\"(zenmerix://[^\"]*)\"").matcher(fetch(pageUrl));
        while (links.find()) {
            if (links.group(1).contains(part)) return links.group(1);
        }
        throw new AssertionError("no link " + part);
    }

    private static String fetch(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String row(RecyclerView list, int position) {
        // Creates a holder of view type 0 and binds the position into it, so any row can be read
        // even when it is not laid out; the result joins title and amount with a space.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_pay_title)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_pay_money)).getText();
    }

    /** A valid 18-digit ID number, a new one each time: the server takes each number once. */
    private static String idNumber() {
        // With ids at 1 the first 17 digits are 11010119900101001; their weighted sum is 106, 106
        // % 11 = 7, and character 7 of the table is 5, giving 110101199001010015. %03d keeps the
        // counter three digits wide up to 999 calls.
        String id = String.format("11010119900101%03d", ++ids);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return id + "10X98765432".charAt(sum % 11);
    }
}
