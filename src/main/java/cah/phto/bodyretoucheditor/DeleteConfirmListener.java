package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parentListener;

    DeleteConfirmListener(DeleteClickListener parentListener) {
        this.parentListener = parentListener;
    }

    /**
     * A file that delete() could not remove keeps the screen open. Returning to the gallery
     * triggers its rescan in onRestart.
     */
    public void onClick(DialogInterface dialog, int which) {
        File storagePath = new File(parentListener.activity.imagePath);
        if (!storagePath.delete()) {
            Toast.makeText(parentListener.activity.getApplicationContext(), "Image not deleted", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(parentListener.activity.getApplicationContext(), "Image Deleted", Toast.LENGTH_SHORT).show();
        parentListener.activity.finish();
    }
}
