package unnamed;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.ralsadex.eshow.EShowActivity;

import java.lang.reflect.Field;

/**
 * 手动注册
 */
public class ManualRegisterListener implements DialogInterface.OnClickListener {
    public final EShowActivity activity;

    public ManualRegisterListener(EShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String terminal = EShowActivity.cameraCodeInput.getText().toString();

        // The typed code is saved whether or not the service is bound, and always before any
        // register() attempt.
        EshowSystemStore.setTerminal(activity, terminal);
        if (EShowActivity.remoteService != null) {
            try {
                AppLog.logInfo("ESHOW", "------------------开机第一次手动注册----------------");
                EShowActivity.remoteService.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            AppLog.logInfo("ESHOW", "------------------mService = null----------------");
        }

        try {
            // mShowing is looked up only on the dialog's direct superclass and set back to true,
            // so dismiss closes the dialog; any reflection or dismiss failure is silently
            // swallowed.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
