/*
 * Stand-in for androidx.multidex.MultiDexApplication, which no registry here serves. On the API
 * levels this project runs on, the platform loads every dex file itself, so the class is a plain
 * Application.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
