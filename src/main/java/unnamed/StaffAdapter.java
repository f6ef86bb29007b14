/*
 * Shows each map of a list as a row of three EditText fields for the position, staffname and tel
 * keys, and writes each edit back into the same map, so the caller's list holds the edited values.
 * getView reuses rows through a ViewHolder kept as the view tag, sets the field texts, then adds
 * watchers that capture the bound position. Each watcher writes only while holder.position still
 * equals its captured position, so a recycled row updates only the map it currently shows. Row
 * index 2 takes numeric input in all three fields.
 */
package unnamed;

import com.ralsadex.eshow.R;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffAdapter extends BaseAdapter{
	public LayoutInflater inflater;
	
	/**
	 * Held by reference, not copied, so edits write straight into the caller's maps.
	 */
	public ArrayList<HashMap<String, String>> items;
	public StaffAdapter(Context context,ArrayList<HashMap<String, String>> list){
		inflater = LayoutInflater.from(context);
		items=list;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, for every position, so rows must be read from
		// items directly.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;		
		// A new row inflates the layout and keeps its three fields in a holder; a recycled row
		// gets the holder back from its tag.
		if (convertView == null) {			
			holder=new ViewHolder();		
			convertView = inflater.inflate(R.layout.staff_list_view,null);
			holder.positionInput = convertView.findViewById(R.id.et_position);
			holder.nameInput = convertView.findViewById(R.id.et_staff_name);
			holder.telInput=convertView.findViewById(R.id.et_tel);
		    convertView.setTag(holder);		
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}	
		 // Input types are set on every bind because a recycled row may have shown index 2 before.
		 if(position==2){
			 holder.positionInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			 holder.nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			 holder.telInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		 } else {
			 holder.positionInput.setInputType(InputType.TYPE_CLASS_TEXT);
			 holder.nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
			 holder.telInput.setInputType(InputType.TYPE_CLASS_TEXT);
		 }
		// A reused row's earlier watchers see the new position and write nothing.
		holder.position = position;
		// position is read with toString, so a missing key throws; tel is joined to an empty
		// string, so a missing key shows the text null.
		holder.positionInput.setText(items.get(position).get("position").toString());
		holder.nameInput.setText(items.get(position).get("staffname"));
		holder.telInput.setText(""+items.get(position).get("tel"));
		// A field is enabled when it takes focus.
		holder.positionInput.setOnFocusChangeListener(new FocusEnabler());
		holder.nameInput.setOnFocusChangeListener(new FocusEnabler());
		holder.telInput.setOnFocusChangeListener(new FocusEnabler());
		
		// Added after setText, so filling the fields in this bind writes nothing back to the map.
		holder.positionInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Copies the text into the map at the position captured by this bind while the row
			// still shows it; an empty list skips the write.
			@Override
			public void afterTextChanged(Editable s) {
				if(items != null && items.size()>0 && holder.position == position)
					items.get(position).put("position", s.toString());
			}
		});
		holder.nameInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(items != null && items.size()>0 && holder.position == position)	
				    items.get(position).put("staffname", s.toString());
				
			}
		});
		
		holder.telInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(items != null && items.size()>0 && holder.position == position)	    
                    items.get(position).put("tel", s.toString());
				
			}
		});
				
	   return convertView;
	}
	 public final class ViewHolder{
	        /**
	         * List index this row was last bound to; the watchers read it to skip writes for
	         * positions the row no longer shows.
	         */
	        public int position;
	        public EditText positionInput;
	        public EditText telInput;
	        public EditText nameInput;
	    }
	 public class FocusEnabler implements View.OnFocusChangeListener {  
	    	@Override  
	        public void onFocusChange(View v, boolean hasFocus) {  
	            // Only gaining focus acts; losing focus leaves the field enabled.
	            if (hasFocus) {  
	            	 v.setEnabled(true);  
	            }  
	        }  
	    }  
}
