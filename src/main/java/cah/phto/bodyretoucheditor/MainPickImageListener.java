/*
 * Click handler that opens a chooser for picking an image, first requesting write-storage
 * permission on Android 6.0 and later if it has not been granted.
 */
package cah.phto.bodyretoucheditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

class MainPickImageListener implements View.OnClickListener
{
    private final MainActivity activity;

    MainPickImageListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent gallery;
        // Runtime permissions exist only from API 23; on older versions the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // When permission is missing only the request is made and no picker opens on this
                // click; the request and the pick both use code 101 for the activity's callbacks.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else
            {
                gallery = new Intent();
                gallery.setType("image/*");
                gallery.setAction(Intent.ACTION_PICK);
                activity.startActivityForResult(Intent.createChooser(gallery, "Select picture using"), 101);
            }
        } else
        {
            gallery = new Intent();
            gallery.setType("image/*");
            gallery.setAction(Intent.ACTION_PICK);
            activity.startActivityForResult(Intent.createChooser(gallery, "Select picture using"), 101);
        }
    }
}
