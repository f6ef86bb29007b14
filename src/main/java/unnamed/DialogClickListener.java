package unnamed;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

	public DialogClickListener(DialogHelper listener) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
