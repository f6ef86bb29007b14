package unnamed;

import android.view.View;

/**
 * The gold price editor's title is where focus rests; while editing, focus goes on to the first
 * title field.
 */
public class FocusChangeHandler implements View.OnFocusChangeListener {
    public final GoldPriceView owner;

    public FocusChangeHandler(GoldPriceView owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The editing flag is static, not a field of owner. When titleEdits is empty, focus stays
        // where it is.
        if (hasFocus && GoldPriceView.editing && !owner.titleEdits.isEmpty()) {
            owner.titleEdits.get(0).requestFocus();
        }
    }
}
