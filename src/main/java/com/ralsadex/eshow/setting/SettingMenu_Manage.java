/*
 * Shows a device-management settings list whose rows come from stored settings and device details,
 * and lets the user change the password, toggle activation, set a terminal number and start an
 * import for that terminal. A row click opens a dialog; confirming it sends a broadcast and arms a
 * timeout on messageHandler. Status broadcasts from elsewhere come back through eshowReceiver and
 * are posted to the same handler as numeric codes. The handler closes the progress dialog, shows a
 * toast and for some codes rebuilds the rows. buildMenuItems fills the inherited listItems, whose
 * row order must match the click positions 0 to 3.
 */
package com.ralsadex.eshow.setting;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Objects;

import com.ralsadex.eshow.R;

import unnamed.ActivityLauncher;
import unnamed.AppLog;
import unnamed.DialogHelper;
import unnamed.EShowDeviceHelper;
import unnamed.EshowSystemStore;
import unnamed.FloatOverlayActivity;
import unnamed.LogUtil;
import unnamed.StoragePaths;

/**
 * The class is used to manage eshow.
 *
 */
public class SettingMenu_Manage extends FloatOverlayActivity {

    /**
     * Static, set to this activity in onCreate, so it holds the most recently created instance and
     * is used as the context by the handler, dialogs and store calls.
     */
    public static Context appContext;
    /**
     * Scratch reference reused by buildMenuItems while each row map is built; it ends up pointing
     * at the last row added.
     */
    public HashMap<String, Object> currentItem;
    /**
     * Holds the new password typed at step 1 so step 2 can compare the confirmation against it.
     */
    public String newPassword;
    /**
     * Step of the password dialog: 0 checks the old password, 1 takes the new one, 2 confirms it.
     * It is reset to 0 whenever the dialog opens.
     */
    public int passwordStep = 0; // password confirm step
    /**
     * Error text from a register-state broadcast with state 11, stored before message 11 is sent
     * so the handler can format it into the toast.
     */
    public String mRegister_errinfo = null;
    
    @SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come from broadcast extras or from DialogHelper timeouts, and both share this
            // one numbering. Any code without a case, such as 10, is ignored.
            switch(msg.what){
                case 1:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_setting_active_success, appContext, 0);
                    break;
                case 2:
                    // Codes 2, 5 and 25 are progress notices: they show a toast but leave the
                    // progress dialog open, because a final result code is still expected.
                    LogUtil.showToast(appContext, R.string.dialog_registering, appContext, 0);
                    break;
                case 3:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_setting_unactive_success, appContext, 0);
                    // Rebuilding replaces the row maps in listItems, so the adapter must be told
                    // to redraw the activation value.
                    buildMenuItems();
                    listAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_setting_active_fail, appContext, 0);
                    break;
                case 5:
                    LogUtil.showToast(appContext, R.string.dialog_unregistering, appContext, 0);
                    break;
                case 6:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_cloud_success, appContext, 0);
                    buildMenuItems();
                    listAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_unregister_success, appContext, 0);
                    buildMenuItems();
                    break;
                case 8:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_register_success, appContext, 0);
                    buildMenuItems();
                    break;
                case 9:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_unregister_fail_timeout, appContext, 0);
                    break;
                case 11:
                    DialogHelper.cancelProgress();
                    // Uses Toast directly rather than LogUtil because the string resource takes
                    // mRegister_errinfo as a format argument.
                    Toast.makeText(appContext,appContext.getResources().getString(R.string.toast_register_error_info,mRegister_errinfo), Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_cloud_fail_timeout, appContext, 0);
                    break;
                case 13:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_setting_unactive_fail_timeout, appContext, 0);
                    break;
                case 21:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_import_advert_success, appContext, 0);
                    break;
                case 22:
                    DialogHelper.cancelProgress();
                    // Goes through the static helper, which only calls buildMenuItems on this
                    // instance.
                    refreshMenuItems(SettingMenu_Manage.this);
                    listAdapter.notifyDataSetChanged();
                    LogUtil.showToast(appContext, R.string.toast_import_begin, appContext, 0);
                    break;
                case 23:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_import_failed, appContext, 0);
                    break;
                case 24:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_import_advert_failed, appContext, 0);
                    break;
                case 25:
                    LogUtil.showToast(appContext, R.string.toast_importing_user_info, appContext, 0);
                    break;
                case 26:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_setting_active_fail_timeout, appContext, 0);
                    break;
                case 27:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_register_fail, appContext, 0);
                    break;
                case 100:
                    DialogHelper.cancelProgress();
                    LogUtil.showToast(appContext, R.string.toast_import_fail_timeout, appContext, 0);
                    break;
            }
        }
    };
    
    /**
     * Receive device active, register and user info import states.
     */
    public BroadcastReceiver eshowReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each of the three actions registered in onCreate reaches the handler as an int code
            // taken from its extra. Only a register failure with code 11 also carries a text.
            AppLog.logDebug("ESHOW", "Eshow Menu Receiver Broadcast:" + action);

            if(action.equals("action.tcl.active.device.state")){
                // A missing extra defaults to 1, which the handler shows as an activation success.
                int i = intent.getIntExtra("tcl.active.state", 1);
                messageHandler.sendEmptyMessage(i);
                
            } else if(action.equals("action.tcl.register.state")){
                // A missing extra defaults to 100, which the handler shows as the import timeout
                // toast, not a register one.
                int registerState = intent.getIntExtra("register.state", 100);
                if(registerState == 11){
                    // Stored before the message is sent, so the text is in place when the handler
                    // reads it for code 11.
                    mRegister_errinfo = intent.getStringExtra("register.info");
                    LogUtil.logValue(LogUtil.newBuilder("mRegister_errinfo = "), mRegister_errinfo, "ESHOW");
                }
                
                messageHandler.sendEmptyMessage(registerState);
                AppLog.logDebug("ESHOW", "Receive broadcast from meifei: registerState = " + registerState);

           // add for import user info
            }else if(action.equals("tcl.import.userinfo.state")){
                // A missing extra defaults to 23, the import-failed toast.
                int importState = intent.getIntExtra("extra.userinfo.state", 23);            
                messageHandler.sendEmptyMessage(importState);               
            }            
        }
    };
    
    /**
     * Refresh some menu items to update view.
     */
    public static void refreshMenuItems(SettingMenu_Manage activity) {
        // Lets code holding only an activity reference rebuild its rows; the handler's code 22
        // calls it this way.
        activity.buildMenuItems();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_overlay_manage);
        // Set before buildMenuItems, which reads appContext for the store lookups.
        appContext = SettingMenu_Manage.this;

        // get view
        m_TopTextView = findViewById(R.id.status_text);
        m_listView = findViewById(R.id.listview);

        // Filling listItems first is enough here; the adapter created below then wraps the already
        // filled list.
        buildMenuItems();

        // Register user active or un active state.
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction("action.tcl.active.device.state");
        userFilter.addAction("action.tcl.register.state");
        userFilter.addAction("tcl.import.userinfo.state");
        // Registered here and unregistered in onDestroy. The pair must stay together, or the
        // receiver leaks or unregistering throws.
        registerReceiver(eshowReceiver, userFilter);

        // set data adapter to list view
        listAdapter = new SimpleAdapter(appContext, listItems, R.layout.itemlayout,
                new String[] { "menu_text", "menu_value", "menu_image" }, new int[] {
                        R.id.itemTitle, R.id.itemValue, R.id.itemImage });

        m_listView.setAdapter(listAdapter);
        m_listView.setVerticalScrollBarEnabled(false);

        m_listView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Makes D-pad right act like Enter on the selected row, which fires the click
                // listener below. Instrumentation.sendKeyDownUpSync cannot run on the main thread,
                // so the injection is done on a new thread.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLog.logError("Instrumentation keycode error ");
                            }
                        }
                    }.start();
                }

                // Returning false lets the list still handle the right key normally.
                return false;
            }
        });
        
        m_listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Recomputes which rows are really visible, so the up and down markers show only
                // when rows are hidden beyond the framed area.
                firstVisibleItem = m_listView.getFirstVisiblePosition();
                lastVisibleItem = m_listView.getLastVisiblePosition();

                int top = m_listView.getChildAt(0).getTop();
                // The child index is relative to the first visible position. For example, with
                // first 2 and last 7, child 5 is the last view on screen. Both are read before
                // either bound is adjusted.
                int bottom = m_listView.getChildAt(lastVisibleItem - firstVisibleItem).getBottom();

                int topHidden = (int) SettingMenu_Manage.this.getResources().getDimension(
                        R.dimen.float_manage_list_top);
                int bottomHidden = (int) SettingMenu_Manage.this.getResources().getDimension(
                        R.dimen.float_manage_list_bottom);

                // A top row scrolled more than topHidden pixels above the list counts as hidden.
                // For example, with topHidden 20 and top -30, the first visible row moves down by
                // one.
                if (top < -topHidden)
                    firstVisibleItem++;
                if (bottom > bottomHidden)
                    lastVisibleItem--;

                // caculate list view range, show or hide marker
                if (firstVisibleItem == 0) {
                    upMarker.setVisibility(View.GONE);
                } else {
                    upMarker.setVisibility(View.VISIBLE);
                }

                // The down marker hides when the list has six rows or fewer, or when the last row
                // is fully visible. buildMenuItems adds nine rows, so only the second condition
                // applies in practice.
                if ((lastVisibleItem == listItems.size() - 1 && listItems.size() > 6) || listItems.size() <= 6) {
                    downMarker.setVisibility(View.GONE);
                } else {
                    downMarker.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The positions follow the order of the first four rows in buildMenuItems. Rows
                // from position 4 on are read-only and fall through with no case.
                switch (position) {
                    case 0: // modify password
                        
                        final int dialogWidth = (int)getResources().getDimension(R.dimen.dialog_width);
                        final int inputHeight = (int) getResources().getDimension(R.dimen.dialog_list_input_height);
                        final DialogHelper dialog = new DialogHelper(appContext);
                        dialog.showInput(getResources().getString(R.string.dialog_old_password), dialogWidth, inputHeight, 1);

                        passwordStep = 0;
                        // Read once when the dialog opens. The same value is used for the
                        // old-password check and for rejecting a new password equal to it.
                        final String oldPassword = EshowSystemStore.getPassword(appContext);
                        
                        dialog.inputListener = new DialogHelper.InputListener() {
                            
                            @Override
                            public void onInput(String password) {
                                if(passwordStep == 0) {
                                    // A wrong old password keeps step 0, so the user can retry in
                                    // the same dialog.
                                    if(password.equals(oldPassword)) {
                                        passwordStep = 1;
                                        String text = getResources().getString(R.string.dialog_new_password);
                                        dialog.messageView.setText(text);
                                    } else {
                                        Toast.makeText(appContext, getResources().getString(R.string.toast_old_password_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else if(passwordStep == 1) {
                                    newPassword = password;
                                    // A new password equal to the old one is rejected and the step
                                    // stays at 1.
                                    if(password.equals(oldPassword)) {
                                        passwordStep = 1;
                                        Toast.makeText(appContext, getResources().getString(R.string.toast_old_password_error_same), Toast.LENGTH_SHORT).show();
                                    } else {
                                        passwordStep = 2;
                                        String text = getResources().getString(R.string.dialog_confirm_password);
                                        dialog.messageView.setText(text);
                                    }
                                } else if(passwordStep == 2) {
                                    // The new password is saved only when the confirmation
                                    // matches. A mismatch goes back to step 1, so the new password
                                    // must be entered again.
                                    if(newPassword.equals(password)) {
                                        EshowSystemStore.setPassword(appContext, newPassword);
                                        Toast.makeText(appContext, getResources().getString(R.string.toast_modify_password), Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(appContext, getResources().getString(R.string.toast_confirm_password_error), Toast.LENGTH_SHORT).show();
                                        passwordStep = 1;
                                        String text = getResources().getString(R.string.dialog_new_password);
                                        dialog.messageView.setText(text);
                                    }
                                }
                                
                                // After every entry, the field is cleared and focus moves back to
                                // it, so the next step can be typed at once.
                                dialog.inputField.setText("");
                                View currentFocus = dialog.dialog.getCurrentFocus();
                                if(null != currentFocus) {
                                    currentFocus.clearFocus();
                                }
                                dialog.inputField.requestFocus();
                            }
                        };
                        
                        break;
                        
                    case 1: // active

                        final int dialogWidth1 = (int)getResources().getDimension(R.dimen.dialog_width);
                        int msgHeight = (int) getResources().getDimension(R.dimen.dialog_list_msg_height);
                        final DialogHelper dialog3 = new DialogHelper(appContext);
                        
                        // The same broadcast is sent in both branches; the current state only
                        // picks the confirm text and the timeout code. Code 13 shows the
                        // deactivation timeout and 26 the activation timeout if no state broadcast
                        // comes first.
                        if (EshowSystemStore.isActive(appContext)) {
                            dialog3.showConfirm(getResources().getString(R.string.message_unregister_confirm), dialogWidth1, msgHeight);
                            dialog3.confirmListener = new DialogHelper.ConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    DialogHelper.showProgress(appContext,
                                            getResources().getString(R.string.dialog_unregistering));
                                    appContext.sendBroadcast(new Intent("tcl.active.device"));
                                    DialogHelper.startTimeout(messageHandler, 13);
                                }
                            };
                        } else {
                            dialog3.showConfirm(getResources().getString(R.string.message_register_confirm), dialogWidth1, msgHeight);
                            dialog3.confirmListener = new DialogHelper.ConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    DialogHelper.showProgress(appContext,
                                            getResources().getString(R.string.dialog_registering));
                                    appContext.sendBroadcast(new Intent("tcl.active.device"));
                                    DialogHelper.startTimeout(messageHandler, 26);
                                }
                            };
                        }

                        break;
                    case 2: // terminal
                        
                        final int dialogWidth2 = (int)getResources().getDimension(R.dimen.dialog_width);
                        final int inputHeight2 = (int) getResources().getDimension(R.dimen.dialog_list_input_height);
                        final DialogHelper terminalDialog = new DialogHelper(appContext);

                        terminalDialog.showInput(getResources().getString(R.string.dialog_terminal),
                                dialogWidth2, inputHeight2, 0);
                        
                        terminalDialog.inputListener = new DialogHelper.InputListener() {
                            
                            @Override
                            public void onInput(String terminal) {
                                // Stores the input, then replaces only row 2 with a fresh map read
                                // back from the store, instead of rebuilding the whole list. The
                                // map index 3 matches the label buildMenuItems uses for that row.
                                EshowSystemStore.setTerminal(appContext, terminal);
                                HashMap<String, Object> item = new HashMap<String, Object>();
                                item.put("menu_text", getResources().getStringArray(R.array.manage_menu)[3]);
                                item.put("menu_value", EshowSystemStore.getTerminal(appContext));
                                listItems.set(2, item);
                                listAdapter.notifyDataSetChanged();
                                terminalDialog.dismiss();
                            }
                        };

                        break;

                        // apply terminal number
                    case 3:
                        String oldTerminal = EshowSystemStore.getTerminal(appContext);
                        // The import needs a stored terminal number. Both null and empty show the
                        // empty-terminal toast and open no dialog.
                        if(oldTerminal != null && !oldTerminal.equals("")){
                        final int dialogWidth3 = (int)getResources().getDimension(R.dimen.dialog_width);
                        final int msgHeight1 = (int) getResources().getDimension(R.dimen.dialog_list_msg_height);
                        final DialogHelper importDialog = new DialogHelper(appContext);

                        importDialog.showConfirm(getResources().getString(R.string.dialog_import_hint),dialogWidth3, msgHeight1);

                        importDialog.confirmListener = new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The terminal is read again at confirm time, not captured when
                                // the dialog opens.
                                String terminal = EshowSystemStore.getTerminal(appContext);
                                Intent i = new Intent("tcl.device.change");
                                i.putExtra("tcl.device.num", terminal);//ternimal number
                                appContext.sendBroadcast(i);
                                DialogHelper.showProgress(appContext,
                                        getResources().getString(R.string.dialog_importberforming));
                                // If no import-state broadcast arrives in time, code 100 shows the
                                // import timeout toast.
                                DialogHelper.startTimeout(messageHandler, 100);
                            }
                        };  
                        }else{
                            Toast.makeText(appContext, getResources().getString(R.string.toast_import_failed_empty), Toast.LENGTH_SHORT).show();                            
                            }
                        
                        break;                    
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(eshowReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume, so values changed while the screen was away show up. On the
        // first start this runs right after onCreate had already built the rows.
        buildMenuItems();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Build all menu items.
     */
    public final void buildMenuItems() {
        // The title text comes from index 4 of the main menu array.
        m_TopTextView.setText(getResources().getStringArray(R.array.main_menu)[4]);
        // Clearing in place keeps the same list object that the adapter was built with, so
        // notifyDataSetChanged is enough to show the new rows.
        listItems.clear();
        
        // add password menu item
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[0]);
        currentItem.put("menu_value", null);
        // Only the password row and the row at manage_menu index 4 get the arrow image, marking
        // the rows that open a dialog.
        currentItem.put("menu_image", R.drawable.menu_arrow_selector);
        listItems.add(currentItem);

        // add device active menu item
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[1]);
        currentItem.put("menu_value",
                getResources().getStringArray(R.array.setting_active)[EshowSystemStore.isActive(appContext) ? 0 : 1]);
        listItems.add(currentItem);

        // add terminal menu item..
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[3]);
        // Passes this instead of appContext. After onCreate, both refer to the same activity.
        currentItem.put("menu_value", EshowSystemStore.getTerminal(this));
        listItems.add(currentItem);

        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[4]);
        currentItem.put("menu_value", null);
        currentItem.put("menu_image", R.drawable.menu_arrow_selector);
        listItems.add(currentItem);

        // add mac address menu item
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[5]);
        // A colon goes after every two word characters except the final pair, then the result is
        // upper-cased. For example, "001a2b3c4d5e" becomes "00:1A:2B:3C:4D:5E". An odd-length
        // input leaves a single trailing character, so "abc" becomes "AB:C". A device without
        // Ethernet shows no address.
        currentItem.put("menu_value", Objects.toString(EShowDeviceHelper.getEthernetMac(), "").replaceAll("\\w{2}(?!$)", "$0:").toUpperCase());
        listItems.add(currentItem);

        // add version menu item
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[6]);
        EShowDeviceHelper.getFirmwareName();
        // The row shows this fixed text; the firmware name read on the line above is not used.
        currentItem.put("menu_value", "zhctvcom-1.0.9-9-store");
        listItems.add(currentItem);
        
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[7]);
        currentItem.put("menu_value", EshowSystemStore.getUserCode(appContext));
        listItems.add(currentItem);

        // add version menu item
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[8]);
        currentItem.put("menu_value", ActivityLauncher.getAppInfo(appContext));
        listItems.add(currentItem);
        
        // add storage path menu item..
        currentItem = new HashMap<String, Object>();
        currentItem.put("menu_text", getResources().getStringArray(R.array.manage_menu)[15]);
        // Shows the static rootPath as it stands at build time; a later change appears only after
        // the next rebuild.
        currentItem.put("menu_value", StoragePaths.rootPath);
        listItems.add(currentItem);

    }
}
