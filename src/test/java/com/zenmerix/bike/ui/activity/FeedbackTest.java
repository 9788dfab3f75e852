/*
 * Robolectric tests that drive the feedback screens against the test server that AppTestCase
 * provides. Each test logs in a fresh number, reaches a screen by clicking from the settings or
 * map screen, and builds the started screen with ListsTest's open helper. What the app sent is
 * checked by reading the server's feedback/list route directly. For the history test, the server
 * state is built through its routes before any screen opens, so the lists get it on their first
 * fetch.
 */
package com.zenmerix.bike.ui.activity;

import static com.zenmerix.bike.ui.activity.ListsTest.open;
import static com.zenmerix.bike.ui.activity.ListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmerix.bike.AppTestCase;
import com.zenmerix.bike.R;
import com.zenmerix.bike.greendao.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J33 send feedback, J34 its history and the operator's reply. */
public class FeedbackTest extends AppTestCase {

    /** The customer-service page, opened with the bar's service icon on the map screen. */
    static WebViewActivity servicePage() {
        // Building MainActivity with setup runs it to the resumed state, so the icon click starts
        // the web page, and open then takes that start from the queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_report);
        return open(WebViewActivity.class);
    }

    private JsonArray feedbacks(User user) {
        // Reads the user's feedback straight from the server with the logged-in uid and token,
        // bypassing the screens, and returns the reply's body array.
        return server.call("feedback/list", "uid", String.valueOf(user.getUid()), "token", user.getToken())
                .getAsJsonArray("body");
    }

    private FeedbackActivity feedbackFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.ll_feedback);
        return open(FeedbackActivity.class);
    }

    @Test
    public void feedbackIsSentWithItsType() {
        User user = logIn("13900001411");
        FeedbackActivity feedback = feedbackFromSettings();
        // Position 1 of the type list is expected to reach the server as classify "30".
        row(feedback.findViewById(R.id.recycle_view), 1).performClick(); // 账号问题
        type(feedback, R.id.et_feedback, "  换手机后收不到验证码  ");
        click(feedback, R.id.tv_submit_feedback);
        // The screen finishes only after the submission is accepted, so the toast and server
        // checks wait for that first.
        await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), lastToast());
        // Index 0 is the only entry for this fresh user; the spaces typed around the text are
        // expected to be gone from what was stored.
        JsonObject sent = feedbacks(user).get(0).getAsJsonObject();
        assertEquals("30", sent.get("classify").getAsString());
        assertEquals("换手机后收不到验证码", sent.get("content").getAsString());
    }

    @Test
    public void feedbackWithoutATypeOrTextIsRefused() {
        User user = logIn("13900001412");
        FeedbackActivity feedback = feedbackFromSettings();
        type(feedback, R.id.et_feedback, "车锁打不开");
        click(feedback, R.id.tv_submit_feedback);
        // Text without a chosen type is refused with the type prompt.
        assertEquals(feedback.getString(R.string.please_choose_your_feedback_type), lastToast());

        row(feedback.findViewById(R.id.recycle_view), 6).performClick(); // 其他
        // Text made only of spaces counts as empty, so this tap gets the input prompt instead.
        type(feedback, R.id.et_feedback, "   ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the repeated-tap guard
        click(feedback, R.id.tv_submit_feedback);
        assertEquals(feedback.getString(R.string.please_input_your_feedback), lastToast());
        assertFalse(feedback.isFinishing());
        // Neither refused tap reached the server.
        assertEquals(0, feedbacks(user).size());
    }

    @Test
    public void feedbackHistoryShowsTheOperatorsReply() {
        User user = logIn("13900001413");
        String uid = String.valueOf(user.getUid());
        server.call("feedback/add", "uid", uid, "token", user.getToken(), "classify", "50", "feedbackInfo", "多收了一元");
        server.call("feedback/add", "uid", uid, "token", user.getToken(), "classify", "10", "feedbackInfo", "希望多投放车辆");
        // The test relies on the list being newest first: index 1 is the first entry added, and
        // its row later shows as answered.
        server.replyFeedback(feedbacks(user).get(1).getAsJsonObject().get("id").getAsString(), "已退还一元到余额");

        // The user is logged in now, so the service page's history menu leads to the history list
        // instead of the login prompt.
        click(servicePage(), R.id.toolbar_menu);
        FeedbackListActivity history = open(FeedbackListActivity.class);
        RecyclerView list = history.findViewById(R.id.swipe_target);
        View unanswered = row(list, 0);
        assertEquals("其他", text(unanswered, R.id.tv_type));
        // An unanswered entry hides its status view altogether.
        assertEquals(View.GONE, unanswered.findViewById(R.id.tv_status).getVisibility());
        View answered = row(list, 1);
        assertEquals("已处理", text(answered, R.id.tv_status));

        answered.performClick();
        FeedbackDetailsActivity details = open(FeedbackDetailsActivity.class);
        View result = details.findViewById(R.id.ll_deal_with_result);
        // The details screen fills in the operator's reply only after its own request returns, so
        // the panel is awaited before it is read.
        await(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("收费相关", text(details.findViewById(android.R.id.content), R.id.tv_feedback_type));
        assertEquals("多收了一元", text(result.getRootView(), R.id.tv_feedback_info));
        assertEquals("已退还一元到余额", text(result, R.id.tv_deal_with_result));
        // The reply time is expected as a four-digit year, two-digit month and day, then hours and
        // minutes.
        assertTrue(text(result, R.id.tv_deal_with_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }
}
