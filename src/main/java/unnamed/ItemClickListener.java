package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.eshow.R;

/**
 * Enter on a folder of chooseList: the folder's row is marked and its video list takes the focus
 * (showState 2; Back gives it back to chooseList).
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ChoosePlayLayout host;

    public ItemClickListener(ChoosePlayLayout host) {
        this.host = host;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reuses the selection logic, so the video list shows the clicked folder even without a
        // preceding selection event.
        new ItemSelectedListener(host).onItemSelected(parent, view, position, id);
        view.setBackgroundResource(R.drawable.picker_play_on);
        host.playList.setFocusable(true);
        host.playList.requestFocus();
        host.playList.setSelection(0);
        // chooseList stops taking focus until Back restores it.
        host.chooseList.setFocusable(false);
        ChoosePlayLayout.showState = 2;
    }
}
