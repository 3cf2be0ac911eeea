/*
 * Click handler for the enhance option: it sets the six mode flags so that only bodyEnhance is
 * true, then calls openEditor.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class EnhanceClickListener implements View.OnClickListener {
    final ChooseOptionActivity activity;

    EnhanceClickListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Two flags live on the activity instance and four are static, and all six are written on
        // every click so no earlier choice is left set.
        this.activity.tallShortFlag = Boolean.valueOf(false);
        this.activity.fatSlimFlag = Boolean.valueOf(false);
        ChooseOptionActivity.hipsSize = Boolean.valueOf(false);
        ChooseOptionActivity.waistSize = Boolean.valueOf(false);
        ChooseOptionActivity.bodyEnhance = true;
        ChooseOptionActivity.refineBody = Boolean.valueOf(false);
        this.activity.openEditor();
    }
}
