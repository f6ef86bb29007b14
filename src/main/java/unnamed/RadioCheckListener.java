/*
 * Handles a radio choice in a dialog. When the owner has a selectListener, it reports the index of
 * the matching button among the first count buttons, then dismisses the dialog even if no button
 * matched. Without a listener the choice is ignored and the dialog stays open.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final DialogHelper owner;
    public final RadioButton[] buttons;
    public final int count;
    public final RadioGroup group;

    public RadioCheckListener(DialogHelper owner, int count, RadioButton[] buttons, RadioGroup group) {
        this.owner = owner;
        this.count = count;
        this.buttons = buttons;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (owner.selectListener != null) {
            for (int i = 0; i < count; i++) {
                if (checkedId == buttons[i].getId()) {
                    // Checks the group stored at construction, not the group passed in as the
                    // parameter.
                    this.group.check(buttons[i].getId());
                    owner.selectListener.onSelect(i);
                    break;
                }
            }
            owner.dialog.dismiss();
        }

    }
}
