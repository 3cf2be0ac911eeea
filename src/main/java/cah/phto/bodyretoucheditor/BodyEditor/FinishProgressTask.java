/*
 * Run through the handler after PrepareOverlayTask's initMesh; it hides the loading layout, clears
 * the loading flag, then calls setupViews on the editor.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.view.View;

class FinishProgressTask implements Runnable {
    final PrepareOverlayTask owner;

    FinishProgressTask(PrepareOverlayTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editor.activity.loadingLayout.setVisibility(View.GONE);
        owner.editor.activity.loading = false;
        owner.editor.setupViews();
    }
}
