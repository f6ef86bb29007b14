/*
 * Feeds an AddressGroup's entries to a list as text rows, showing each entry's "name" value. Rows
 * are inflated once and then recycled: the TextView is stored as the row's tag so later calls
 * reuse it. Its size and text size are fixed at inflation from the width and height passed to the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.eshow.R;

public class ContentListAdapter extends BaseAdapter {
 	public Context context = null;
 	public LayoutInflater inflater = null;
 	public AddressData.AddressGroup data = null;
	public FrameLayout.LayoutParams itemParams = null;
 	public int width = 0, height = 0;

	public ContentListAdapter(Context context, AddressData.AddressGroup data, int width, int height) {
  		this.context = context;
  		inflater = LayoutInflater.from(this.context);
  		this.data = data;
        this.width = width;
        this.height = height;
 	}

	@Override
 	public Object getItem(int position) {
 		return null;
 	}

	@Override
 	public long getItemId(int position) {
 		return position;
 	}

	@Override
 	public int getCount() {
  		// The count comes from data.getCount() rather than contents.size(), so getView guards the
  		// index separately.
  		return data.getCount();
 	}

	@Override
 	public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.logInfo("ESHOW","contentlistadapter getView");
  		TextView holder = null;

 		if (convertView == null) {
  			convertView = inflater.inflate(R.layout.content_list_item, null);
  			holder = convertView.findViewById(R.id.content_list_text);

	  		// Scale the item to the screen size, based on a 1366x768 reference layout
	  		if (width > height) {
	  			itemParams = new FrameLayout.LayoutParams(width*700/1366, height*60/768);
	 			itemParams.setMargins(width*10/1366, height*25/768, height*10/768, height*10/768);
	  			holder.setLayoutParams(itemParams);
	  			holder.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.demand_list_text));
	  		}
	  		else {
	  			// Portrait swaps the reference axes, so a 1080x1920 screen gives an 801x64 px
	  			// item.
	  			itemParams = new FrameLayout.LayoutParams(width*570/768, height*46/1366);
	 			itemParams.setMargins(width*10/768, height*25/1366, height*10/1366, height*10/1366);
	  			holder.setLayoutParams(itemParams);
	  			holder.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.float_manage_list_top));
	  		}

	  		// Layout params are applied only here, so a recycled row keeps the sizes it got when
	  		// it was first inflated.
	  		convertView.setTag(holder);
	 	} else {
	  		holder = (TextView) convertView.getTag();
	 	}

	 	// A position past the end of contents shows no text instead of throwing.
	 	holder.setText(position < data.contents.size() ? data.contents.get(position).get("name") : null);
  		return convertView;
 	}

}
