/*
 * Handles the confirm button of a DialogHelper input dialog. For the camera-code dialog it takes
 * the text after "ID:" and sends it as message 1007 to the owning controller's main handler. When
 * the text has no "ID:", it shows a short error toast instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.ralsadex.eshow.R;

public class AlertConfirmListener implements DialogInterface.OnClickListener {
    public final DialogHelper dialog;

    public AlertConfirmListener(DialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.dialog.dismissListener != null) {
            String text = this.dialog.inputField.getText().toString();
            DialogHelper.Dismissible listener = this.dialog.dismissListener;
            // The listener must be a ShowController.DialogArgs; any other Dismissible type throws
            // ClassCastException here.
            ShowController.DialogArgs args = (ShowController.DialogArgs) listener;
            if (args.dialogId == R.string.camera_code_title) {
                // Example: "CAM ID:4711" splits into ["CAM ", "4711"], so "4711" is sent; text
                // without "ID:" gives one part and leads to the toast.
                String[] parts = text.split("ID:");
                if (parts.length > 1) {
                    Message message = args.outer.mainHandler.obtainMessage();
                    message.what = 1007;
                    message.obj = parts[1];
                    message.sendToTarget();
                } else {
                    Toast toast = Toast.makeText(args.outer.context, "扫描有误", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }

    }
}
