/*
 * Click handler for the tall/short option: it sets tallShortFlag, clears the other five mode
 * flags, and then opens the editor.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class TallShortClickListener implements View.OnClickListener {
    final ChooseOptionActivity activity;

    TallShortClickListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tallShortFlag = true;
        this.activity.fatSlimFlag = Boolean.valueOf(false);
        ChooseOptionActivity.hipsSize = Boolean.valueOf(false);
        ChooseOptionActivity.waistSize = Boolean.valueOf(false);
        ChooseOptionActivity.bodyEnhance = Boolean.valueOf(false);
        ChooseOptionActivity.refineBody = Boolean.valueOf(false);
        // openEditor runs only after every flag is written, so exactly one of the six is true.
        this.activity.openEditor();
    }
}
