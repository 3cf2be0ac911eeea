/*
 * Routes the gallery's on-screen back button to onBackPressed, which finishes MyPhotosActivity.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class GalleryBackListener implements View.OnClickListener {
    final MyPhotosActivity activity;

    GalleryBackListener(MyPhotosActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
