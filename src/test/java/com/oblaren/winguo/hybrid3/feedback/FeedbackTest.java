package com.oblaren.winguo.hybrid3.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.winguo.hybrid3.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The feedback screen as the life-platform toolbar starts it, its history, and an empty send. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private ActivityController<feedbackActivity> controller;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen and waits until its reply table and word filter are loaded. */
    private feedbackActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), feedbackActivity.class);
        controller = Robolectric.buildActivity(feedbackActivity.class, intent).setup();
        feedbackActivity activity = controller.get();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.ready && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(activity.ready);
        idle();
        return activity;
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** What the Umeng conversation has been handed so far. */
    @SuppressWarnings("unchecked")
    private static List<String> sent(feedbackActivity activity) throws Exception {
        Conversation conversation = new FeedbackAgent(activity).getDefaultConversation();
        Field replies = Conversation.class.getDeclaredField("userReplies");
        replies.setAccessible(true);
        return new ArrayList<>((List<String>) replies.get(conversation));
    }

    private static String status(feedbackActivity activity) {
        return ((TextView) activity.findViewById(R.id.feedbackTextView)).getText().toString();
    }

    @Test
    public void takesAMessageAndACheckedOptionThenTheHistoryShowsThemAndClears() throws Exception {
        feedbackActivity activity = start();
        int before = sent(activity).size();

        // the list tab: open the first section and tick its first option
        activity.listTab.performClick();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.feedbackExtendListView);
        FeedbackSection section = (FeedbackSection) list.getChildAt(0);
        ((ViewGroup) section.getChildAt(0)).getChildAt(1).performClick();
        FeedbackOption option = (FeedbackOption) section.items.get(0);
        option.getChildAt(0).performClick();
        assertTrue(option.isChosen());
        String reply = status(activity);
        assertTrue(reply, reply.equals(activity.getString(R.string.REPLY16)) || reply.equals(activity.getString(R.string.REPLY17)));

        // the write tab: the first touch clears the placeholder, then the message is typed
        activity.inputTab.performClick();
        long now = SystemClock.uptimeMillis();
        activity.inputField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("", activity.inputField.getText().toString());
        activity.inputField.setText("The icons are too small");
        activity.sendButton.performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.submitting && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        idle();

        List<String> sent = sent(activity);
        assertEquals(before + 1, sent.size());
        String text = sent.get(before);
        assertTrue(text, text.contains("The icons are too small") && text.contains("Icons are hard to find"));
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());

        // the history: both entries as the user's, then cleared
        activity.historyButton.performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        feedbackHistoryActivity history = Robolectric.buildActivity(feedbackHistoryActivity.class, open.intent).setup().get();
        idle();
        List<String> shown = new ArrayList<>();
        for (Object user : history.userItems) {
            shown.add(text((View) user));
        }
        assertTrue(shown.toString(), shown.contains("Icons are hard to find") && shown.contains("The icons are too small"));
        assertTrue(history.walletItems.size() > 0);

        history.clearButton.performClick();
        idle();
        history.clearHistoryPopup.confirmButton.performClick();
        idle();
        assertEquals(View.GONE, history.findViewById(R.id.feedback_history_content).getVisibility());
        history.finish();
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        assertTrue(activity.history.isEmpty());
    }

    private static View button(View view, String label) {
        if (view instanceof android.widget.Button && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String found = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            found = t != null ? t : found;
        }
        return found;
    }

    @Test
    public void anEmptyMessageIsAnsweredAndNotSent() throws Exception {
        feedbackActivity activity = start();
        int before = sent(activity).size();

        activity.sendButton.performClick();

        assertEquals(activity.getString(R.string.REPLY10), status(activity));
        assertFalse(activity.submitting);
        Thread.sleep(200);
        idle();
        assertEquals(before, sent(activity).size());
    }

    @Test
    public void anEmptyChoiceFromTheFooterAddsNothingToTheMessage() throws Exception {
        feedbackActivity activity = start();
        int before = sent(activity).size();

        // the footer's popup, emptied and confirmed
        activity.listTab.performClick();
        activity.footer.performClick();
        FeedbackPopup popup = activity.footer.textFieldHolder;
        assertTrue(popup.isShowing());
        long now = SystemClock.uptimeMillis();
        popup.inputField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button(popup.getContentView(), activity.getString(R.string.submit)).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.sendingReply && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        activity.inputTab.performClick();
        activity.inputField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.inputField.setText("Works well");
        activity.sendButton.performClick();
        while (activity.submitting && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        idle();
        List<String> sent = sent(activity);
        assertEquals(before + 1, sent.size());
        assertEquals("[" + activity.getString(R.string.feedback_part_message) + "Works well]", sent.get(before));
    }
}
