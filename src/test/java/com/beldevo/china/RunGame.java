package com.beldevo.china;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;
import com.talrator.mysdk.api.Login;
import com.talrator.mysdk.core.activity.LoginActivity;
import com.talrator.mysdk.core.activity.MySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: the game run in its host, Robolectric, against the backend stand-in on
 * this machine, from the launcher's MySplashActivity to the game's activity. It does only the
 * player's part and prints what the player would see. Run it with: mvn -q test -Dtest=RunGame
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame extends SdkTestSupport {

    private static void screen(Activity activity) {
        System.out.println("screen: " + activity.getLocalClassName());
    }

    @Test
    public void run() {
        System.out.println("backend stand-in: " + backend.getBaseUrl());
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        screen(splash);
        System.out.println("dialog: " + shadowOf(dialog()).getTitle() + ": " + dialogText());
        System.out.println("player: accepts");
        click(DialogInterface.BUTTON_POSITIVE);
        System.out.println("permission request: " + shadowOf(splash).getNextStartedActivity().getAction());
        System.out.println("player: grants " + Manifest.permission.INTERNET);
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_GRANTED});
        LoginActivity login = next(splash, LoginActivity.class);
        screen(login);
        screen(next(login, UnityPlayerActivity.class));
        System.out.println("login: " + Login.getLoginInfo());
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("AppsFlyer")) {
            System.out.println("AppsFlyer: " + event.msg);
        }
    }
}
