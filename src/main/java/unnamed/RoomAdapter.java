/*
 * Shows a list of room maps, keyed by KEYS, as rows of equal-width edit fields. Edits are written
 * straight back into the same maps, so getItems returns the edited data.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hotel's room rows: name, English name and price, each an edit field whose text goes back
 * into the row's map.
 */
public class RoomAdapter extends BaseAdapter {
    /**
     * The order of KEYS is the order of the fields in each row.
     */
    public static final String[] KEYS = {"housename", "enhousename", "price"};
    public Context context;
    public ArrayList<HashMap<String, String>> items;

    public RoomAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList<HashMap<String, String>> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is built on each call and convertView is not reused, so each field carries
        // only the watcher added below for its own position.
        LinearLayout row = new LinearLayout(context);
        for (final String key : KEYS) {
            EditText edit = new EditText(context);
            // The text is set before the watcher is added, so filling the field does not write
            // back. A missing key gives null, which an EditText shows as empty.
            edit.setText(items.get(position).get(key));
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The final position and key tie the field to one map entry. For example,
                    // typing in the third field of row 2 stores the text in items.get(2) under
                    // "price".
                    items.get(position).put(key, s.toString());
                }
            });
            // Width 0 with weight 1 gives each of the three fields a third of the row.
            row.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
