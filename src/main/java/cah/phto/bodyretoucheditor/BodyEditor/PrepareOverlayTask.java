/*
 * Calls initMesh on the editor, then posts FinishProgressTask to the given handler, so view setup
 * runs on that handler's thread after the mesh is ready.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.os.Handler;

class PrepareOverlayTask implements Runnable {
    final MeshWarpEditor editor;
    final Handler handler;

    PrepareOverlayTask(MeshWarpEditor editor, Handler handler) {
        this.editor = editor;
        this.handler = handler;
    }

    @Override
    public void run() {
        editor.initMesh();
        handler.post(new FinishProgressTask(this));
    }
}
