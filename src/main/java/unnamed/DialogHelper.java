/*
 * Builds and shows the app's modal dialogs: message, confirm and text-input dialogs per instance,
 * plus one shared progress dialog and timeout timer held in static fields. Each show method
 * inflates a layout into a new Dialog stored in the dialog field, wires the OK and Cancel buttons
 * and a Menu-key handler that dismisses, shows the dialog, and only then sets its window size.
 * Callers can set confirmListener or inputListener at any time before OK is pressed, since the
 * click handler reads the field at that moment. showProgress and startTimeout are used as a pair
 * with cancelProgress, which ends both.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsadex.eshow.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {
  /**
   * Static, so one reference is shared by all callers; each showProgress call replaces it, and
   * cancelProgress dismisses only the dialog stored last.
   */
  public static ProgressDialog progressDialog = null;
  
  /**
   * Set by startTimeout and cancelled by cancelProgress; like progressDialog it holds only the
   * most recent timer.
   */
  public static Timer timeoutTimer;
  
  public AlertDialog alertDialog;
  
  public Context context;
  
  public ConfirmListener confirmListener;
  
  public Cancellable cancelListener;
  
  public Dialog dialog;
  
  public Dismissible dismissListener;
  
  public InputListener inputListener;
  
  public EditText inputField;
  
  public String inputText;
  
  public TextView messageView;
  
  public SelectListener selectListener;
  
  public DialogHelper(Context context) {
    this.context = context;
  }
  
  /**
   * Either part may never have been created, so each is null-checked. Neither field is cleared
   * afterwards.
   */
  public static void cancelProgress() {
    if (progressDialog != null)
      progressDialog.dismiss(); 
    if (timeoutTimer != null)
      timeoutTimer.cancel(); 
  }
  
  public void showMessage(int messageId, int width, int height) {
    // A new Dialog is built on every call and replaces this.dialog, so dismiss() reaches only the
    // latest dialog from this helper.
    this.dialog = new Dialog(this.context, R.style.Dialog);
    this.dialog.setContentView(R.layout.dialog_message);
    TextView textView = this.dialog.findViewById(R.id.dialog_text);
    Button okButton = this.dialog.findViewById(R.id.dialog_ok);
    Button cancelButton = this.dialog.findViewById(R.id.dialog_cancel);
    // Software layer rendering for the text and both buttons is set in showMessage only; the other
    // dialogs keep the default layer type.
    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    okButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    cancelButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    // messageId is a string resource id, unlike showConfirm, which takes the text itself.
    textView.setText(messageId);
    okButton.setText(this.context.getResources().getString(android.R.string.ok));
    okButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            // The listener runs before dismiss, so it still sees the dialog open; with a null
            // listener OK simply closes the dialog like Cancel.
            if (DialogHelper.this.confirmListener != null)
              DialogHelper.this.confirmListener.onConfirm(); 
            DialogHelper.this.dialog.dismiss();
          }
        });
    cancelButton.setText(this.context.getResources().getString(android.R.string.cancel));
    cancelButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            DialogHelper.this.dialog.dismiss();
          }
        });
    // dismiss the dialog when the menu key is pressed
    this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
              dialogInterface.dismiss();
              handled = true;
            } 
            return handled;
          }
        });
    this.dialog.show();
    // Sized after show(), so the width and height apply to the window as shown; they are pixel
    // sizes or LayoutParams constants such as MATCH_PARENT.
    this.dialog.getWindow().setLayout(width, height);
    cancelButton.setFocusable(true);
    // Focus starts on Cancel, so a confirm key pressed straight away cancels rather than confirms.
    cancelButton.requestFocus();
    cancelButton.setFocusableInTouchMode(true);
  }
  
  public void showConfirm(String message, int width, int height) {
    this.dialog = new Dialog(this.context, R.style.Dialog);
    this.dialog.setContentView(R.layout.dialog_confirm);
    TextView textView = this.dialog.findViewById(R.id.dialog_text);
    Button okButton = this.dialog.findViewById(R.id.dialog_ok);
    Button cancelButton = this.dialog.findViewById(R.id.dialog_cancel);
    textView.setText(message);
    okButton.setText(this.context.getResources().getString(android.R.string.ok));
    okButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            if (DialogHelper.this.confirmListener != null)
              DialogHelper.this.confirmListener.onConfirm(); 
            DialogHelper.this.dialog.dismiss();
          }
        });
    cancelButton.setText(this.context.getResources().getString(android.R.string.cancel));
    cancelButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            DialogHelper.this.dialog.dismiss();
          }
        });
    // dismiss the dialog when the menu key is pressed
    this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
              dialogInterface.dismiss();
              handled = true;
            } 
            return handled;
          }
        });
    this.dialog.show();
    this.dialog.getWindow().setLayout(width, height);
    // As in showMessage, the default focus is Cancel.
    cancelButton.requestFocus();
  }
  
  public void showInput(String message, int width, int height, int inputMode) {
    // Uses the InputDialog style. messageView and inputField are kept in fields so the OK handler
    // and callers can reach them after this returns.
    this.dialog = new Dialog(this.context, R.style.InputDialog);
    this.dialog.setContentView(R.layout.dialog_input);
    this.messageView = this.dialog.findViewById(R.id.dialog_text);
    this.inputField = this.dialog.findViewById(R.id.dialog_input);
    Button okButton = this.dialog.findViewById(R.id.dialog_ok);
    Button cancelButton = this.dialog.findViewById(R.id.dialog_cancel);
    this.messageView.setText(message);
    // IME_ACTION_DONE gives the keyboard a Done action; no editor-action listener is set, so Done
    // does not trigger the OK handler.
    this.inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // 1: numeric password input, 2: plain numeric input
    if (inputMode == 1) {
      this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    } else if (inputMode == 2) {
      this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
    } 
    // Modes other than 1 and 2 skip both branches above and keep the input type from the layout.
    okButton.setText(this.context.getResources().getString(android.R.string.ok));
    okButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            // OK does not dismiss this dialog. The text, which may be empty, goes to
            // inputListener. The listener can check it and call dismiss() itself, so a rejected
            // entry leaves the dialog open for another try.
            String text = DialogHelper.this.inputField.getText().toString();
            if (DialogHelper.this.inputListener != null)
              DialogHelper.this.inputListener.onInput(text); 
          }
        });
    cancelButton.setText(this.context.getResources().getString(android.R.string.cancel));
    cancelButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            DialogHelper.this.dialog.dismiss();
          }
        });
    // dismiss the dialog when the menu key is pressed
    this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
              dialogInterface.dismiss();
              handled = true;
            } 
            return handled;
          }
        });
    this.dialog.show();
    this.dialog.getWindow().setLayout(width, height);
  }
  
  public void dismiss() {
    // Does nothing if no show method has been called on this instance yet.
    if (this.dialog != null)
      this.dialog.dismiss(); 
  }
  
  public static void showProgress(Context context, String message) {
    progressDialog = new ProgressDialog(context, R.style.ProgressDialog);
    progressDialog.setMessage(message);
    progressDialog.setIndeterminate(true);
    // With cancelable false, the Back key cannot close it, so cancelProgress is the way to end it.
    progressDialog.setCancelable(false);
    progressDialog.show();
    // getDimension returns pixels as a float; the cast truncates, e.g. 300.6 becomes 300.
    int width = (int)context.getResources().getDimension(R.dimen.progress_width);
    int height = (int)context.getResources().getDimension(R.dimen.progress_height);
    progressDialog.getWindow().setLayout(width, height);
  }
  
  public static void startTimeout(final Handler handler, final int what) {
    // A new Timer, with its own thread, is created on each call, and the field keeps only the
    // newest one.
    timeoutTimer = new Timer();
    timeoutTimer.schedule(new TimerTask() {
          public void run() {
            // Runs on the timer's thread; the Handler delivers the message on its own looper. The
            // task fires once, 20000 ms (20 s) after scheduling, unless cancelProgress cancels the
            // timer first.
            handler.sendEmptyMessage(what);
          }
        }, 20000L);
  }
  
  public static interface Cancellable {}
  
  public static interface ConfirmListener {
    /**
     * Called from the OK button of showMessage and showConfirm before the dialog closes.
     */
    void onConfirm();
  }
  
  public static interface Dismissible {}
  
  public static interface InputListener {
    /**
     * Receives the text from showInput's OK button exactly as typed.
     */
    void onInput(String text);
  }
  
  public static interface SelectListener {
    void onSelect(int position);
  }
}
