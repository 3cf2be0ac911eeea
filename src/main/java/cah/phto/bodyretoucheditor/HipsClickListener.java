/*
 * Click handler for the hips option: it sets the static hipsSize flag, clears the other five mode
 * flags, then calls openEditor.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class HipsClickListener implements View.OnClickListener {
    final ChooseOptionActivity activity;

    HipsClickListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tallShortFlag = Boolean.valueOf(false);
        this.activity.fatSlimFlag = Boolean.valueOf(false);
        ChooseOptionActivity.hipsSize = true;
        ChooseOptionActivity.waistSize = Boolean.valueOf(false);
        ChooseOptionActivity.bodyEnhance = Boolean.valueOf(false);
        ChooseOptionActivity.refineBody = Boolean.valueOf(false);
        // The editor opens only after every flag is written, so exactly one of the six is true at
        // that point.
        this.activity.openEditor();
    }
}
