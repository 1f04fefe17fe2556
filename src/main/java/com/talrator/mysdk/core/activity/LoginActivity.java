/*
 * Comes after the splash: logs the player in through LoginManager and opens the game's activity
 * (the GAME_ACTIVITY setting) once the login ends, logged in or, after the failure dialog's yes,
 * logged out.
 */
package com.talrator.mysdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.login.LoginType;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;

public class LoginActivity extends Activity {

    private static final Logger log = Logger.getLogger(LoginActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.INSTANCE.registerLoginStateListener(new LoginStateListener() {
            @Override
            public void onLoginStateChanged(LoginState loginState) {
                // The listener stays registered; once this activity has handed over, later
                // logins are the game's.
                if (isFinishing()) {
                    return;
                }
                log.i("MySDK_Login", "Login ended: " + loginState);
                String gameActivity = Settings.INSTANCE.getPrefs().getString(Config.GAME_ACTIVITY.key(), "" + Config.GAME_ACTIVITY.defValue());
                startActivity(new Intent().setClassName(LoginActivity.this, gameActivity));
                finish();
            }
        });
        LoginManager.INSTANCE.doLogin(LoginType.CHANNEL);
    }
}
