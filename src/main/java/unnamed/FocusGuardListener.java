/*
 * While the static HotelEditView.editing flag is set, any view gaining focus hands it back to the
 * owner's hotelNameEdit.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public class FocusGuardListener implements View.OnFocusChangeListener{
    public final HotelEditView owner;

    public FocusGuardListener(HotelEditView owner) {
            this.owner = owner;
            }

    public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus && HotelEditView.editing) {
            this.owner.hotelNameEdit.requestFocus();
            EditText et = this.owner.hotelNameEdit;
            // Selecting at length() puts the cursor after the last character, so typing continues
            // at the end of the text.
            et.setSelection(et.length());
            }

            }
            }
