/*
 * Click handler for the fat/slim option: it sets fatSlimFlag, clears the other five mode flags,
 * and then opens the editor.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class FatSlimClickListener implements View.OnClickListener {
    final ChooseOptionActivity activity;

    FatSlimClickListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tallShortFlag = Boolean.valueOf(false);
        this.activity.fatSlimFlag = true;
        ChooseOptionActivity.hipsSize = Boolean.valueOf(false);
        ChooseOptionActivity.waistSize = Boolean.valueOf(false);
        ChooseOptionActivity.bodyEnhance = Boolean.valueOf(false);
        ChooseOptionActivity.refineBody = Boolean.valueOf(false);
        // openEditor is called last, so all six flags already hold this choice when it runs.
        this.activity.openEditor();
    }
}
