package cah.phto.bodyretoucheditor;

import android.view.View;

/**
 * waistSize choice. Sets waistSize and clears the other five flags, keeping exactly one mode set
 * before openEditor().
 */
class WaistClickListener implements View.OnClickListener {
    final ChooseOptionActivity activity;

    WaistClickListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tallShortFlag = Boolean.valueOf(false);
        this.activity.fatSlimFlag = Boolean.valueOf(false);
        ChooseOptionActivity.hipsSize = Boolean.valueOf(false);
        ChooseOptionActivity.waistSize = true;
        ChooseOptionActivity.bodyEnhance = Boolean.valueOf(false);
        ChooseOptionActivity.refineBody = Boolean.valueOf(false);
        this.activity.openEditor();
    }
}
