/*
 * Checks that JiGuangPushHelper delivers registration, alias and tag results and custom messages
 * to the callback passed to init. A JiGuangPushMessageReceiver created separately must reach the
 * same callback. Alias and tag results arrive only after the main looper runs, so the test idles
 * it before asserting. A null message must come back as an error text. The helper is a singleton,
 * so each test calls init with its own callback.
 */
package com.welvelix.common.push.jiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;

@RunWith(RobolectricTestRunner.class)
public class JiGuangPushHelperTest {

    /**
     * Strings for callback results and the message objects themselves, in arrival order; index 3
     * is the first message after the three setup results.
     */
    private final List<Object> mReceived = new ArrayList<>();

    private final JiGuangPushCallback mCallback = new JiGuangPushCallback.JiGuangPushAdapter() {
        @Override
        public void onRegister(Context context, String registrationId) {
            mReceived.add("register");
        }

        @Override
        public void onAliasOperatorResult(Context context, JPushMessage message) {
            // Recorded as sequence:alias, so each result can be matched to the number passed to
            // setAlias.
            mReceived.add(message.getSequence() + ":" + message.getAlias());
        }

        @Override
        public void onTagOperatorResult(Context context, JPushMessage message) {
            mReceived.add(message.getSequence() + ":" + message.getTags());
        }

        @Override
        public void onMessageReceived(Context context, CustomMessage message) {
            mReceived.add(message);
        }

        @Override
        public void onError(JiGuangPushException e) {
            mReceived.add(e.getMessage());
        }
    };

    @Test
    public void initAliasTagsAndMessageReachTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        JiGuangPushHelper helper = JiGuangPushHelper.getInstance();
        helper.init(context, mCallback);
        helper.setAlias(1, "user42");
        // Of the two tags, only vip passes filterValidTags, and only it reaches setTags.
        helper.setTags(2, helper.filterValidTags(new HashSet<>(Arrays.asList("vip", "not valid"))));
        // Register, alias and tag results are delivered through the main looper and are absent
        // before this call.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("register", "1:user42", "2:" + Collections.singleton("vip")), mReceived);

        CustomMessage message = new CustomMessage();
        new JiGuangPushMessageReceiver().onMessage(context, message);
        // The receiver passes the very same message object through to the callback.
        assertSame(message, mReceived.get(3));
    }

    @Test
    public void receiverReportsMissingMessageAsError() {
        JiGuangPushHelper.getInstance().init(RuntimeEnvironment.getApplication(), mCallback);
        // With a null message, onMessage reports an error with this text instead of calling
        // onMessageReceived.
        new JiGuangPushMessageReceiver().onMessage(RuntimeEnvironment.getApplication(), null);
        assertEquals(Collections.singletonList("onMessage ===> customMessage == null"), mReceived);
    }
}
