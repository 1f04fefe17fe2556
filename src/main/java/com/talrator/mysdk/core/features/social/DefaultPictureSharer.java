/*
 * Shares a picture with a text: a chooser for ACTION_SEND, started from the activity in the
 * foreground. A bitmap is first stored in the device's pictures, which gives it a URI that other
 * apps can read.
 */
package com.talrator.mysdk.core.features.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrator.mysdk.core.app.ForegroundActivityHolder;

public class DefaultPictureSharer {

    public void sharePicture(Uri imageUri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_STREAM, imageUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ForegroundActivityHolder.INSTANCE.getActivity().startActivity(Intent.createChooser(intent, null));
    }

    public void sharePicture(Bitmap image, String text) {
        Activity activity = ForegroundActivityHolder.INSTANCE.getActivity();
        String imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image, "share", text);
        sharePicture(Uri.parse(imageUri), text);
    }
}
