/*
 * Checks the text typed into a password dialog when its confirm button is clicked. The stored
 * password is read from the system content provider on each click and compared first. After that,
 * several fixed codes are tried in turn; each dismisses the dialog, and some send a code through
 * the helper's cancel listener. One code toggles a stored tcl_debug flag, and any other input
 * shows a wrong-password toast and keeps the dialog open.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsadex.eshow.R;

public class PasswordConfirmListener implements View.OnClickListener{
    public final DialogHelper helper;
    public final EditText input;

    public PasswordConfirmListener(DialogHelper helper, EditText input) {
        this.helper = helper;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Cursor cursor = helper.context.getContentResolver().query(
                Uri.parse("content://com.ralsadex.eshow.data/system"), null,
                "name=?", new String[] { "password" }, null);
        // Only the first matching row is read; with no row, helper.inputText keeps whatever it
        // held before.
        if (cursor.moveToNext()) {
            helper.inputText = cursor.getString(cursor.getColumnIndex("value"));
        }
        cursor.close();
        if (input.getText().toString().equals(helper.inputText)) {

            // The cancel listener is cast to ShowController.ToastMessageSender, so any other
            // implementation throws ClassCastException here.
            if (helper.cancelListener != null) {
                ((ShowController.ToastMessageSender) helper.cancelListener).onCancel(1003);
            }
            helper.dialog.dismiss();

        } else if (input.getText().toString().equals("825")){
            if (helper.cancelListener != null) {
                ((ShowController.ToastMessageSender) helper.cancelListener).onCancel(1011);
            }
            helper.dialog.dismiss();
        } else if (input.getText().toString().equals("5707")){
            helper.dialog.dismiss();
        }
        else if ("774".equals(input.getText().toString())) {
            if (helper.cancelListener != null) {
                ((ShowController.ToastMessageSender) helper.cancelListener)
                        .onCancel(R.string.toast_repeat);
            }
            helper.dialog.dismiss();
        } else if ("1944".equals(input.getText().toString())) {
            // switch the state of tclDebug
            Context context = helper.context;
            // The new value is the inverse of the current one and is written as "1" or "0".
            boolean isEnabled = !EshowSystemStore.isTclDebug(context);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.ralsadex.eshow.data/system");
            ContentValues values = LogUtil.contentValuesOf("name", "tcl_debug");
            values.put("value", isEnabled ? "1" : "0");
            Cursor c = resolver.query(uri, null, "name=?", new String[]{"tcl_debug"}, null);
            // Inserts when the query gives no cursor or no rows and otherwise updates the
            // tcl_debug row, so the first toggle creates the row and later toggles overwrite it.
            if (c == null || c.getCount() <= 0) {
                resolver.insert(uri, values);
            } else {
                resolver.update(uri, values, "name=?", new String[]{"tcl_debug"});
            }
            if (c != null) {
                c.close();
            }
            helper.dialog.dismiss();
        } else {
            LogUtil.showToast(helper.context, R.string.toast_wrong_password, helper.context,
                    Toast.LENGTH_SHORT);
            // Clearing the field and refocusing it lets the user retype without reopening the
            // dialog.
            input.setText(null);
            input.requestFocus();// 获取焦点
        }
    }
}
