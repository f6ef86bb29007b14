/*
 * Turns a radio group's check change into an index for the owner's selectListener, then dismisses
 * the owner's dialog. Only the first count buttons are searched. With no selectListener set, the
 * change is ignored and the dialog stays open.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioChoiceListener
        implements RadioGroup.OnCheckedChangeListener {

    public final DialogHelper owner;
    public final int count;
    public final RadioButton[] buttons;
    public final RadioGroup group;

    public RadioChoiceListener(DialogHelper owner, int count, RadioButton[] rb, RadioGroup rg) {
        this.owner = owner;
        this.count = count;
        this.buttons = rb;
        this.group = rg;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resourceId) {

        if (this.owner.selectListener != null) {
            for (int index = 0; index < this.count; ++index) {
                if (resourceId == this.buttons[index].getId()) {
                    this.group.check(this.buttons[index].getId());
                    this.owner.selectListener.onSelect(index);
                    break;
                }
            }

            this.owner.dialog.dismiss();
        }

    }

}
