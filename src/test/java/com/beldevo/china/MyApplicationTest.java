/*
 * Checks when the application passes analytics events on to the "AppsFlyer" log tag, measured
 * against privacy-policy acceptance. On a first start, an event raised before the policy is
 * accepted shows up only after acceptance. On a start where acceptance is already stored, a page
 * event is logged at once. Both tests compare the ShadowLog messages as text, in the order they
 * were written.
 */
package com.beldevo.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest extends SdkTestSupport {

    /**
     * Reads the whole log for the tag again on each call, so a caller gets a fresh list after each
     * step rather than a snapshot from before it.
     */
    private static List<String> appsFlyerLog() {
        return ShadowLog.getLogsForTag("AppsFlyer").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsWaitForThePolicyThenReachAppsFlyerInOrder() {
        String splash = "com.talrator.mysdk.core.activity.MySplashActivity";
        openSplash();
        // The slice starts after the last "start" entry, so it holds only what was logged after
        // the SDK started; if "start" were absent, lastIndexOf would give -1 and the slice would
        // be the whole log.
        List<String> log = appsFlyerLog();
        // The page event was queued until the policy was accepted; the permission events asked
        // for after it go straight through.
        assertEquals(List.of("event page_show {class_name=" + splash + "}",
                "event TalraTor_PERMISSION {name=android.permission.INTERNET, state=view}",
                "event TalraTor_PERMISSION {name=android.permission.INTERNET, state=accept}"), log.subList(log.lastIndexOf("start") + 1, log.size()));
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream().anyMatch(l -> l.msg.equals("Bugsnag initialized.")));
    }

    @Test
    public void onAStartAfterTheAcceptanceEventsGoStraightThrough() throws Exception {
        // Committing the flag synchronously before restartApp means the onCreate it runs finds the
        // policy already accepted.
        RuntimeEnvironment.getApplication().getSharedPreferences("mysdk_pp", Context.MODE_PRIVATE).edit().putBoolean("privacy_policy_accepted", true).commit();
        restartApp();
        assertTrue(appsFlyerLog().contains("start"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        List<String> log = appsFlyerLog();
        // The last message is the game activity's page_show, which was logged during setup with no
        // policy step in between.
        assertEquals("event page_show {class_name=com.beldevo.activity.UnityPlayerActivity}", log.get(log.size() - 1));
    }
}
