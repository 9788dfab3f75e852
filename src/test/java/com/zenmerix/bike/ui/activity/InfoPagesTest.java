/*
 * Robolectric tests of the app's web-page screens and of the pages reached from the settings, map,
 * riding and unlock screens. The static helpers act in place of a live page: next builds the
 * screen an activity just started, follow and finish hand a link or a finished load to the
 * WebView's client, and loaded reads back the last URL or script the app pushed into the WebView.
 * Shares are checked through the last share that ShareSDK records for each platform. Rides and
 * balances are set up through the test server's routes before the screens are built.
 */
package com.zenmerix.bike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.User;
import com.zenmerix.bike.ui.interfaces.GetDataFromWebViewInterface;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InfoPagesTest extends AppTestCase {

    /** Opens the screen the activity started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next queued start from this activity only and asserts its class before
        // building, so the new screen gets the exact intent with its extras; if nothing was
        // started, the null intent fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    static String loaded(Activity activity) {
        // This is the last argument the app passed to loadUrl, which includes javascript: calls,
        // so it may be a script rather than a page; it is null when nothing was loaded.
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The page follows a link: the WebView hands it to its client first. */
    static boolean follow(Activity activity, String url) {
        WebView view = web(activity);
        // Calls the client directly; true means the app consumed the link instead of letting the
        // WebView load it. Idling the main looper then runs the work the app posted, such as
        // dialogs, toasts or screen starts, before the caller asserts.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The page has loaded: the WebView tells its client; returns what the app then ran in it. */
    static String finish(Activity activity, String url) {
        WebView view = web(activity);
        // The app may react to a finished load by loading a script, so reading loaded right after
        // returns that script, or the page URL if nothing was pushed.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return loaded(activity);
    }

    static String get(String url) throws Exception {
        // Fetches the page body with a plain OkHttp request outside the app, so the test can read
        // what the page itself contains.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Asserts that the activity opened the server's page at route, and returns that screen. */
    private WebViewActivity opens(Activity from, String route) {
        WebViewActivity page = next(from, WebViewActivity.class);
        // The expected URL is the server base, then index.php?r=, then the route; for example,
        // route public/service.
        assertEquals(server.url() + "index.php?r=" + route, loaded(page));
        return page;
    }

    private void clickOnce(Activity activity, int id) {
        click(activity, id);
        // Advances the main looper two seconds after the click, so the following tap on the same
        // screen is not taken as a repeat of this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String dialed(Activity activity) {
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Dialling uses ACTION_DIAL with a tel: URI, so the data string carries the number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    @Test
    public void serviceAndHotlinesFromMainAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_report);
        WebViewActivity service = opens(main, "public/service");
        assertEquals("历史反馈", text(service, R.id.toolbar_menu));
        // The user is logged out here, so the history menu toasts a login prompt and starts
        // LoginActivity instead of the history list.
        click(service, R.id.toolbar_menu);
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        // The custom-scheme link is consumed and shows a confirmation dialog with the service
        // number; cancelling it starts nothing.
        assertTrue(follow(service, "zenmerix://api/app_service"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(shadowOf(service).getNextStartedActivity());
        // The cancel dismissed the first dialog, so the link is followed again to get a fresh
        // dialog to confirm.
        follow(service, "zenmerix://api/app_service");
        assertEquals("4000123456", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("tel:4000123456", dialed(service));
        // a question's own page has no history menu
        finish(service, server.url() + "index.php?r=public/problem-detail&id=1");
        assertEquals(View.GONE, service.findViewById(R.id.toolbar_menu).getVisibility());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The about screen dials its own hotline, not the number the service link offers.
        click(settings, R.id.ll_about);
        AboutActivity about = next(settings, AboutActivity.class);
        click(about, R.id.tv_telephone);
        assertEquals("tel:4000000000", dialed(about));
    }

    @Test
    public void settingsShowVersionAgreementsAboutGuideAndUpdateCheck() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("版本号：2.1.0", text(settings, R.id.tv_version));
        click(settings, R.id.ll_privacy);
        assertEquals("软件协议及隐私政策", text(opens(settings, "public/software"), R.id.toolbar_title));
        click(settings, R.id.ll_agreement);
        assertEquals("使用协议", text(opens(settings, "public/usetreaty"), R.id.toolbar_title));
        click(settings, R.id.ll_about);
        assertEquals("版本号：2.1.0", text(next(settings, AboutActivity.class), R.id.tv_version));
        click(settings, R.id.ll_visit_welcome_page);
        // This start is read from the queue instead of being built, since the check is only that
        // the guide starts and is told it came from settings.
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("SettingActivity", guide.getStringExtra("intent_from"));
        click(settings, R.id.ll_check_update);
        // The update check replies asynchronously; once it does, tv_is_new becomes visible and the
        // update arrow is hidden.
        await(() -> settings.findViewById(R.id.tv_is_new).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.findViewById(R.id.view_update_arrow).getVisibility());
    }

    @Test
    public void informationPagesOpenAndGetTheUserThroughPostQuery() throws Exception {
        User user = logIn("13900001501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView nav = main.findViewById(R.id.flv_nav);
        // Drawer row 3 opens the use guide and records the main_side_help statistics event.
        nav.performItemClick(null, 3, 3);
        WebViewActivity guide = opens(main, "public/use-guide");
        assertTrue(StatService.getEvents().contains("main_side_help"));
        // Finishing the load of the server's own page makes the app push a postQuery call that
        // carries the logged-in user, checked here against the uid and token.
        String post = finish(guide, loaded(guide));
        assertTrue(post, post.startsWith("javascript:postQuery({"));
        // The JSON argument runs from the first { to the last }; for example,
        // javascript:postQuery({"uid":"5"}) yields {"uid":"5"}.
        JsonObject query = new JsonParser().parse(post.substring(post.indexOf('{'), post.lastIndexOf('}') + 1)).getAsJsonObject();
        assertEquals(user.getUid(), query.get("uid").getAsString());
        assertEquals(user.getToken(), query.get("token").getAsString());
        click(main, R.id.ll_park_tip);
        WebViewActivity parks = opens(main, "public/parks");
        // The park-tip page gets the same hand-off, recognised here by its token key.
        assertTrue(finish(parks, loaded(parks)).contains("\"token\""));

        RidingActivity riding = Robolectric.buildActivity(RidingActivity.class, new Intent(app, RidingActivity.class)
                .putExtra("bike_frame_id", "100001")).setup().get();
        // The riding screen's two help buttons are tapped back to back, hence clickOnce; they open
        // the use-guide and temp-guide routes.
        clickOnce(riding, R.id.tv_question);
        opens(riding, "public/use-guide");
        clickOnce(riding, R.id.iv_common_problems);
        opens(riding, "public/temp-guide");

        // The unlock screen is started through its own static starter from main, then built from
        // main's queued intent.
        EnsureBikeInfoActivity.actionStart(main, 30.2843, 120.1655, "100010", 0.9f, 80, false);
        EnsureBikeInfoActivity ensure = next(main, EnsureBikeInfoActivity.class);
        click(ensure, R.id.btn_unlock_bike);
        // Unlocking shows a dialog asynchronously; the wait ends once the latest dialog holds
        // tv_content_two.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_two) != null);
        // Its message text carries a clickable span, and clicking the first one opens the delivery
        // notice page.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        opens(ensure, "public/delivery-notice");
    }

    @Test
    public void inPageAppLinksOpenTheirScreens() {
        // Any activity can host the start; the about screen is only the one the page is opened
        // from.
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebViewActivity.actionViewUrl(host, "index.php?r=public/use-guide", "使用指南");
        WebViewActivity page = next(host, WebViewActivity.class);
        // Every in-page app link here needs a login: while logged out, each link toasts the login
        // prompt and starts LoginActivity.
        String[] gated = {"app_myjourney", "app_mywallet", "app_news", "app_charge", "app_repair", "app_idea"};
        for (String link : gated) {
            assertTrue(follow(page, "zenmerix://api/" + link));
            assertEquals(link, "请先登录", lastToast());
            assertEquals(link, LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        logIn("13900001502");
        Class<?>[] screens = {MyJourneyActivity.class, MyWalletActivity.class, MyMessageActivity.class,
                RechargeActivity.class, ReportRepairActivity.class, FeedbackActivity.class};
        // screens is index-aligned with gated, so once logged in each link must start its matching
        // screen.
        for (int i = 0; i < gated.length; i++) {
            follow(page, "zenmerix://api/" + gated[i]);
            Intent opened = shadowOf(page).getNextStartedActivity();
            assertEquals(gated[i], screens[i].getName(), opened.getComponent().getClassName());
        }
        // Following the repair link also records the main_report_repair statistics event.
        assertTrue(StatService.getEvents().contains("main_report_repair"));
        // app_toast shows its str query parameter as a toast.
        follow(page, "zenmerix://api/app_toast?str=你好");
        assertEquals("你好", lastToast());
        follow(page, "zenmerix://api/app_deer");
        assertEquals(AboutActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        follow(page, "zenmerix://api/app_service");
        assertEquals("4000123456", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        follow(page, "zenmerix://api/app_homepage");
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Going home must reuse the existing map screen: exactly CLEAR_TOP with SINGLE_TOP is
        // expected, and the page finishes itself.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlinePageShowsTheNoNetworkPanelUntilTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later; setting none makes the device
        // look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebViewActivity.actionViewUrl(host, "index.php?r=public/parks", "");
        WebViewActivity page = next(host, WebViewActivity.class);
        View panel = page.findViewById(R.id.linear_bg);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("网络不可用，点击重试", text(page, R.id.tv_bg));
        // While offline, the page loads nothing and shows the retry panel instead.
        assertNull(loaded(page));
        // A retry tap while the network is still gone leaves the panel up.
        panel.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network restored, the same tap hides the panel and loads the page.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(server.url() + "index.php?r=public/parks", loaded(page));
        // a link the WebView cannot open
        shadowOf(web(page)).getWebViewClient().onReceivedError(web(page), -10, "unsupported", "tel:4000123456");
        // A load error brings the panel back, with the load-failure text instead of the no-network
        // text.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("页面加载失败", text(page, R.id.tv_bg));
    }

    /** A ride on bike 100001 through the server's routes, from recharge to return: the order id. */
    private String finishedRide(User user) {
        String uid = user.getUid();
        String token = user.getToken();
        // The calls run in ride order: a balance of 10, then unlock, then confirmation after the
        // server clock advances by 5, then the return at LAT and LNG.
        recharge(user, "10");
        String orderId = server.call("order/unlock", "uid", uid, "token", token, "frameID", "100001")
                .getAsJsonObject("body").get("orderId").getAsString();
        server.advance(5);
        server.call("order/check-unlock", "uid", uid, "token", token, "orderId", orderId);
        server.call("order/give-back", "uid", uid, "token", token, "orderId", orderId, "lat", "" + LAT, "lng", "" + LNG);
        return orderId;
    }

    private static String meta(String html, String name) {
        // Matches only the exact form <meta name="X" content="...">, capturing the content; if the
        // page lacks the tag, the assertion names it.
        Matcher m = Pattern.compile("<meta name=\"" + name + "\" content=\"([^\"]*)\">").matcher(html);
        assertTrue(name, m.find());
        return m.group(1);
    }

    private static Platform.ShareParams shareOn(Activity activity, int row, String platformName) {
        // The platform's previous share object is kept so the wait can recognise a new share by
        // reference.
        Platform.ShareParams before = ShareSDK.getPlatform(platformName).getLastShare();
        // The share sheet is the application's latest popup window, and the row id picks the
        // platform.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        // Sharing completes asynchronously, so the wait needs both a new share object and the
        // success toast.
        await(() -> ShareSDK.getPlatform(platformName).getLastShare() != before && "分享成功".equals(lastToast()));
        assertNotSame(before, ShareSDK.getPlatform(platformName).getLastShare());
        return ShareSDK.getPlatform(platformName).getLastShare();
    }

    @Test
    public void journeyDiaryIsSharedToEachPlatform() throws Exception {
        User user = logInAsRider("13900001503", "110101199003074477");
        String orderId = finishedRide(user);
        MyJourneyActivity journeys = Robolectric.buildActivity(MyJourneyActivity.class).setup().get();
        RecyclerView list = journeys.findViewById(R.id.swipe_target);
        // The journey list loads asynchronously, and the single finished ride is its one row.
        await(() -> list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out at 480 by 800 here so that child 0 exists to be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        WebViewActivity diary = opens(journeys, "order/share&orderId=" + orderId + "&device=app");
        String url = loaded(diary);
        finish(diary, url);
        // Once the diary has loaded, its more icon is shown for sharing.
        assertEquals(View.VISIBLE, diary.findViewById(R.id.iv_more).getVisibility());
        // the page's script hands the app its share meta tags
        String html = get(url);
        // The app's bridge object, registered under getShareData, is called directly with the
        // Description and Image meta values.
        GetDataFromWebViewInterface page = (GetDataFromWebViewInterface) shadowOf(web(diary)).getJavascriptInterface("getShareData");
        page.onGetShareData(meta(html, "Description"));
        page.onGetShareImg(meta(html, "Image"));

        // rows and platforms are index-aligned, and each round reopens the share sheet from the
        // more icon.
        int[] rows = {R.id.tv_we_chat, R.id.tv_friends, R.id.tv_qq, R.id.tv_kong_jian, R.id.tv_wei_bo};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
        for (int i = 0; i < rows.length; i++) {
            click(diary, R.id.iv_more);
            Platform.ShareParams shared = shareOn(diary, rows[i], platforms[i]);
            assertEquals(meta(html, "Description"), shared.get("text"));
            // The shared link is the diary route without the device=app suffix that the app itself
            // opened.
            assertEquals(server.url() + "index.php?r=order/share&orderId=" + orderId, shared.get("url"));
            // The image is expected as a local file with content.
            assertTrue(new File((String) shared.get("imagePath")).length() > 0);
            // WeChat and Moments, the first two platforms, expect shareType 4; the other platforms
            // expect no shareType set.
            assertEquals(platforms[i], i < 2 ? 4 : null, shared.get("shareType"));
        }
    }

    @Test
    public void paySuccessPageNoticeAndPageLinksShareTheirOwnContent() {
        // the pay-success page's share link, with the trip's title, text and image
        HashMap<String, Object> order = new HashMap<>();
        order.put("orderId", "7");
        order.put("frameId", "100001");
        order.put("payStatue", "true");
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PayOrderActivity.actionViewUrl(host, order);
        PayOrderActivity pay = next(host, PayOrderActivity.class);
        // The share_trip link passes title, description and image as query parameters; the title
        // is expected back decoded at the title check.
        follow(pay, "zenmerix://api/share_trip?title=%E8%A1%8C%E7%A8%8B%E6%97%A5%E8%AE%B0&desc=ride&image="
                + server.url() + "static/share.png");
        // The link shared is built from the order id 7, since the share_trip link carries no url.
        Platform.ShareParams trip = shareOn(pay, R.id.tv_qq, QQ.NAME);
        assertEquals("行程日记", trip.get("title"));
        assertEquals("ride", trip.get("text"));
        assertEquals(server.url() + "index.php?r=order/share&orderId=7", trip.get("url"));
        // the app hands the user and the order to its server's pages alone
        shadowOf(web(pay)).getWebViewClient().onPageStarted(web(pay), "https://elsewhere.example/", null);
        // A foreign page gets no postQuery: the last thing loaded is not a script.
        assertFalse(finish(pay, "https://elsewhere.example/").startsWith("javascript:"));
        String own = server.url() + "index.php?r=order/share&orderId=7";
        shadowOf(web(pay)).getWebViewClient().onPageStarted(web(pay), own, null);
        String handed = finish(pay, own);
        // The server's own share page gets the hand-off, including the order id.
        assertTrue(handed, handed.startsWith("javascript:postQuery(") && handed.contains("\"orderId\":\"7\""));

        // a notice that may be shared: its own title and text, the app's icon
        HashMap<String, Object> notice = new HashMap<>();
        // shareData is a JSON string; isShare "1" makes the notice shareable, and its title and
        // desc become the share's title and text.
        notice.put("shareData", "{\"isShare\":\"1\",\"linkUrl\":\"l\",\"title\":\"春季活动\",\"desc\":\"骑行送红包\"}");
        WebViewActivity.actionViewUrl(host, "index.php?r=public/about", "活动", WebViewActivity.INTENT_TYPE_PLACARD, notice);
        WebViewActivity placard = next(host, WebViewActivity.class);
        // The more icon shows before the page loads, from shareData alone.
        assertEquals(View.VISIBLE, placard.findViewById(R.id.iv_more).getVisibility());
        finish(placard, loaded(placard));
        click(placard, R.id.iv_more);
        Platform.ShareParams shared = shareOn(placard, R.id.tv_wei_bo, SinaWeibo.NAME);
        assertEquals("春季活动", shared.get("title"));
        assertEquals("骑行送红包", shared.get("text"));
        assertTrue(new File((String) shared.get("imagePath")).length() > 0);
        // turned, both screens show their pages again
        assertEquals(server.url() + "index.php?r=payment/pay-success",
                loaded(Robolectric.buildActivity(PayOrderActivity.class, pay.getIntent()).setup().recreate().get()));
        // recreate rebuilds the screen as a configuration change would; both screens must load
        // their route again, and the notice page must keep its more icon.
        WebViewActivity turned = Robolectric.buildActivity(WebViewActivity.class, placard.getIntent()).setup().recreate().get();
        assertEquals(server.url() + "index.php?r=public/about", loaded(turned));
        assertEquals(View.VISIBLE, turned.findViewById(R.id.iv_more).getVisibility());

        // a page's direct share link: straight to the platform; without an image it fails
        follow(placard, "zenmerix://api/share_activity?type=weixin&title=t&desc=d&url=u&image=" + server.url() + "static/share.png");
        // Type weixin goes straight to WeChat without the share sheet and passes the image as a
        // URL rather than a file.
        await(() -> "分享成功".equals(lastToast()));
        assertEquals(server.url() + "static/share.png", ShareSDK.getPlatform(Wechat.NAME).getLastShare().get("imageUrl"));
        assertEquals(4, ShareSDK.getPlatform(Wechat.NAME).getLastShare().get("shareType"));
        follow(placard, "zenmerix://api/share_activity?type=qq&title=t&desc=d&url=u");
        assertEquals("分享失败", lastToast());
        assertTrue(follow(placard, "zenmerix://api/share_activity?title=t&desc=d&url=u&image=i")); // no type: no share
    }
}
