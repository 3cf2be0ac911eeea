/*
 * Checkbox listener for the body-part editor that writes the box's state through
 * setBooleanPreference, using a key given when it is built.
 */
package cah.phto.bodyretoucheditor;

import android.widget.CompoundButton;

class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BodyPartEditActivity activity;
    final String prefKey;

    PreferenceCheckListener(BodyPartEditActivity activity, String prefKey) {
        this.activity = activity;
        this.prefKey = prefKey;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
        if (checkbox.isChecked()) {
            // The third argument is the key with "key" appended; for example, prefKey "abc" is
            // passed as "abc" and "abckey".
            this.activity.setBooleanPreference(true, this.prefKey, this.prefKey + "key");
        } else {
            this.activity.setBooleanPreference(false, this.prefKey, this.prefKey + "key");
        }
    }
}
