/*
 * Shares the image at the preview activity's imagePath through the system chooser, sending the
 * file as a stream, the app name as subject and a store link for this package as text.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class PhotoShareClickListener implements View.OnClickListener {

    final PhotoPreviewActivity activity;

    PhotoShareClickListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {


        String shareBody = activity.getResources().getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);


        // A file: URI built straight from the stored path.
        Uri path = Uri.fromFile(new File(activity.imagePath));

        // The wildcard type lets any app that takes images offer itself.
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_TEXT, "I changed my body shape using this app :http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, path);
        activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
