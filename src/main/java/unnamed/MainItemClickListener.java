package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ralsadex.eshow.R;

/**
 * Enter on a folder of mainList: its row is marked, subList shows the folder's pictures and takes
 * the focus (showHttpFlag 2; Back gives it back to mainList).
 */
public class MainItemClickListener implements AdapterView.OnItemClickListener {
    public final PictureLayout host;

    public MainItemClickListener(PictureLayout host) {
        this.host = host;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PictureLayout.select_http_list = position;
        // A new adapter on every click, built from the group at the clicked position of pageData.
        host.subAdapter = new ContentListAdapter(host.context, host.pageData.getDataGroup(position),
                PictureLayout.screenWidth, PictureLayout.screenHeight);
        host.subList.setAdapter(host.subAdapter);
        view.setBackgroundResource(R.drawable.picker_play_on);
        // Made focusable first, since requestFocus does nothing on a view that is not focusable.
        host.subList.setFocusable(true);
        host.subList.requestFocus();
        host.subList.setSelection(0);
        // mainList cannot take the focus back until it is made focusable again.
        host.mainList.setFocusable(false);
        PictureLayout.showHttpFlag = 2;
    }
}
