/*
 * Drives a two-page agreement flow from one checkbox. Checking it on page 0 sets the privacy flag
 * and on page 1 sets the user-agreement flag; both flags live on the shared activity. Once both
 * are set it saves the status and opens the main activity, otherwise it shows the page still
 * unaccepted. For example, checking on page 0 first shows the user agreement, and checking there
 * then saves and proceeds.
 */
package unnamed;

import android.widget.CompoundButton;

import com.ralsadex.eshow.AgreementActivity;

public class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AgreementActivity activity;

    public AgreementCheckListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored, so a flag once set is never cleared here.
        if (!isChecked) {
            return;
        }
        // Ignore if already checked for current page
        if ((activity.currentPage == 0 && activity.privacyChecked)
                || (activity.currentPage == 1 && activity.userAgreementChecked)) {
            return;
        }

        if (activity.currentPage == 0) {
            activity.privacyChecked = true;
            // If both agreements are now accepted, save and proceed
            if (activity.userAgreementChecked) {
                activity.saveAgreementStatus();
                activity.openMainActivity();
            } else {
                activity.showUserAgreement();
            }
        } else if (activity.currentPage == 1) {
            activity.userAgreementChecked = true;
            if (activity.privacyChecked) {
                activity.saveAgreementStatus();
                activity.openMainActivity();
            } else {
                activity.showPrivacyAgreement();
            }
        }
    }
}
