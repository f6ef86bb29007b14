package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Enter on a picture of subList: backgroundView shows it over the lists (showHttpFlag 3) until
 * Back.
 */
public class SubItemClickListener implements AdapterView.OnItemClickListener {
    public final PictureLayout host;

    public SubItemClickListener(PictureLayout host) {
        this.host = host;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The address is read from the sub adapter's data at the clicked position.
        String address = host.subAdapter.data.getAddress(position);
        AppLog.logInfo("ESHOW", "PictureLayout shows " + address);
        host.selectedIndex = position;
        // The page is loaded before backgroundView is added, and showHttpFlag becomes 3 only after
        // both.
        host.backgroundView.loadUrl(address);
        host.addView(host.backgroundView);
        PictureLayout.showHttpFlag = 3;
    }
}
