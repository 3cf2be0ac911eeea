/*
 * Runnable that calls the body-part editor's initViews, so the view setup can be posted to a
 * Handler and run later.
 */
package cah.phto.bodyretoucheditor;

class BodyPartRefreshRunnable implements Runnable {
    final BodyPartEditActivity editActivity;

    BodyPartRefreshRunnable(BodyPartEditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void run() {
        this.editActivity.initViews();
    }
}
