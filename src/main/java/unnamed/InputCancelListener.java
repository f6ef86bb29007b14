package unnamed;

import android.view.View;

/**
 * The cancel button of an input dialog: closes it.
 */
public class InputCancelListener implements View.OnClickListener {
    public DialogHelper helper;

    public InputCancelListener(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        // helper.dialog is read at click time, so whichever dialog it then holds is dismissed.
        helper.dialog.dismiss();
    }
}
