/*
 * Shows a floating system-settings list of six rows and acts on clicks and D-pad keys over them.
 * buildMenu fills the inherited listItems that a SimpleAdapter renders. Click handlers open radio
 * or confirm dialogs through DialogHelper, then write choices to EshowSystemStore (and
 * EShowActivity.playMode) and replace the clicked row in place. Update checks and verification are
 * requested by broadcast; their results return through two receivers registered in onResume and
 * unregistered in onStop. The update progress dialog and the handler that edits it are static, so
 * every instance shares them.
 */
package com.ralsadex.eshow.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

import unnamed.LogUtil;
import unnamed.DialogHelper;
import unnamed.FileUtils;
import unnamed.RadioCheckListener;
import unnamed.MenuKeyDismissListener;
import unnamed.RadioChoiceListener;
import unnamed.DismissOnMenuKeyListener;
import unnamed.FloatOverlayActivity;
import unnamed.PermissionUtils;
import unnamed.BroadcastHelper;
import unnamed.EShowDeviceHelper;
import unnamed.EshowSystemStore;
import unnamed.AppLog;

public class SettingMenu_System extends FloatOverlayActivity {
	/**
	 * Bound to the main looper. what 1001 replaces the update dialog's text with msg.obj; 1002
	 * makes it cancelable and cancels it. Both do nothing when no dialog exists. The update
	 * receiver calls handleMessage directly instead of sending the message, so it runs at once on
	 * the caller's thread.
	 */
	public static Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					if (updateDialog != null) {
						updateDialog.setMessage((String) msg.obj);
					}
					break;
				case 1002:
					if (updateDialog != null) {
						updateDialog.setCancelable(true);
						updateDialog.cancel();
					}
					break;
				default:
					break;
			}

		}
	};
	/**
	 * Assigned only when an update check is confirmed. Nothing here sets it back to null after it
	 * is cancelled.
	 */
	public static ProgressDialog updateDialog = null;

	/**
	 * Handles the result of the update check that item 3 broadcasts, forwarding it to uiHandler.
	 */
	public final BroadcastReceiver checkUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			AppLog.logDebug("ESHOW", "checkUpdateReceiver onReceive: "
								+ action);
			if ("tcl.check.update.apk.result".equals(action)) {
				boolean status = intent.getBooleanExtra(
										 "tcl.check.update.apk.status", false);
				String info = intent.getStringExtra("tcl.check.update.apk.info");
				LogUtil.logValue("checkUpdateReceiver info = ", info, "ESHOW");
				// A true status keeps the dialog open and shows info, or update_none when info is
				// null or empty. False closes the dialog and shows the same text as a short toast.
				if (status) {
					Message message = new Message();
					message.what = 1001;
					message.obj = TextUtils.isEmpty(info) ? getString(R.string.update_none)
								  : info;
					uiHandler.handleMessage(message);
				} else {
					Message message = new Message();
					message.what = 1002;
					message.obj = info;
					uiHandler.handleMessage(message);
					Toast.makeText(context,
								   TextUtils.isEmpty(info) ? getString(R.string.update_none)
								   : info,
								   Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Shows a "running" toast, then clears the disk cache on a new thread so the UI thread is not
	 * blocked. Each outcome is reported by a toast posted back with runOnUiThread.
	 */
	public static void cleanCache(final SettingMenu_System context) {
		Toast.makeText(context.getApplicationContext(),
					   context.getString(R.string.clean_cache_running), Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A false return and a thrown exception both end in the clean_cache_failed
					// toast.
					boolean bResult = FileUtils.cleanDiskCache();
					if (bResult) {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context.getApplicationContext(),
											   context.getString(R.string.clean_cache_done),
											   Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context.getApplicationContext(),
											   context.getString(R.string.clean_cache_failed),
											   Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context.getApplicationContext(),
										   context.getString(R.string.clean_cache_failed),
										   Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Handles the verification result requested from item 5; registered through BroadcastHelper
	 * rather than on the activity.
	 */
	public final BroadcastReceiver verifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			AppLog.logDebug("ESHOW", "onReceive: " + action);
			if ("tcl.verify.result".equals(action)) {
				// A missing extra defaults to 20, so it counts as refused. Any other value counts
				// as success.
				int status = intent.getIntExtra("tcl.verify.status", 20);
				if (status == 20) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SettingMenu_System.this,
										   getString(R.string.toast_verify_refused),
										   Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SettingMenu_System.this,
										   getString(R.string.toast_verify_success),
										   Toast.LENGTH_SHORT).show();
							// Rebuilding refreshes the last row from verified to unverified text
							// or back, and the notify makes the list redraw it.
							reloadMenu(SettingMenu_System.this);
							listAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	};

	/**
	 * Static entry point that rebuilds the rows of the given instance.
	 */
	public static void reloadMenu(SettingMenu_System context) {
		context.buildMenu();
	}

	/**
	 * Sets the header and rebuilds the six rows in click order (0 manage, 1 play mode, 2 log
	 * level, 3 update, 4 cache, 5 verification). onItemClick and the key listener depend on these
	 * positions.
	 */
	public final void buildMenu() {
		m_TopTextView.setText(getResources().getStringArray(R.array.main_menu)[2]);

		// Cleared first because buildMenu runs in onCreate, in every onResume and after
		// verification; without this the rows would be appended again each time.
		listItems.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("menu_text",
				getResources().getStringArray(R.array.setting_menu)[4]);
		// Rows with a null value and an arrow image are the ones that open a screen or a confirm
		// dialog instead of showing a current setting.
		map.put("menu_value", null);
		map.put("menu_image", R.drawable.menu_arrow_selector);
		listItems.add(map);

		map = new HashMap<String, Object>();
		map.put("menu_text", getResources().getStringArray(R.array.setting_menu)[6]);
		// Any nonzero playMode shows entry 1; for example playMode 3 displays play_modes[1].
		map.put("menu_value",
				getResources().getStringArray(R.array.play_modes)[EShowActivity.playMode == 0 ? 0 : 1]);
		listItems.add(map);
		map = new HashMap<String, Object>();
		map.put("menu_text", getResources().getStringArray(R.array.setting_menu)[7]);
		map.put("menu_value",
				getResources().getStringArray(R.array.log_levels)[EshowSystemStore.getLogLevel(this)]);
		listItems.add(map);

		map = new HashMap<String, Object>();
		map.put("menu_text", getResources().getStringArray(R.array.setting_menu)[9]);
		map.put("menu_value", null);
		map.put("menu_image", R.drawable.menu_arrow_selector);
		listItems.add(map);
		map = new HashMap<String, Object>();
		map.put("menu_text", getResources().getStringArray(R.array.setting_menu)[13]);
		map.put("menu_value", null);
		map.put("menu_image", R.drawable.menu_arrow_selector);
		listItems.add(map);
		map = new HashMap<String, Object>();
		map.put("menu_text", getResources().getStringArray(R.array.setting_menu)[14]);
		map.put("menu_value", getString(EShowDeviceHelper.isVerified(this) ? R.string.verified : R.string.unverified));
		listItems.add(map);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_overlay_system);
		m_TopTextView = this.findViewById(R.id.settingItem);
		m_listView = this.findViewById(R.id.subsetting_list);

		buildMenu();

		// Binds the menu_text, menu_value and menu_image keys of each row map to the title,
		// extra-info and image views of system_item, in that order.
		listAdapter = new SimpleAdapter(this, listItems, R.layout.system_item,
							  new String[] {"menu_text", "menu_value", "menu_image"},
							  new int[] {R.id.item_title, R.id.item_extrainfo, R.id.img_list});
		m_listView.setAdapter(listAdapter);

		m_listView.setVerticalScrollBarEnabled(false);
		m_listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
									   long id) {
				// Works out which rows are fully visible so the up and down scroll markers can be
				// shown or hidden.
				firstVisibleItem = m_listView.getFirstVisiblePosition();

				lastVisibleItem = m_listView.getLastVisiblePosition();

				View topView = m_listView.getChildAt(0);
				// getChildAt(0) is null when the list has no children, so this requires at least
				// one row on screen.
				int top = topView.getTop();

				View bottomView = m_listView.getChildAt(lastVisibleItem - firstVisibleItem);
				int bottom = bottomView.getBottom();

				int upperBound = (int) getResources().getDimension(R.dimen.float_manage_list_top);
				int lowerBound = (int) getResources().getDimension(
									 R.dimen.float_manage_list_bottom);
				// A first row scrolled more than upperBound above the top counts as hidden.
				// Likewise a last row whose bottom passes lowerBound counts as hidden.
				if (top < -upperBound) {
					firstVisibleItem++;
				}
				if (bottom > lowerBound) {
					lastVisibleItem--;
				}
				if (firstVisibleItem == 0) {
					upMarker.setVisibility(View.GONE);
				} else {
					upMarker.setVisibility(View.VISIBLE);
				}
				// The down marker shows only for more than six rows when the last row is not fully
				// visible. With the six rows buildMenu adds, the size <= 6 clause holds, so it
				// stays hidden.
				if ((lastVisibleItem == (listItems.size() - 1) && listItems.size() > 6)
						|| listItems.size() <= 6) {
					downMarker.setVisibility(View.GONE);
				} else {
					downMarker.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		m_listView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// On the log-level row a right press acts as ENTER only while isMemoryZero is
				// false, and a left press only while it is true. On every other row a right press
				// acts as ENTER, which opens that row through onItemClick.
				if (m_listView.getSelectedItemPosition() == 2) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !EshowSystemStore
								 .isMemoryZero(SettingMenu_System.this))
								|| (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && EshowSystemStore
									.isMemoryZero(SettingMenu_System.this)))) {
						EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_ENTER);
					}
				} else {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
						EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_ENTER);
					}
				}
				// Returning false leaves the key to the list's normal handling as well, so
				// navigation still works.
				return false;
			}

		});
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				DialogHelper cDialog = new DialogHelper(SettingMenu_System.this);

				int width;
				int height;
				String title;
				String[] arguments = null;
				int currentSelection = 0;
				int count;
				RadioButton[] radioButtons;
				TextView dialogTitle;
				RadioGroup radioGroup;
				// Copied into a final local so the select callbacks replace the same row that was
				// clicked.
				final int position = pos;
				switch (pos) {
					case 0:
						Intent intent = new Intent();
						intent.setClass(SettingMenu_System.this, SettingMenu_Manage.class);
						PermissionUtils.startActivity(intent);
						break;
					case 1:
						width = (int) getResources().getDimension(
									R.dimen.dialog_width);
						height = (int) getResources().getDimension(
									 R.dimen.dialog_list_radio_height);
						title = getResources().getString(R.string.play_mode_title);
						arguments = getResources().getStringArray(R.array.play_modes);
						// Uses the same 0-or-1 mapping as buildMenu, so the checked button matches
						// the displayed value.
						currentSelection = EShowActivity.playMode == 0 ? 0 : 1;
						count = arguments.length;
						cDialog.dialog = new Dialog(cDialog.context, R.style.PlayModeDialog);
						cDialog.dialog.setContentView(R.layout.dialog_play_mode);
						radioButtons = new RadioButton[arguments.length];
						dialogTitle = cDialog.dialog.findViewById(R.id.play_mode_title);
						radioGroup = cDialog.dialog.findViewById(R.id.play_mode_group);
						// the option buttons have consecutive ids in the dialog layout
						for (int i = 0; i < arguments.length; i++) {
							radioButtons[i] = cDialog.dialog.findViewById(R.id.play_mode_0 + i);
						}
						dialogTitle.setText(title);
						// currentSelection must be below arguments.length or this indexing throws.
						radioGroup.check(radioButtons[currentSelection].getId());
						for (int i = 0; i < arguments.length; i++) {
							radioButtons[i].setText(arguments[i]);
						}
						radioGroup.setOnCheckedChangeListener(
							new RadioCheckListener(cDialog, count, radioButtons, radioGroup));
						cDialog.dialog.setOnKeyListener(new MenuKeyDismissListener(cDialog));
						cDialog.dialog.show();
						cDialog.dialog.getWindow().setLayout(width, height);
						// onSelect persists the choice as a string and also updates the static
						// playMode. For example, index 1 stores "1", sets playMode to 1 and shows
						// play_modes[1] in the row.
						cDialog.selectListener = new DialogHelper.SelectListener() {

							@Override
							public void onSelect(int index) {
								EshowSystemStore.setPlayMode(SettingMenu_System.this,
														 String.valueOf(index));
								EShowActivity.playMode = index;
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("menu_text",
										getResources().getStringArray(R.array.setting_menu)[6]);
								map.put("menu_value",
										getResources().getStringArray(R.array.play_modes)[index]);
								listItems.set(position, map);
								listAdapter.notifyDataSetChanged();
							}
						};
						break;
					case 2:
						width = (int) getResources().getDimension(
									R.dimen.dialog_width);
						height = (int) getResources().getDimension(
									 R.dimen.dialog_list_radio_height);

						title = getResources().getString(R.string.log_level_title);
						arguments = getResources().getStringArray(
										R.array.log_levels);
						// The stored level doubles as the index of the checked button, so it must
						// be within log_levels.
						currentSelection = EshowSystemStore.getLogLevel(SettingMenu_System.this);
						count = arguments.length;
						cDialog.dialog = new Dialog(cDialog.context, R.style.LogLevelDialog);
						cDialog.dialog.setContentView(R.layout.dialog_log_level);
						radioButtons = new RadioButton[arguments.length];
						dialogTitle = cDialog.dialog.findViewById(R.id.log_level_title);
						radioGroup = cDialog.dialog.findViewById(R.id.log_level_group);
						// the option buttons have consecutive ids in the dialog layout
						for (int i = 0; i < arguments.length; i++) {
							radioButtons[i] = cDialog.dialog.findViewById(R.id.log_level_0 + i);
						}
						dialogTitle.setText(title);
						radioGroup.check(radioButtons[currentSelection].getId());
						for (int i = 0; i < arguments.length; i++) {
							radioButtons[i].setText(arguments[i]);
						}
						radioGroup.setOnCheckedChangeListener(
							new RadioChoiceListener(cDialog, count, radioButtons, radioGroup));
						cDialog.dialog.setOnKeyListener(new DismissOnMenuKeyListener(cDialog));
						cDialog.dialog.show();
						cDialog.dialog.getWindow().setLayout(width, height);
						// Unlike play mode, only the stored level changes here; no static field is
						// updated.
						cDialog.selectListener = new DialogHelper.SelectListener() {

							@Override
							public void onSelect(int index) {
								EshowSystemStore.setLogLevel(SettingMenu_System.this,
														 String.valueOf(index));
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("menu_text",
										getResources().getStringArray(R.array.setting_menu)[7]);
								map.put("menu_value",
										getResources().getStringArray(R.array.log_levels)[index]);
								listItems.set(position, map);
								listAdapter.notifyDataSetChanged();
							}
						};
						break;
					case 3:
						width = (int) getResources().getDimension(
									R.dimen.dialog_width);
						height = (int) getResources().getDimension(
									 R.dimen.dialog_list_msg_height);
						cDialog.showConfirm(
							getResources().getString(R.string.update_confirm),
							width, height);
						cDialog.confirmListener = new DialogHelper.ConfirmListener() {

							@Override
							public void onConfirm() {
								// The broadcast goes out before the dialog appears. Its answer
								// reaches checkUpdateReceiver, which edits or closes updateDialog.
								sendBroadcast(new Intent("tcl.check.update.apk"));
								updateDialog = ProgressDialog.show(
												   SettingMenu_System.this,
												   getString(R.string.update_check),
												   getString(R.string.update_checking), false, true);
								// This overrides the cancelable true passed to show(), so a back
								// press cannot close it. Only a 1002 result, which re-enables
								// cancelling, or the next onResume removes it.
								updateDialog.setCancelable(false);
							}
						};
						break;
					case 4:
						width = (int) getResources().getDimension(R.dimen.dialog_width);
						height = (int) getResources().getDimension(R.dimen.dialog_list_msg_height);
						cDialog.showConfirm(
							getString(R.string.clean_cache_confirm), width, height);
						cDialog.confirmListener = new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								// Passes this activity so the worker thread can post its result
								// toasts back to the UI thread.
								cleanCache(SettingMenu_System.this);
							}
						};
						break;
					case 5:
						// When the device is already verified, a click on this row does nothing.
						if (!EShowDeviceHelper.isVerified(SettingMenu_System.this)) {
							width = (int) getResources().getDimension(R.dimen.dialog_width);
							height = (int) getResources().getDimension(R.dimen.dialog_list_msg_height);
							String msg = getString(R.string.verify_confirm);
							cDialog.showConfirm(msg, width, height);
							cDialog.confirmListener = new DialogHelper.ConfirmListener() {
								@Override
								public void onConfirm() {
									Intent intent = new Intent();
									intent.setAction("tcl.verify.request");
									sendBroadcast(intent);
								}
							};
						}
						break;
					default:
						break;
				}
			}
		});

	}

	@Override
	public void onResume() {
		// Rebuilt on every resume so values changed elsewhere, such as on the manage screen, show
		// up when returning.
		buildMenu();
		listAdapter.notifyDataSetChanged();
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tcl.check.update.apk.result");
		// Registered on the activity context and paired with the unregister call in onStop.
		registerReceiver(checkUpdateReceiver, intentFilter);
		registerLiveBoardcast();
		// Tags Bugly crash reports raised from here with this scene id.
		CrashReport.setUserSceneTag(this, 199015);

		// Closes a progress dialog that may still be open when the screen returns to the
		// foreground.
		if (updateDialog != null) {
			updateDialog.cancel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops both result receivers while the screen is not visible, matching the registrations
		// made in onResume.
		this.unregisterReceiver(checkUpdateReceiver);
		unregisterLiveBoardcast();
	}

	/**
	 * Listens for tcl.verify.result through BroadcastHelper, keyed on the application context.
	 */
	private void registerLiveBoardcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tcl.verify.result");
		BroadcastHelper.getInstance(getApplicationContext()).registerReceiver(verifyReceiver,
				intentFilter);
	}

	/**
	 * Must use the same BroadcastHelper instance and receiver object that registerLiveBoardcast
	 * used.
	 */
	private void unregisterLiveBoardcast() {
		BroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(
			verifyReceiver);
	}
}
