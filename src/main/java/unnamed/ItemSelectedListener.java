/*
 * Keeps chooseList's selected position in a shared static and, on each move, rebuilds the video
 * list beside it for that folder. ItemClickListener calls it too, so Enter shows the same folder.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * chooseList's selection: the video list beside it shows the selected folder's videos.
 */
public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ChoosePlayLayout host;

    public ItemSelectedListener(ChoosePlayLayout host) {
        this.host = host;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ChoosePlayLayout.selection_list = position;
        // A new adapter is built on each move rather than the old one being updated.
        host.playAdapter = new ContentListAdapter(host.context, host.addressData.getVideoGroup(position),
                ChoosePlayLayout.screenWidth, ChoosePlayLayout.screenHeight);
        host.playList.setAdapter(host.playAdapter);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
