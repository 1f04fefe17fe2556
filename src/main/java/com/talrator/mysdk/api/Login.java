/*
 * Public login facade that delegates to the LoginManager singleton. A registered listener is
 * wrapped, so every state change reaches the game on the main activity's UI thread and not on
 * whatever thread LoginManager reports from. getLoginInfo returns the manager's current snapshot,
 * and doLogin starts a login of type CHANNEL.
 */
package com.talrator.mysdk.api;

import android.app.Activity;

import com.talrator.mysdk.api.login.LoginInfo;
import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.app.MainActivityExecutor;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.login.LoginType;

public final class Login {

    private Login() {

    }

    public static void registerLoginStateListener(final LoginStateListener loginStateListener) {
        // Only the wrapper is registered with the manager. Each change is posted through the
        // executor and runOnUiThread before the caller's listener is called with that state.
        LoginManager.INSTANCE.registerLoginStateListener(new LoginStateListener() {
            @Override
            public void onLoginStateChanged(final LoginState loginState) {
                MainActivityExecutor.INSTANCE.executeInMainActivity(new MainActivityExecutor.Task() {
                    @Override
                    public void execute(Activity activity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginStateListener.onLoginStateChanged(loginState);
                            }
                        });
                    }
                });

            }
        });
    }

    public static LoginInfo getLoginInfo() {
        return LoginManager.INSTANCE.getLoginInfo();
    }

    public static void doLogin() {
        LoginManager.INSTANCE.doLogin(LoginType.CHANNEL);
    }

}
