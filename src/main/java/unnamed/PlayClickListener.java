package unnamed;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Enter on a video of playList: it plays over the lists (showState 3) until it ends (message 12)
 * or fails (101), which close it as Back does. An entry whose address is an XML file is a play
 * list on demand: the activity fetches it and the player plays it (message 15).
 */
public class PlayClickListener implements AdapterView.OnItemClickListener {
    public final ChoosePlayLayout host;

    public PlayClickListener(ChoosePlayLayout host) {
        this.host = host;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes playAdapter.data directly.
        String address = host.playAdapter.data.getAddress(position);
        // Set in both branches, for play lists as well as videos.
        host.selectedIndex = position;
        // Compared in lower case, so .XML and .Xml also count as play lists.
        if (address.toLowerCase().endsWith(".xml")) {
            AddressData.getInstance().playListUrl = address;
            // Both are set before message 15 goes out, so they are in place when it is handled.
            AddressData.getInstance().busy = true;
            host.chooseListener.sendEmptyMessage(15);
            return;
        }
        // Each click builds a new overlay; the field then holds only the newest one.
        host.overlay = new VideoTextureView(host.context, host.chooseListener);
        host.overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        host.overlay.setOnCompletionListener(() -> host.chooseListener.sendEmptyMessage(12));
        host.overlay.setOnErrorListener((player, what, extra) -> host.chooseListener.sendEmptyMessage(101));
        // Added last, so it is drawn over the lists.
        host.addView(host.overlay);
        // Set before the video is given, so showState is already 3 when completion or error is
        // posted.
        ChoosePlayLayout.showState = 3;
        host.overlay.setVideoURI(Uri.parse(address));
    }
}
