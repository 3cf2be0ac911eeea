/*
 * Switch handler that passes the new checked state to the activity's saveCheckItem each time it
 * changes; buttonView.isChecked() equals isChecked here.
 */
package cah.phto.bodyretoucheditor;

import android.widget.CompoundButton;

/**
 * Listener for handling toggle switch state changes
 */
class FatSlimToggleListener implements CompoundButton.OnCheckedChangeListener
{
    private final FatSlimActivity activity;

    FatSlimToggleListener(FatSlimActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        activity.saveCheckItem(buttonView.isChecked());
    }
}
