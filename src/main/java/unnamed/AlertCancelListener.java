/*
 * Dialog button click listener whose constructor keeps no reference to its argument and whose
 * click handler runs no code.
 */
package unnamed;

import android.content.DialogInterface;

public class AlertCancelListener implements DialogInterface.OnClickListener {

	public AlertCancelListener(DialogHelper listener) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
