/*
 * Activity whose edit field mirrors typed text to a TV remote through the RemoMainData singleton.
 * Each text change reaches onTextChanged, which sends either the whole string or, in Yahoo mode,
 * single characters and backspaces. Text pushed from the TV arrives through the handler registered
 * in onResume and onConfigurationChanged and replaces the field via onKeyboardSync, with a flag so
 * the change is not echoed back. Unsent text survives pauses and rotations by being stored with
 * setLastKeyboardString and read back in realcreate.
 */
package com.sec.android.app.qwertyremocon.remoctrl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.sec.android.app.qwertyremocon.R;
import com.sec.android.app.qwertyremocon.RemoMainData;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;

public class RemoKeyboard extends Activity implements
		View.OnClickListener,
		TextWatcher,
		View.OnTouchListener, View.OnKeyListener {

	private static final String DBGTAG = "[RemoKeyboard] ";
	/**
	 * Buttons whose clicks realcreate routes to onClick.
	 */
	private static final int[] KeyboardBtnResID = { R.id.keyboard_down,
			R.id.keyboard_up, R.id.keyboard_done };

	private RemoEditText mEdtKeyboard = null;
	private RemoMainData theMainApp = null;
	/**
	 * Length seen at the previous Yahoo-mode change, restored text or sync; a smaller new length
	 * means a deletion.
	 */
	private int nLastKeyboardLength = 0;
	/**
	 * False until the first Yahoo-mode change, restored text or sync; a change while it is false
	 * skips the length comparison.
	 */
	private boolean bLastCursorCheckFlag = false;
	/**
	 * Set by onKeyboardSync just before setText; the next onTextChanged clears it instead of
	 * sending.
	 */
	private boolean bOnKeyboardSyncFlag = false;
	/**
	 * Orientation captured by realcreate, compared in onConfigurationChanged to skip rebuilds when
	 * it has not changed.
	 */
	private int nCurOrient;

	/**
	 * Only what CALLBACK_TYPE_REMOCTRL is acted on, and its obj must be a RemoCtrlData.
	 */
	private Handler mRemoKeyboardMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RemoMainData.CALLBACK_TYPE_REMOCTRL: {
				RemoMainData.RemoCtrlData nCurData = (RemoMainData.RemoCtrlData) msg.obj;
				onRemoCommandResult(nCurData.nEventType, nCurData.param1,
						nCurData.param2, nCurData.param3);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Ensures a repeated back press does not call finish again.
	 */
	private boolean bBackPressed = false;

	public void onRemoCommandResult(TvRemoconEventListener.RCEventID nEvtID, int param1, int param2,
			String param3) {
		System.out.println("[RemoKeyboard] onRemoCommandResult");

		// Only keyboard sync events are handled; all others are ignored.
		switch (nEvtID) {
		case MSG_KEYBOARD_SYNC:
			System.out.println("[RemoKeyboard] MSG_KEYBOARD_SYNC");
			onKeyboardSync(param3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("RemoKeyborad - onConfigurationChanged - "
				+ newConfig.orientation, "test");
		Log.i("RemoKeyborad - onConfigurationChanged - prev:: " + nCurOrient,
				"test");
		super.onConfigurationChanged(newConfig);

		// The text is saved before realcreate rebuilds the layout, and realcreate puts it back
		// into the new field.
		if (nCurOrient != newConfig.orientation) {
			theMainApp.setLastKeyboardString(mEdtKeyboard.getText().toString());

			InputMethodManager ImMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			ImMgr.hideSoftInputFromWindow(mEdtKeyboard.getWindowToken(), 0);

			realcreate();

			InputMethodManager imMgrToggle = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imMgrToggle.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_NOT_ALWAYS);

			// The handler is registered again after the rebuild.
			theMainApp.setKeyboardHandler(mRemoKeyboardMsgHandler);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Log.i("RemoKeyBoard::onSaveInstanceState - ", "test");
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		Log.i("RemoKeyBoard::onDestroy - ", "test");
		// Drops the reference that realcreate stored.
		theMainApp.nRemoKeyboardActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("RemoKeyBoard::onRestoreInstanceState - ", "test");
		super.onRestoreInstanceState(savedInstanceState);
		// A restored instance closes immediately rather than rebuilding its state.
		finish();
	}

	@Override
	public void onBackPressed() {
		if (!bBackPressed) {
			bBackPressed = true;
			finish();
		}
	}

	/**
	 * Shared by onCreate and rotation: picks the layout by orientation, configures the new field
	 * and re-registers this activity with RemoMainData.
	 */
	private void realcreate() {
		int screenOrientation = getResources().getConfiguration().orientation;
		nCurOrient = screenOrientation;

		Log.i("RemoKeyBoard::onCreate - " + "screenOrientation = "
				+ screenOrientation, "test");

		theMainApp = RemoMainData.getInstance();
		theMainApp.setCurRemoActivity(this);

		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.remo_controller_keyboard_layout);
		} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.remo_controller_keyboard_layout_land);
		}

		mEdtKeyboard = (RemoEditText) findViewById(R.id.keyboard_edit);
		mEdtKeyboard.setActivity(this);

		if (theMainApp.isNumberMode())
			mEdtKeyboard.setInputType(InputType.TYPE_CLASS_NUMBER);
		else
			mEdtKeyboard.setInputType(InputType.TYPE_CLASS_TEXT);
		if (!theMainApp.isMultiLineMode())
			mEdtKeyboard.setTransformationMethod(SingleLineTransformationMethod
					.getInstance());
		// Runs after the single-line setting, so password mode replaces it when both apply.
		if (theMainApp.isPasswordMode())
			mEdtKeyboard.setTransformationMethod(PasswordTransformationMethod
					.getInstance());

		// A saved string is restored only if its length is 1 to 1023; for example, "hello" is
		// restored and the store is cleared so it is used once.
		if (theMainApp.getLastKeyboardString().length() > 0
				&& theMainApp.getLastKeyboardString().length() < 1024) {
			Log.i("RemoKeyboard.java::onCreate::if( theMainApp.getLastKeyboardString().length() > 0)",
					"test");
			mEdtKeyboard.setText(theMainApp.getLastKeyboardString());
			nLastKeyboardLength = mEdtKeyboard.length();
			bLastCursorCheckFlag = true;
			theMainApp.setLastKeyboardString("");
		}
		// Attached after setText, so restoring saved text does not send it to the TV.
		mEdtKeyboard.addTextChangedListener(this);
		mEdtKeyboard.requestFocus();

		for (int i = 0; i < KeyboardBtnResID.length; ++i) {
			View vw = findViewById(KeyboardBtnResID[i]);
			vw.setOnClickListener(this);
		}

		theMainApp.nRemoKeyboardActivity = this;
		theMainApp.bApplicationVisible = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("RemoKeyBoard::onCreate - ", "test");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		realcreate();

	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.println("[RemoKeyboard] Current Edit String - "
				+ s.toString());

		// Strings over 1024 characters are not sent.
		if (s.length() > 1024) {
			// nothing
		} else {
			// A change made by a keyboard sync from the TV is not sent back
			if (!bOnKeyboardSyncFlag) {
				if (theMainApp.isYahooMode())
					onYahooStringHandle(s.toString());
				else
					onNormalStringHandle(s.toString());
			} else {
				bOnKeyboardSyncFlag = false;
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false so the key continues to default handling.
		Log.i("keyboardtyping======================"+keyCode, "test");
		return false;
	}

	@Override
	public void onClick(View v) {

		// Haptic feedback fires only for the three keyboard buttons.
		boolean bHapticEnable = true;

		switch (v.getId()) {
		case R.id.keyboard_up: {
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_UP, false);
			break;
		}
		case R.id.keyboard_down: {
			theMainApp.sendRemoconMsg(RemoMainData.REMOMSG_DOWN,
					false);
			break;
		}
		case R.id.keyboard_done: {
			theMainApp.sendRemoconKeyInputEnd();
			// Input end is sent before the activity closes.
			finish();
			break;
		}

		default:
			bHapticEnable = false;
			break;
		}
		if (bHapticEnable) {
			v.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		return false;
	}	

	private void onKeyboardSync(String param3) {

		if (mEdtKeyboard != null) {
			Log.i("RemoKeyboard.java::onKeyboardSync::param3 - " + param3 + "-"
					+ mEdtKeyboard.getText().toString(), "test");

			// The flag is set before setText so the resulting onTextChanged treats this text as
			// coming from the TV.
			bOnKeyboardSyncFlag = true;
			if (mEdtKeyboard.getText().toString() != param3) {
				mEdtKeyboard.setText(param3);
				// Places the cursor at the end of the synced text, which the Yahoo-mode handler
				// relies on to read the last character.
				mEdtKeyboard.setSelection(param3.length());
				nLastKeyboardLength = param3.length();
				bLastCursorCheckFlag = true;
				theMainApp.setLastKeyboardString(param3);
			}
		}
	}

	/**
	 * Sends the whole current string when RemoEditText allows it, then re-enables sending for the
	 * next change.
	 */
	private void onNormalStringHandle(String szText) {
		if (mEdtKeyboard.isSendEnable())
			theMainApp.sendRemoconKeyMsg(szText);
		mEdtKeyboard.setSendEnable(true);
	}

	/**
	 * Sends one key per change: the character before the cursor, or 8 when the text shrank.
	 */
	private void onYahooStringHandle(String szText) {
		int nLength = szText.length();
		int nLocation = mEdtKeyboard.getSelectionEnd();

		if (!bLastCursorCheckFlag) {
			nLastKeyboardLength = nLength;
			bLastCursorCheckFlag = true;
			// For example, "ab" with the cursor at 2 sends 'b'; a cursor at 0 sends nothing, which
			// avoids charAt(-1).
			if (mEdtKeyboard.isSendEnable() == true && nLocation >= 1)
				theMainApp.sendRemoconYahooKeyMsg(szText.charAt(nLocation - 1));
		} else {
			if (nLength < nLastKeyboardLength) {
				// Text got shorter: send a backspace
				if (mEdtKeyboard.isSendEnable())
					theMainApp
							.sendRemoconYahooKeyMsg(8);
			} else {
				// For example, going from "ab" to "abc" with the cursor at 3 sends 'c'. Deleting
				// back to "ab" takes the branch above, because 2 is less than 3.
				if (mEdtKeyboard.isSendEnable() == true && nLocation >= 1)
					theMainApp.sendRemoconYahooKeyMsg(szText
							.charAt(nLocation - 1));
			}
			nLastKeyboardLength = nLength;
		}
		mEdtKeyboard.setSendEnable(true);
	}

	@Override
	protected void onPause() {

		// Saves the text so realcreate can restore it when the activity is created again.
		theMainApp.setLastKeyboardString(mEdtKeyboard.getText().toString());

		InputMethodManager ImMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		ImMgr.hideSoftInputFromWindow(mEdtKeyboard.getWindowToken(), 0);

		Log.i("RemoKeyboard::onPause " + mEdtKeyboard.getText().toString(),
				"test");
		// Marks the app as not visible while paused; onResume sets it back.
		theMainApp.bApplicationVisible = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("RemoKeyboard::onResume ", "test");
		// Zero resources disable the transition animation.
		overridePendingTransition(0, 0);
		theMainApp.bApplicationVisible = true;
		InputMethodManager ImMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		ImMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);

		// Each resume registers this activity's handler so TV sync messages reach it.
		theMainApp.setKeyboardHandler(mRemoKeyboardMsgHandler);
		super.onResume();
	}

}
