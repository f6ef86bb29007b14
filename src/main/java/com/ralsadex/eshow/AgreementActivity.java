/*
 * Shows a privacy policy and a user agreement until a stored value marks them as agreed, and
 * otherwise goes straight on to EShowActivity. onCreate calls checkAgreeStatus, which reads the
 * "agreement" row from the app's content provider. When that call returns true, onCreate inflates
 * the layout and initView wires up the buttons and the checkbox. Two buttons switch pages, and
 * currentPage records which page is showing. Each switch loads the page's asset text on a worker
 * thread, which posts the text back to the UI thread. saveAgreementStatus writes the value that
 * checkAgreeStatus later reads as agreed.
 */
package com.ralsadex.eshow;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.ActivityLauncher;
import unnamed.AgreementCheckListener;
import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.EShowDeviceHelper;
import unnamed.AppLog;

public class AgreementActivity extends BaseActivity {
	public Button privacyButton; //隐私条款
	public Button userAgreementButton; //用户协议
	public Button dialogButton; //弹出确认框
	public Button confirmButton;

	public ScrollView contentScroll; //协议内容滚动条
	public TextView agreementText; //协议内容
	public CheckBox agreeCheckBox;

	/**
	 * These flags hold the checkbox state for each page. showPrivacyAgreement and
	 * showUserAgreement each copy their own flag into agreeCheckBox.
	 */
	public boolean privacyChecked = false; //隐私条款是否已勾选
	public boolean userAgreementChecked = false;//用户协议是否已勾选
	/**
	 * Only checkAgreeStatus sets this. When it is true, the page toast gets the agreement_changed
	 * text as a prefix.
	 */
	public boolean agreementChanged; //协议内容是否已更改

	/**
	 * -1 means no page, 0 the privacy page and 1 the user agreement. Starting at -1 lets the first
	 * showPrivacyAgreement call pass its guard.
	 */
	public int currentPage = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//请求权限
		EShowDeviceHelper.requestPermissions(this);
		super.onCreate(savedInstanceState);
		//检查协议同意状态
		boolean isAgreeNeeded = checkAgreeStatus();
		// On false no layout is inflated, because openMainActivity launches the next screen and
		// finishes this one.
		if (!isAgreeNeeded) {
			//已经同意过协议，直接启动EShowActivity
			openMainActivity();
		} else {
			setContentView(R.layout.activity_agreement);
			AppLog.logDebug("AgreementActivity", "begin initView");
			initView();

		}
	}

	private void initView() {
		privacyButton = findViewById(R.id.btn_privacy);
		userAgreementButton = findViewById(R.id.btn_user_agreement);
		dialogButton = findViewById(R.id.btn_show_dialog);
		confirmButton = findViewById(R.id.btn_confirm);
		contentScroll = findViewById(R.id.scrollView);
		agreementText = findViewById(R.id.agreement_text);
		agreeCheckBox = findViewById(R.id.checkbox_agree_setting);

		privacyButton.setOnClickListener(v -> showPrivacyAgreement());
		userAgreementButton.setOnClickListener(v -> showUserAgreement());
		dialogButton.setOnClickListener(v -> {
			DialogHelper dialogHelper = new DialogHelper(AgreementActivity.this);
			// getDimension returns pixels as a float, and the cast truncates them, so 20.7 becomes
			// 20.
			int titleFont = (int) getResources().getDimension(R.dimen.titleFontSize);
			int contentFont = (int) getResources().getDimension(R.dimen.contentFontSize);
			dialogHelper.confirmListener = ActivityLauncher::launch;
			dialogHelper.showConfirm(getResources().getString(R.string.enter_message), titleFont, contentFont);
		});
		confirmButton.setOnClickListener(v -> {

		});

		// The state is set before the listener is attached, so this first value is not reported to
		// AgreementCheckListener.
		agreeCheckBox.setChecked(privacyChecked);
		agreeCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
		showPrivacyAgreement();
	}

	public final void showPrivacyAgreement() {
		// A repeat click on the page already showing returns here, so there is no reload, scroll
		// or toast.
		if (currentPage == 0) return;

		currentPage = 0;
		// The asset is read off the UI thread. The loader then posts the text back and drops it if
		// the page has changed since.
		new Thread(this::loadPrivacyAgreement).start();

		contentScroll.fullScroll(ScrollView.FOCUS_UP); //页面滚动到顶部
		agreeCheckBox.setChecked(privacyChecked);


		confirmButton.setText(R.string.agree);
		String toastMsg ;

		// When a changed agreement was detected, the toast reads as the changed notice followed by
		// the page name.
		if (agreementChanged) {
			toastMsg = getString(R.string.agreement_changed) + getString(R.string.privacy_agreement);
		} else {
			toastMsg = getString(R.string.privacy_agreement);
		}

		Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
	}

	public final void showUserAgreement() {
		if (currentPage == 1) return;

		currentPage = 1;
		new Thread(this::loadUserAgreement).start();
		contentScroll.fullScroll(ScrollView.FOCUS_UP); //页面滚动到顶部
		agreeCheckBox.setChecked(userAgreementChecked);

		confirmButton.setText(R.string.confirm);
		String toastMsg ;

		if (agreementChanged) {
			toastMsg = getString(R.string.agreement_changed) + getString(R.string.user_agreement);
		} else {
			toastMsg = getString(R.string.user_agreement);
		}

		Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads the Privacy_Agreement.txt asset in 1024-byte chunks into memory. toString decodes the
	 * bytes with the platform default charset.
	 */
	public final void loadPrivacyAgreement() {
		InputStream textAssetsInputStream = null;
		try {
			textAssetsInputStream = this.getAssets().open("Privacy_Agreement.txt");
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			try {
				while ((len = textAssetsInputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				final String content = byteArrayOutputStream.toString();
				runOnUiThread(() -> {
					// a page chosen since shows its own text
					if (currentPage != 0) return;
					agreementText.setText(content);
					agreementText.requestLayout(); //刷新界面
				});
			} catch (Throwable readError) {
				// On a read failure the buffer is closed first and any close failure is attached
				// as suppressed. The original failure is then rethrown to the outer handler, which
				// prints exceptions, and the finally closes the asset stream in either case.
				try {
					byteArrayOutputStream.close();
				} catch (Throwable closeError) {
					readError.addSuppressed(closeError);
				}
				throw readError;
			}
			byteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (textAssetsInputStream != null) {
					textAssetsInputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors loadPrivacyAgreement, but reads User_Agreement.txt and only shows it while
	 * currentPage is 1.
	 */
	public final void loadUserAgreement() {
		InputStream textAssetsInputStream = null;
		try {
			textAssetsInputStream = this.getAssets().open("User_Agreement.txt");
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			try {
				while ((len = textAssetsInputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				final String content = byteArrayOutputStream.toString();
				runOnUiThread(() -> {
					if (currentPage != 1) return;
					agreementText.setText(content);
					agreementText.requestLayout();
				});
			} catch (Throwable readError) {
				try {
					byteArrayOutputStream.close();
				} catch (Throwable closeError) {
					readError.addSuppressed(closeError);
				}
				throw readError;
			}
			byteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (textAssetsInputStream != null) {
					textAssetsInputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getColumnIndex can return -1, which is what this lint warning is about.
	 */
	@SuppressLint({"Range"})
	private boolean checkAgreeStatus() {
		AppLog.logDebug("AgreementActivity", "begin checkAgreeStatus");
		ContentResolver cr = this.getContentResolver();
		Uri uri = Uri.parse("content://com.ralsadex.eshow.data/system");
		String value = "";
		// Only the first matching row is read, and its "value" column becomes the status string.
		Cursor cursor = cr.query(uri, null, "name=?", new String[]{"agreement"}, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex("value");
			value = cursor.getString(index);
		}
		if (cursor != null) {
			cursor.close();
		}

		//判断是否已经同意，同意格式为0_1_1
		value = value.trim();
		String[] agrees = null;
		try {
			agrees = value.split("_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Worked cases: "0_1_1" returns false, so no agreement screen is shown. "0_0_1" sets
		// agreementChanged and returns true. "1_1_1", a missing row, or any value that does not
		// have exactly three parts returns true without the flag.
		if (agrees != null && agrees.length == 3 && !"1".equals(agrees[0])) {
			if (!(("1").equals(agrees[1]) && ("1").equals(agrees[2]))) {
				agreementChanged = true;
				return true;
			}
		}else{
			return true;
		}

		return false;
	}

	//保存同意状态到数据库
	public final void saveAgreementStatus() {
		// Updates the existing agreement row, or inserts one if none is found. The value "0_1_1"
		// makes checkAgreeStatus return false on later starts.
		ContentResolver cr = this.getContentResolver();
		Uri uri = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();
		values.put("name", "agreement");
		values.put("value", "0_1_1");
		Cursor cursor = cr.query(uri, null, "name=?", new String[]{"agreement"}, null);
		if (cursor != null && cursor.getCount() > 0) {
			cr.update(uri, values, "name=?", new String[]{"agreement"});
		} else {
			cr.insert(uri, values);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public final void openMainActivity() {
		Intent intent = new Intent(this, EShowActivity.class);
		ActivityLauncher.launch(intent);
		// finish removes this screen, so going back from EShowActivity does not return here.
		finish();
	}
}
