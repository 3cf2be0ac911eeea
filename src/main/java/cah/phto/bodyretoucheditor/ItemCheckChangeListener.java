/*
 * Checkbox listener on the tall/short screen that stores the box's current checked state through
 * the activity's saveCheckState.
 */
package cah.phto.bodyretoucheditor;

import android.widget.CompoundButton;

class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final TallShortActivity activity;

    ItemCheckChangeListener(TallShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
        // This reads checkbox.isChecked() instead of the isChecked argument; inside this callback
        // both hold the same value.
        if (checkbox.isChecked()) {
            this.activity.saveCheckState(true);
        } else {
            this.activity.saveCheckState(false);
        }
    }
}
