/*
 * Stand-in for the game engine's activity (the engine itself is not rebuilt): a plain activity
 * that the SDK opens once login ends and that a push notification opens.
 */
package com.beldevo.activity;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
