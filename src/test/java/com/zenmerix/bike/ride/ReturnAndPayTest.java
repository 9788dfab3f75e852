/*
 * Tests ending a ride. RideTestCase.ride logs in a rider, recharges 50 yuan, unlocks the given
 * bike on the server and opens the ride screen; each test then moves the phone, taps return and
 * checks the dialogs, the bill handed to the pay screen in web_params, and the order status on the
 * server. Status stays 10 after a refused return, is 20 once returned unpaid and 30 once paid. The
 * pay screens are web pages: load plays a page load to the WebView's client, and fetch reads the
 * server's pages directly.
 */
package com.zenmerix.bike.ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polygon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.DBHelper;
import com.zenmerix.bike.greendao.PhoneTraceBeanDao;
import com.zenmerix.bike.network.Api;
import com.zenmerix.bike.ui.activity.MainActivity;
import com.zenmerix.bike.ui.activity.PayOrderActivity;
import com.zenmerix.bike.ui.activity.PayResultActivity;
import com.zenmerix.bike.ui.activity.ReportRepairActivity;
import com.zenmerix.bike.ui.activity.RidingActivity;
import com.zenmerix.bike.ui.utils.PrefUtils;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogParkOutRegion;
import com.zenmerix.bike.ui.widgets.CustomDialogTwo;
import com.zenmerix.bike.ui.widgets.SharePopupWindow;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ReturnAndPayTest extends RideTestCase {

    /** Plays the web view loading the page. */
    private static void load(WebView web, String url) {
        // Robolectric's WebView loads nothing and calls no client callbacks, so the test calls
        // started and finished in the order a real load would.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /** The pay-order page's balance payment, as its form sends it; answers the page it goes on to. */
    private String payOnThePage() throws IOException {
        // Sends the page form's balance payment with the rider's uid, token and orderId, as the
        // page itself would.
        String paid = fetch(server.url() + "index.php?r=payment/pay-order&q=1&pay=1&uid=" + uid + "&token=" + token + "&orderId=" + orderId);
        // The reply names the next page after url=; the text up to the next double quote is taken
        // as a path on the server.
        return server.url() + paid.replaceAll("(?s).*url=([^\"]*)\".*", "$1");
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> bill(Intent payOrder) {
        assertEquals(PayOrderActivity.class.getName(), payOrder.getComponent().getClassName());
        // getSerializableExtra returns a Serializable, hence the unchecked cast to the map the app
        // put there.
        return (HashMap<String, Object>) payOrder.getSerializableExtra("web_params");
    }

    @Test
    public void returningOutsideTheRegionWarnsOfTheFeeAndOpensTheBill() {
        RidingActivity riding = ride("100001").get();
        movePhone(30.2843, 120.1655); // north of the service region
        click(riding, R.id.btn_return_bike);
        // The region check answers asynchronously, so the test waits for the dialog rather than
        // checking it at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogTwo);
        assertEquals("超出服务区还车需支付调度费20元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_before)).getText().toString());
        tapInDialog(R.id.tv_cancel); // continue returning
        // started waits for the intent the ride screen sends on, which must open the pay screen.
        HashMap<String, Object> bill = bill(started(riding));
        assertEquals(orderId, bill.get("orderId"));
        assertEquals("100001", bill.get("frameId"));
        // "false" marks the bill as still to be paid.
        assertEquals("false", bill.get("payStatue"));
        assertTrue(riding.isFinishing());
        assertFalse(PrefUtils.getIsHaveRidingOrder(app));
        // 20 is the server's status for a returned, unpaid ride.
        assertEquals(20, status());
        // Money is in fen: the 20 yuan fee is 2000, leaving 100 for the ride itself.
        assertEquals(2100, call("order/doing", "orderId", orderId).get("money").getAsInt()); // the ride and the fee
    }

    @Test
    public void aReturnInANoReturnZoneIsRefused() {
        RidingActivity riding = ride("100005").get();
        movePhone(30.2678, 120.1645); // in the seed's no-return zone, away from parking points
        click(riding, R.id.btn_return_bike);
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogParkOutRegion);
        // The first dialog shows the second-confirm title line.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_second_confirm_title).isShown());
        tapInDialog(R.id.tv_sure); // return here anyway
        Dialog again = ShadowDialog.getLatestDialog(); // shows the no-park fee, not the first warning's line
        assertTrue(again.findViewById(R.id.tv_deploy_fee).isShown() && again.findViewById(R.id.tv_yuan).isShown());
        assertFalse(again.findViewById(R.id.ll_second_confirm_title).isShown());
        // The seed holds the fee in fen; long division by 100 gives the whole-yuan text the dialog
        // is expected to show.
        long fee = server.seed().getAsJsonObject("settings").get("noFixPointReturnFee").getAsLong() / 100;
        assertEquals(String.valueOf(fee), ((TextView) again.findViewById(R.id.tv_deploy_fee)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the second dialog counts down first
        tapInDialog(R.id.tv_sure);
        await(() -> "该区域禁止还车，请骑出红色区域后再还车".equals(lastToast()));
        // The no-return zone must be drawn on the map as a polygon with this reddish, mostly
        // transparent fill.
        assertTrue(((MapView) riding.findViewById(R.id.map)).getMap().getOverlays(Polygon.class).stream()
                .anyMatch(p -> p.getFillColor() == Color.argb(41, 250, 135, 105)));
        assertFalse(riding.isFinishing());
        // The refused return leaves the order at 10, still riding.
        assertEquals(10, status());
    }

    @Test
    public void theReturnEndsWhenTheTraceUploadFails() throws IOException {
        RidingActivity riding = ride("100002").get();
        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so requests to the trace host are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Api.API_BAIDU_HOST = "http://127.0.0.1:" + closed.getLocalPort() + "/api/v3/";
        }
        movePhone(PARK_LAT, PARK_LNG);
        click(riding, R.id.btn_return_bike);
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDefaultDialog); // at a parking point
        // Points recorded during the ride are stored before the return sends them.
        assertTrue(DBHelper.queryPhoneTrace(app, PhoneTraceBeanDao.Properties.Time.ge(0)).size() > 0);
        tapInDialog(R.id.tv_sure);
        // The bill opens even though the trace upload failed.
        assertEquals("false", bill(started(riding)).get("payStatue"));
        assertEquals(20, status());
        // The stored points are gone after the failed upload as well.
        assertEquals(0, DBHelper.queryPhoneTrace(app, PhoneTraceBeanDao.Properties.Time.ge(0)).size());
    }

    @Test
    public void theBillIsPaidFromTheBalanceAndTheRideEnds() throws IOException {
        ActivityController<RidingActivity> riding = ride("100007");
        // Returning on the server directly locks the bike without the ride screen's dialogs.
        call("order/give-back", "orderId", orderId, "lat", "" + PARK_LAT, "lng", "" + PARK_LNG); // the bike is locked
        // The resume has the ride screen find the returned order and move on to the pay screen.
        riding.pause().resume();
        PayOrderActivity pay = opened(PayOrderActivity.class, riding.get()).get();
        WebView web = pay.findViewById(R.id.web_view);
        String payOrder = server.url() + "index.php?r=payment/pay-order";
        assertEquals(payOrder, shadowOf(web).getLastLoadedUrl());
        load(web, payOrder);
        String query = shadowOf(web).getLastLoadedUrl(); // what the app posts into the page
        // The app posts into the page by loading a postQuery(...) script; the JSON begins after
        // the 10 characters of "postQuery(" and ends before the closing parenthesis.
        JsonObject posted = new JsonParser().parse(query.substring(query.indexOf("postQuery(") + 10, query.length() - 1)).getAsJsonObject();
        assertEquals(uid, posted.get("uid").getAsString());
        assertEquals(token, posted.get("token").getAsString());
        assertEquals(orderId, posted.get("orderId").getAsString());

        String success = payOnThePage();
        // The success page is expected to show the toolbar menu, which leads to the repair report
        // below.
        load(web, success);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.toolbar_menu).getVisibility());
        String share = fetch(success).replaceAll("(?s).*href=\"(zenmerix://api/share_trip[^\"]*)\".*", "$1");
        // The link was read from HTML, so &amp; is turned back into & before the client sees it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, share.replace("&amp;", "&"));
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof SharePopupWindow);
        click(pay, R.id.toolbar_menu);
        Intent repair = shadowOf(pay).getNextStartedActivity();
        assertEquals(ReportRepairActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals("100007", repair.getStringExtra("frameId"));
        pay.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // 30 is the server's status for a paid ride.
        assertEquals(30, status());
        // 50 yuan recharged is 5000 fen; the 100 fen ride leaves 4900.
        assertEquals(4900, call("user/my").get("balance").getAsInt());
    }

    @Test
    public void aPaidRideShowsItsPaymentResult() throws IOException {
        ActivityController<RidingActivity> riding = ride("100006");
        call("order/give-back", "orderId", orderId, "lat", "" + PARK_LAT, "lng", "" + PARK_LNG);
        // Paying before the ride screen resumes makes it find a paid order, so it opens the result
        // screen rather than the pay screen.
        payOnThePage();
        riding.pause().resume();
        PayResultActivity result = opened(PayResultActivity.class, riding.get()).get();
        // The result screen shows its root only after the order details arrive.
        await(() -> result.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
        assertEquals(orderId, text(result, R.id.tv_bill_num));
        // The 100 fen ride shows as 1 yuan.
        assertEquals(result.getString(R.string.some_yuan, 1f), text(result, R.id.tv_pay_money));
        click(result, R.id.tv_sure);
        Intent main = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen must clear the task, so back cannot return to the result screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
