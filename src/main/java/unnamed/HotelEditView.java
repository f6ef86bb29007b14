/*
 * A form view that shows and edits the shared HotelData record. The constructor inflates the
 * layout, binds seven EditTexts and two list layouts, fills them through loadHotelData and wires
 * focus handling. The text fields named hotel name, address, level, phone, fax, email and web hold
 * cheapName, cheapEnName, cheapPrice, roomType, enRoomType, roomPrice and enRoomPrice.
 * saveHotelData writes the fields and the row maps back, saves to StoragePaths.hotelFile and posts
 * message 1, so refreshHandler reloads and rebinds the lists.
 */
package unnamed;

import com.ralsadex.eshow.R;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.eshow.hotel.RoomLinearLayout;
import com.ralsadex.eshow.hotel.StaffLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelEditView extends FrameLayout{
	/**
	 * Read by loadHotelData and written by saveHotelData before HotelData.save persists it.
	 */
	public HotelData hotelData;
	public Context context;
	public View contentView;
	
	public EditText hotelNameEdit;
	public EditText hotelAddressEdit;
	public EditText levelEdit;
	public EditText phoneEdit;
	public EditText faxEdit;
	public EditText emailEdit;
	public EditText webEdit;
	public RoomLinearLayout roomListLayout;
	public StaffLinearLayout staffListLayout;
	/**
	 * Row maps keyed housename, enhousename and price, cleared and refilled in place by each load
	 * rather than replaced.
	 */
	public ArrayList<HashMap<String, String>> roomItems;
	/**
	 * Row maps keyed position, staffname and tel, filled the same way as roomItems.
	 */
	public ArrayList<HashMap<String, String>> staffItems;
	/**
	 * Built only when the constructor's first load finds rooms; if it stays null, refreshHandler
	 * hands null to setCustomAdapter.
	 */
	public RoomAdapter roomAdapter;
	public StaffAdapter staffAdapter;
	/**
	 * A focusable view added ahead of the form; saveHotelData parks focus here so no field stays
	 * focused once editing ends.
	 */
	public TextView focusGuard;
	/**
	 * Static, so all instances share it: beginEdit sets it, saveHotelData clears it, and setEdit
	 * sets it directly.
	 */
	public static boolean editing = false;
	
	public class EditWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
	}
	/**
	 * Enables a view when it takes focus.
	 */
	public class FocusEnabler implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if(hasFocus) {
				view.setEnabled(true);
			}
		}
	}
	
	public static void setEdit(boolean isedit) {
		editing = isedit;
	}
	
	public HotelEditView(Context context) {
		super(context);
		this.context = context;
		hotelData = HotelData.getInstance();
		new ContextHelper(context);
		
		/* For default focus */
		focusGuard = new TextView(this.context);
		focusGuard.setFocusable(true);
		focusGuard.setFocusableInTouchMode(true);
		focusGuard.setNextFocusLeftId(focusGuard.getId());
		focusGuard.setNextFocusRightId(focusGuard.getId());
		focusGuard.setNextFocusDownId(focusGuard.getId());
		focusGuard.setOnFocusChangeListener(new FocusGuardListener(this));
		addView(focusGuard);
		
		// Inflated without a parent, so the layout params from the XML root are dropped; the next
		// line sets FILL_PARENT params instead.
		contentView = LayoutInflater.from(this.context).inflate(R.layout.hotel_general_info, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addView(contentView);
		
		/* Find view for binding */
		hotelNameEdit = findViewById(R.id.hotel_name_edit);
		hotelAddressEdit = findViewById(R.id.hotel_address_edit);
		levelEdit = findViewById(R.id.level_edit);
		phoneEdit = findViewById(R.id.phone_edit);
		faxEdit = findViewById(R.id.fax_edit);
		emailEdit = findViewById(R.id.email_edit);
		webEdit = findViewById(R.id.web_edit);
		roomListLayout = findViewById(R.id.room_list);
		staffListLayout = findViewById(R.id.staff_list_layout);
		// Pressing right from any of the first three fields moves focus to phoneEdit.
		hotelNameEdit.setNextFocusRightId(R.id.phone_edit);
		hotelAddressEdit.setNextFocusRightId(R.id.phone_edit);
		levelEdit.setNextFocusRightId(R.id.phone_edit);
		
		roomItems = new ArrayList<HashMap<String , String>>();
		staffItems = new ArrayList<HashMap<String , String>>();
		// Must run after the findViewById calls, since it sets text on those fields. An adapter is
		// made only if the load produced rows.
		loadHotelData();
		if(roomItems!=null&&roomItems.size()>0){
			roomAdapter = new RoomAdapter(this.context, roomItems);
			roomListLayout.setCustomAdapter(roomAdapter);
		}
		if(staffItems!=null&&staffItems.size()>0){
			staffAdapter = new StaffAdapter(this.context, staffItems);
			staffListLayout.setCustomAdapter(staffAdapter);
		}
		
		/* Bind listener */
		StringUtils.bindEditFocus(this, hotelNameEdit);
		StringUtils.bindEditFocus(this, hotelAddressEdit);
		StringUtils.bindEditFocus(this, levelEdit);
		StringUtils.bindEditFocus(this, phoneEdit);
		StringUtils.bindEditFocus(this, faxEdit);
		StringUtils.bindEditFocus(this, emailEdit);
		StringUtils.bindEditFocus(this, webEdit);
		hotelNameEdit.addTextChangedListener(new EditWatcher());
		hotelAddressEdit.addTextChangedListener(new EditWatcher());
		levelEdit.addTextChangedListener(new EditWatcher());
		phoneEdit.addTextChangedListener(new EditWatcher());
		faxEdit.addTextChangedListener(new EditWatcher());
		emailEdit.addTextChangedListener(new EditWatcher());
		webEdit.addTextChangedListener(new EditWatcher());
		clearFocus();
		invalidate();
	}
	
	/**
	 * Acts only while not editing: it focuses the name field and puts the cursor after its last
	 * character. A second call during editing does nothing.
	 */
	public void beginEdit() {
		AppLog.logDebug("alex", "------------------>isEdit = " + editing);
		if (!editing) {
			hotelNameEdit.requestFocus();
			editing = true;
			hotelNameEdit.setSelection(hotelNameEdit.length());
		}
	}
	
	
	public final void loadHotelData(){
		roomItems.clear();
		staffItems.clear();
		phoneEdit.setText(hotelData.roomType);
		faxEdit.setText(hotelData.enRoomType);
		emailEdit.setText(hotelData.roomPrice);
		webEdit.setText(hotelData.enRoomPrice);
		int level = hotelData.cheapPrice;
		hotelNameEdit.setText(hotelData.cheapName);
		hotelAddressEdit.setText(hotelData.cheapEnName);
		// A cheapPrice of 12 shows "12", while any negative value leaves the field empty.
		if (level >= 0) {
			levelEdit.setText(level+"");
		} else{
			levelEdit.setText(null);
		}
		
		
		//add room data
		HashMap<String , String> item = new HashMap<String , String>();
		ArrayList<RoomInfo> roomInfos = hotelData.rooms;
		if (roomInfos != null && roomInfos.size() != 0) {
			for (RoomInfo roomInfo : roomInfos) {
				item = new HashMap<String , String>();
				item.put("housename", roomInfo.name);
				item.put("enhousename", roomInfo.enName);
				item.put("price", roomInfo.price+"");
				roomItems.add(item);
			}
		}
		AppLog.logDebug("Hotel", "------------->roomListItem.size() = "+roomItems.size());
		//add staff data
		item = new HashMap<String , String>();
		// One row per member of staff, as the hotel file keeps them.
		ArrayList<StaffInfo> staffInfos = hotelData.staff;
		if (staffInfos != null && staffInfos.size() != 0) {
			for(int i=0;i<staffInfos.size();i++){
				item = new HashMap<String , String>();
				item.put("position", staffInfos.get(i).position);
				item.put("staffname", staffInfos.get(i).name);
				item.put("tel", staffInfos.get(i).tel);
				staffItems.add(item);
			}
			
		}
	}
	
	/**
	 * Made with the no-argument constructor, so it runs on the thread that built the view, and it
	 * acts only on what == 1. Each list layout is emptied and given its adapter again so its rows
	 * are rebuilt from the refilled maps.
	 */
	public Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				AppLog.logInfo("Hotel", "-------------->刷新界面~！");
				loadHotelData();
				if (roomAdapter != null) {
					roomAdapter.notifyDataSetChanged();
				}
				roomListLayout.removeAllViewsInLayout();
				roomListLayout.setCustomAdapter(roomAdapter);
				roomListLayout.invalidate();
				if (staffAdapter != null) {
					staffAdapter.notifyDataSetChanged();
				}
				staffListLayout.removeAllViewsInLayout();
				staffListLayout.setCustomAdapter(staffAdapter);
				staffListLayout.invalidate();
			}
		}
	};
	
	/**
	 * Fields are written in order and a failed check returns partway. cheapName and cheapEnName
	 * may then already hold the new text while nothing is saved or refreshed.
	 */
	public void saveHotelData() {
		editing = false;
		this.clearFocus();
		focusGuard.requestFocus();
		
		AppLog.logInfo("Hotel", "--------------------->edittext发生变化，保存数据！");
		Log.i("Hotel", "--------------------->保存数据！");
		
		hotelData.cheapName = hotelNameEdit.getText().toString();
		hotelData.cheapEnName = hotelAddressEdit.getText().toString();
		String level = levelEdit.getText().toString();
		// The level text may have at most 4 characters: "12345" shows the toast and reopens
		// editing, empty text stores 0, and anything else is parsed as an int.
		if(level.length()>4){
			Toast.makeText(context, context.getResources().getString(R.string.hotel_cannot_china), Toast.LENGTH_LONG).show();
			beginEdit();
			return;
		}else {
			if(!level.equals("")){
			   hotelData.cheapPrice = Integer.parseInt(level);
			}else {
				hotelData.cheapPrice = 0;
			}
		
		
		hotelData.roomType = phoneEdit.getText().toString();
		hotelData.enRoomType = faxEdit.getText().toString();
		hotelData.roomPrice = emailEdit.getText().toString();
		hotelData.enRoomPrice = webEdit .getText().toString();
		
		ArrayList<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		ArrayList<StaffInfo> staffInfos = new ArrayList<StaffInfo>();
		// Rooms are read back from roomItems, the adapter's items when there is one, using the same
		// keys that loadHotelData wrote.
		
		AppLog.logDebug("Hotel", "-------------->roomListItems.size() = "+roomItems.size());
		if(roomItems.size() > 0){
			for (HashMap<String, String> hashMap : roomItems) {
				AppLog.logDebug("Hotel", "-------------->"+hashMap.get("housename")+"   "+hashMap.get("price"));
				RoomInfo info = new RoomInfo();
				info.name = hashMap.get("housename");
				info.enName = hashMap.get("enhousename");
				// Each room price follows the same 4-character limit, and one long price abandons
				// the whole save with hotelData.rooms left as it was.
				if(hashMap.get("price").length()>4){
					Toast.makeText(context, context.getResources().getString(R.string.hotel_cannot_china), Toast.LENGTH_LONG).show();
					beginEdit();
					return;
				}
				info.price =  Integer.parseInt(hashMap.get("price"));
				roomInfos.add(info);
			}
			hotelData.rooms = roomInfos;
		}else{
			// With no room rows, rooms becomes null rather than an empty list.
			hotelData.rooms = null;
		}
		
		// This reverses the loading in loadHotelData, one StaffInfo per row. If the staff list is
		// empty, hotelData.staff is left as it was.
		if(staffItems != null && staffItems.size()>0){
			for(int i=0;i<staffItems.size();i++){
				StaffInfo staff = new StaffInfo();
				staff.position = staffItems.get(i).get("position");
				staff.name = staffItems.get(i).get("staffname");
				staff.tel = staffItems.get(i).get("tel");
				staffInfos.add(staff);
			}
			hotelData.staff = staffInfos;
		}
		
		
		
		// Reached only after every check passes; message 1 then makes refreshHandler reload the
		// form from hotelData.
		HotelData.save(StoragePaths.hotelFile);
		refreshHandler.sendEmptyMessage(1);
		}
	}

}
