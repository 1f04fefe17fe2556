/*
 * An ImageView that starts a GET request for its image as soon as it is built. When the response
 * arrives, it decodes the response body bytes into a Drawable and shows it.
 */
package com.talrator.mysdk.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talrator.mysdk.core.net.HttpCaller;
import com.talrator.mysdk.core.net.HttpResponse;

import java.io.ByteArrayInputStream;
import java.net.URL;

public class LazyImageView extends ImageView {

    public LazyImageView(Context context, URL imageURL) {
        super(context);
        // The request starts during construction, so the image appears only when the response
        // comes back.
        fetchDrawable(imageURL);
    }

    private void fetchDrawable(URL imageURL) {
        new HttpCaller.Builder(imageURL)
                .withRequestMethod(HttpCaller.RequestMethod.GET)
                .withHttpResponseListener(new HttpCaller.HttpResponseListener() {
                    @Override
                    public void onHttpResponse(HttpResponse response) {

                        // The body's bytes, as received, are decoded as an image; "src"
                        // is only the source name given to the decoder.
                        Drawable drawable = Drawable.createFromStream(
                                new ByteArrayInputStream(
                                        response.getResponseBody()
                                ),
                                "src"
                        );

                        setImageDrawable(drawable);

                    }
                })
                .build()
                .makeRequest();
    }
}
