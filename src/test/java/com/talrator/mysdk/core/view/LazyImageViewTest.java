/*
 * Checks that LazyImageView, hosted in a built UnityPlayerActivity, loads a PNG from the local
 * backend's images path and that the drawable keeps the served file's 40 by 30 size.
 */
package com.talrator.mysdk.core.view;

import static org.junit.Assert.assertEquals;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LazyImageViewTest extends SdkTestSupport {

    @Test
    public void showsTheServedImageAtItsSize() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        LazyImageView view = new LazyImageView(game, new URL(backend.getBaseUrl() + "images/banner.png"));
        // The image loads asynchronously, so the test polls until a drawable is set.
        waitFor(() -> view.getDrawable() != null);
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
        assertEquals(30, view.getDrawable().getIntrinsicHeight());
    }
}
