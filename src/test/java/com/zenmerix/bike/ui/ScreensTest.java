/*
 * Smoke-tests the UI under Robolectric. One test builds every activity the manifest declares,
 * using the extras their callers pass; the other shows each dialog class and the share popup on a
 * host activity. Both count the children of the content view as proof that a layout was inflated.
 * The activity test collects every failure in one list, so a single run reports all broken screens
 * rather than stopping at the first.
 */
package com.zenmerix.bike.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.ui.activity.AboutActivity;
import com.zenmerix.bike.ui.adapter.MessageFragmentPagerAdapter;
import com.zenmerix.bike.ui.widgets.CustomDefaultDialog;
import com.zenmerix.bike.ui.widgets.CustomDialog;
import com.zenmerix.bike.ui.widgets.CustomDialogOne;
import com.zenmerix.bike.ui.widgets.CustomDialogOutRegion;
import com.zenmerix.bike.ui.widgets.CustomDialogParkOutRegion;
import com.zenmerix.bike.ui.widgets.CustomDialogTwo;
import com.zenmerix.bike.ui.widgets.ImageDialog;
import com.zenmerix.bike.ui.widgets.LoadingDialog;
import com.zenmerix.bike.ui.widgets.RefundBankCardDialog;
import com.zenmerix.bike.ui.widgets.RefundOptionDialog;
import com.zenmerix.bike.ui.widgets.SharePopupWindow;
import com.zenmerix.bike.ui.widgets.ViewPagerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTestCase {

    @Test
    public void everyDeclaredScreenOpensWithItsLayout() throws Exception {
        // GET_ACTIVITIES makes the package info list each declared activity, so a screen added to
        // the manifest is covered without changing this test.
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Every screen opens with this user logged in.
        logIn("13900000001");
        // web_params is given as a HashMap holding an order id and a frame id.
        HashMap<String, Object> order = new HashMap<>();
        order.put("orderId", "1");
        order.put("frameId", "100001");
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            try {
                // asSubclass throws if a declared class is not an Activity, and the catch then
                // records it.
                Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
                // the extras their callers give
                Intent intent = new Intent(app, cls)
                        .putExtra("web_url", "index.php?r=public/about")
                        .putExtra("bike_frame_id", "100001")
                        .putExtra("imgUrl", server.url() + "static/park1.png")
                        .putExtra("distance", "120")
                        .putExtra("address", "park")
                        .putExtra("web_params", order);
                // setup runs the activity through create, start, postCreate, resume and visible
                // before its content is checked.
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // the WeChat callbacks are translucent and show nothing of their own
                if (content.getChildCount() == 0 && !info.name.contains(".wxapi.")) failed.add(info.name + ": empty");
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
                t.printStackTrace();
            }
        }
        // The failure list is the assertion's message, so one failing run names every broken
        // screen with its cause.
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void everyDialogAndPopupShowsItsLayout() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The pager dialog gets its adapter, over an empty list, before it is shown.
        ViewPagerDialog pager = new ViewPagerDialog(host);
        pager.setMessageViewPagerAdapter(new MessageFragmentPagerAdapter(new ArrayList<>()));
        List<Dialog> dialogs = Arrays.asList(
                new CustomDefaultDialog.Builder(host).setMessage("m").create(),
                new CustomDialog.Builder(host).setMessage("m").create(),
                new CustomDialogOne.Builder(host).setMessage("m").create(),
                new CustomDialogTwo.Builder(host).setMessage("m").create(),
                new CustomDialogOutRegion.Builder(host).create(),
                new CustomDialogParkOutRegion.Builder(host).create(),
                new ImageDialog(host, server.url() + "static/notice1.png"),
                new LoadingDialog(host),
                new RefundBankCardDialog(host, null),
                new RefundOptionDialog(host, null),
                pager);
        for (Dialog dialog : dialogs) {
            // Each dialog is shown and then dismissed before the next one, so only one shows at a
            // time; a failing assertion names the dialog's class.
            dialog.show();
            ViewGroup content = dialog.findViewById(android.R.id.content);
            assertTrue(dialog.getClass().getName(), content.getChildCount() > 0);
            dialog.dismiss();
        }
        SharePopupWindow share = new SharePopupWindow(host);
        // The popup is anchored at the bottom of the host's decor view, and its own content view's
        // children are counted, since it has no android.R.id.content to look up.
        share.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(share.isShowing() && ((ViewGroup) share.getContentView()).getChildCount() > 0);
    }
}
