/*
 * Opens MyPhotosActivity. On Android 6.0 and later, it first needs the external-storage write
 * permission at run time.
 */
package cah.phto.bodyretoucheditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

class MyPhotosClickListener implements View.OnClickListener {
    final MainActivity activity;

    MyPhotosClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Below Android 6.0, permissions are granted at install, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // While it is not granted, this tap only requests it, with
                // request code 102, and does not open the screen.
                this.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                return;
            }
            this.activity.startActivity(new Intent(this.activity, MyPhotosActivity.class));
            return;
        }
        this.activity.startActivity(new Intent(this.activity, MyPhotosActivity.class));
    }
}
