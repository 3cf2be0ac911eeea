package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for androidx.appcompat's AlertDialog (an AAR not served here): the platform AlertDialog,
 * with the Builder members under the names the app calls them.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        // The message.
        public Builder a(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        // The title.
        public Builder b(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        // The content view.
        public Builder b(View view) {
            dialog.setView(view);
            return this;
        }

        // The positive button.
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        // The negative button.
        public Builder b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        // create()
        public AlertDialog a() {
            return dialog;
        }

        // show()
        public AlertDialog c() {
            dialog.show();
            return dialog;
        }
    }
}
