/*
 * Click handler for the refine option: it sets refineBody, clears the other five mode flags, and
 * then calls openEditor.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class RefineClickListener implements View.OnClickListener {
    final ChooseOptionActivity activity;

    RefineClickListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tallShortFlag = Boolean.valueOf(false);
        this.activity.fatSlimFlag = Boolean.valueOf(false);
        ChooseOptionActivity.hipsSize = Boolean.valueOf(false);
        ChooseOptionActivity.waistSize = Boolean.valueOf(false);
        ChooseOptionActivity.bodyEnhance = Boolean.valueOf(false);
        ChooseOptionActivity.refineBody = true;
        // The flags are written before the editor opens, so exactly one mode is true when
        // openEditor runs.
        this.activity.openEditor();
    }
}
