/*
 * Shows the TVs found on the local network as a single-choice list, connects the remote control to
 * the one the user picks, and keeps Wi-Fi ready for the search. The first onResume runs
 * handleWifiConnectionManager, which creates the core handler once Wi-Fi is connected and registers
 * mWifiEventReceiver to follow later Wi-Fi changes. Scan and connection events come back as
 * messages on mRemoConnMsgHandler; it edits the static mTVRawDataList behind TVRowAdapter and can
 * auto-connect to the last TV used. A connect runs through onBtnCheckChanged, onTVConnect and
 * theMainApp.connectStart, and the connecting status moves between CONNSTATUS_INVALID,
 * CONNSTATUS_CONNECTING and CONNSTATUS_CONNECTED. Every dialog is built once in onCreateDialog, and
 * on each show onPrepareDialog stores it in mCurAlertDlg and starts a new mAlertDlgTimer, so only
 * one dialog and one timer are tracked at a time.
 */
package com.sec.android.app.qwertyremocon.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.qwertyremocon.R;
import com.sec.android.app.qwertyremocon.RemoMainData;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;

import java.util.ArrayList;

/**
 * Screen for choosing a TV; it shares connection state with the RemoMainData singleton held in
 * theMainApp.
 */
public class RemoConnection extends Activity {

	private static final String DBGTAG = "[RemoConnection] ";
	/**
	 * The two buttons of the connected soft-key bar; onCreate gives each the shared click
	 * listener, and wires the refresh-only bar's refresh button on its own.
	 */
	private static final int[] SofeKeyBtnResID = { R.id.remo_connect_lsk_refresh, R.id.remo_connect_rsk_back_to_remote };

	/**
	 * Ids passed to showDialog. onCreateDialog builds a dialog for an id only once, and
	 * onPrepareDialog runs on every show to reset its progress bar and timer.
	 */
	private static final int ALERT_DIALOG_CONNECTING = 1000;
	private static final int ALERT_DIALOG_REFRESH_UPNP = 1001;
	private static final int ALERT_DIALOG_SEARCHING_TV = 1002;
	private static final int ALERT_DIALOG_NETWORK_FAILURE = 1003;
	private static final int ALERT_DIALOG_WIFI = 1004;
	private static final int ALERT_DIALOG_WIFI_SETTING = 1005;
	private static final int ALERT_DIALOG_APP_CLOSE = 1006;
	private static final int ALERT_DIALOG_DISCONNECT_CONFIRM = 1007;
	private static final int ALERT_DIALOG_NODEVICE = 1008;
	/**
	 * Both menu items are created every time, and onPrepareOptionsMenu enables them only while a
	 * TV is connected.
	 */
	private static final int MENU_BACKTOREMOTE_ID = Menu.FIRST;
	private static final int MENU_DISCONNECT_ID = Menu.FIRST + 1;

	/**
	 * Static, so the list outlives any one instance of the activity. TVRowAdapter is built on this
	 * same list object, so every change must be followed by notifyDataSetChanged. onAppClose, a
	 * refresh, a network failure and screen-off each clear it.
	 */
	private static ArrayList<TVINFO> mTVRawDataList = new ArrayList<TVINFO>();
	private ListView mTVList;
	private HandleOnClick mHandleClickListener;
	private WifiManager mWifiManager;
	private ConnectivityManager mConnManager;
	/**
	 * False until the first onResume runs handleWifiConnectionManager. The screen-off message sets
	 * it back to false so the next resume runs the Wi-Fi setup again.
	 */
	private boolean bFlagForWifiConnMgr = false;
	/**
	 * True once mWifiEventReceiver has been unregistered. The checks on it keep unregisterReceiver
	 * from running twice, which throws IllegalArgumentException for a receiver that is no longer
	 * registered.
	 */
	private boolean bWifiEventUnregisterFlag = false;
	/**
	 * Last known Wi-Fi link state. The receiver handlers use it to tell a first connection apart
	 * from losing a link that was up.
	 */
	private boolean bWifiConnected = false;
	/**
	 * True after this activity has called createCoreHandler and before it calls
	 * destroyCoreHandler, so the core is never created twice in a row.
	 */
	private boolean bFlagForCoreCreated = false;
	/**
	 * While true, mRemoConnMsgHandler drops every message. onBackPressed sets it, and onResume and
	 * finishOtherActivities clear it.
	 */
	private boolean bBackPressed = false;
	/**
	 * Read by both onCreateDialog and onPrepareDialog for ALERT_DIALOG_WIFI, so it must be set
	 * before that dialog is shown.
	 */
	private String szCurWifiBodyText;
	private Toast mAlarmToast = null;
	private CountDownTimer mAlertDlgTimer = null;
	private Dialog mCurAlertDlg = null;
	/**
	 * The searching popup once shown; the scan handler closes the current dialog only when it is
	 * this one.
	 */
	private Dialog mSearchTvDlg = null;
	/**
	 * The TV being connected or already connected. onTVConnectCancel and onTVDisconnect set it to
	 * null.
	 */
	private TVINFO mCurSelTVInfo = null;
	private TVRowAdapter mTVListAdapter = null;
	private RemoMainData theMainApp = null;
	/**
	 * The TV to reconnect to on its own when a scan finds it again. It is loaded once from the
	 * saved recent connection, replaced after each successful connect, and cleared when the user
	 * confirms a disconnect.
	 */
	private TVINFO mPreConnectTV = null;
	/**
	 * Lets loadSavedTvInfo read the saved TV only once per onCreate.
	 */
	private boolean bFirstSavedTvLoaded = false;

	/**
	 * Finishes the three other remote activities stored in RemoMainData, if any exist, and clears
	 * those references. It always leaves bBackPressed false on return, whatever it was before the
	 * call, so a caller that wants messages dropped must set the flag afterwards, as onBackPressed
	 * does.
	 */
	private void finishOtherActivities() {
		bBackPressed = true;
		System.out.println("finishOtherActivities() ");
		if (theMainApp.nRemoKeyboardActivity != null)
			theMainApp.nRemoKeyboardActivity.finish();

		if (theMainApp.nRemoDirectActivity != null)
			theMainApp.nRemoDirectActivity.finish();

		if (theMainApp.nRemoVolChActivity != null)
			theMainApp.nRemoVolChActivity.finish();

		theMainApp.nRemoKeyboardActivity = null;
		theMainApp.nRemoDirectActivity = null;
		theMainApp.nRemoVolChActivity = null;
		bBackPressed = false;
	}

	/**
	 * Writes the connection state and list size to standard output. It only reads state.
	 */
	private void printVariables() {
		System.out.println("-------------VARIABLES-------------------");
		System.out.println("MainData.isPowerSuspendMode = " + theMainApp.isPowerSuspendMode());
		TVINFO tvinfo = theMainApp.getCurrentTVItem();
		if (tvinfo == null)
			System.out.println("MainData.mConnTVItem = null");
		else
			System.out.println("MainData.mConnTVItem = " + tvinfo.m_szName + "  " + tvinfo.m_szIP);

		System.out.println(" MainData.nConnectingStatus = " + theMainApp.getConnectingStatus());

		if (mCurSelTVInfo == null)
			System.out.println("mCurSelTVInfo = null");
		else
			System.out.println("mCurSelTVInfo = " + mCurSelTVInfo.m_szName + "  " + mCurSelTVInfo.m_szIP);

		if (mPreConnectTV == null)
			System.out.println("mPreConnectTV = null");
		else
			System.out.println("mPreConnectTV = " + mPreConnectTV.m_szName + "  " + mPreConnectTV.m_szIP);

		System.out.println("mTVRawDataList.size = " + mTVRawDataList.size());
		System.out.println("--------------------------------------------");
	}

	/**
	 * Runs on every scan result but reads getRecentConnectInfo only the first time, giving
	 * checkNeedAutoConnect a saved TV to compare against. mPreConnectTV may stay null if nothing
	 * was saved.
	 */
	private void loadSavedTvInfo() {
		if (!bFirstSavedTvLoaded) {
			bFirstSavedTvLoaded = true;
			mPreConnectTV = theMainApp.getRecentConnectInfo();
			System.out.println("----------------------------------------");
			if (mPreConnectTV == null)
				System.out.println("bFirstSavedTvLoaded  mPreConnectTV == null "); 
			else
				System.out.println("bFirstSavedTvLoaded  " + mPreConnectTV.m_szName + "  " + mPreConnectTV.m_szIP);
			System.out.println("----------------------------------------");
		} 
	}
 
	// Connecting status: CONNSTATUS_INVALID is not connected, and CONNSTATUS_CONNECTING is
	// authenticating
	private boolean checkNeedAutoConnect(TVINFO tvinfo) {
		// Returns true only when the status is CONNSTATUS_INVALID (not connected), a saved TV
		// exists, and tvinfo matches it on IP, MAC and name. For example, the same TV found again
		// while the status is CONNSTATUS_CONNECTING does not start a second connect.
		boolean ret = false;
		if (tvinfo == null)
			ret = false;
		else if (theMainApp.getConnectingStatus() != RemoMainData.CONNSTATUS_INVALID)
			ret = false;
		else if (mPreConnectTV == null)
			ret = false;
		else {
			System.out.println(" checkNeedAutoConnect  " + tvinfo.m_szIP + "  " + tvinfo.m_szName);
			if (isEqualTvinfo(tvinfo, mPreConnectTV)) {
				System.out.println("---------------------------------");
				System.out.println("    AUTO CONNECTION NEED   ");
				System.out.println("---------------------------------");

				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Walks the adapter rows in order and returns the index of the first row that isEqualTvinfo
	 * matches. It returns -1 for a null argument, for no match, or when it reaches a null row
	 * first.
	 */
	private int getTvArrayPosIndex(TVINFO ttvinfo) {
		int ret = -1;

		if (ttvinfo != null) {
			TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
			TVINFO nCurTVInfo = null;
			for (int i = 0; i < TVArrayAdapter.getCount(); i++) {
				nCurTVInfo = (TVINFO) mTVList.getItemAtPosition(i);
				if (nCurTVInfo == null)
					break;
				if (isEqualTvinfo(nCurTVInfo, ttvinfo)) {
					ret = i;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Two entries are equal only when IP, MAC and name all match with String.equals. A null
	 * argument gives false, but the three fields of tvinfo1 are read directly, so they must not be
	 * null.
	 */
	private boolean isEqualTvinfo(TVINFO tvinfo1, TVINFO tvinfo2) {
		boolean bRet = false;

		if ((tvinfo1 != null) && (tvinfo2 != null)) {
			if (tvinfo1.m_szIP.equals(tvinfo2.m_szIP)) {
				if (tvinfo1.m_szMAC.equals(tvinfo2.m_szMAC)) {
					if (tvinfo1.m_szName.equals(tvinfo2.m_szName))
						bRet = true;
				}
			}
		}

		return bRet;
	}

	/**
	 * Appends the TV only when no equal entry is already listed, so a repeated discovery leaves
	 * the list unchanged. It returns true only when a row was added, and the caller uses that to
	 * decide whether to redraw.
	 */
	private boolean addTVRawData(TVINFO tvinfo) {
		boolean ret = false;
		boolean bInList = isTVRawDataInList(tvinfo);
		if (!bInList) {
			mTVRawDataList.add(tvinfo);
			ret = true;
		}

		return ret;
	}

	/**
	 * Checks membership first, then removes the first equal entry and stops, so at most one row is
	 * removed. It returns false if nothing matched.
	 */
	private boolean delTVRawData(TVINFO tvinfo) {
		boolean ret = false;

		boolean bInList = isTVRawDataInList(tvinfo);
		if (bInList) {
			int i = 0;
			ArrayList<TVINFO> TVRawDataList = mTVRawDataList;
			TVINFO mCurInfo;
			int nListSize = TVRawDataList.size();
			for (i = 0; i < nListSize; i++) {
				mCurInfo = TVRawDataList.get(i);
				if (isEqualTvinfo(tvinfo, mCurInfo)) {
					TVRawDataList.remove(i);
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Linear search with isEqualTvinfo; an empty list gives false.
	 */
	private boolean isTVRawDataInList(TVINFO tvinfo)
	{
		boolean ret = false;

		int i = 0;
		ArrayList<TVINFO> TVRawDataList = mTVRawDataList;
		TVINFO mCurInfo;
		int nListSize = TVRawDataList.size();
		for (i = 0; i < nListSize; i++) {
			mCurInfo = TVRawDataList.get(i);
			if (isEqualTvinfo(tvinfo, mCurInfo)) {
				ret =  true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Only the event id decides what happens here. MSG_AUTHENTICATE moves the status to
	 * CONNSTATUS_CONNECTING, which onTVConnectSuccess needs before it will mark the TV as
	 * connected. Every failure event first resets state through onTVConnectCancel and then shows
	 * its own toast.
	 */
	private void onRemoCommandResult(TvRemoconEventListener.RCEventID nEvtID, int param1, int param2, String param3) {
		System.out.println("[RemoConnection] onRemoCommandResult");
		switch (nEvtID) {
			case MSG_TV_CONNECT_SUCCESS:
				onTVConnectSuccess();
				break;
			case MSG_AUTHENTICATE:
				theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_CONNECTING);
				break;
			case MSG_TV_CONNECT_FAIL:
				onTVConnectCancel();
				showToastAlaram(R.string.remo_connect_connectfail);
				break;
			// Only the status is reset here; the checked row, mCurSelTVInfo and the soft keys are
			// left as they are.
			case MSG_TV_DISCONNECT:
				System.out.println(DBGTAG + "MSG_TV_DISCONNECT");
				theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
				break;
			case MSG_AUTH_FULL:
				onTVConnectCancel();
				showToastAlaram(R.string.remo_connect_authfull);
				break;
			case MSG_AUTH_DENY:
				onTVConnectCancel();
				showToastAlaram(R.string.remo_connect_authdeny);
				break;
			case MSG_AUTH_FAIL:
				onTVConnectCancel();
				showToastAlaram(R.string.remo_connect_authfailed);
				break;
			default:
				break;
		}
	}

	/**
	 * Cancels the timer before dismissing, so a running countdown cannot later dismiss or act on a
	 * dialog that is already gone. Both fields end up null.
	 */
	private void closeAlertDlg() {
		if (mAlertDlgTimer != null) {
			mAlertDlgTimer.cancel();
			mAlertDlgTimer = null;
		}

		if (mCurAlertDlg != null) {
			mCurAlertDlg.dismiss();
			mCurAlertDlg = null;
		}
	}

	/**
	 * An empty list shows the no-device view and the refresh-only bar. Otherwise the bar follows
	 * the status (CONNSTATUS_INVALID gives the refresh-only bar), and the no-device view is not
	 * changed.
	 */
	private void updateViewSoftKey() {
		System.out.println("updateViewSoftKey()");
		View nodeviceView = findViewById(R.id.remo_connection_nodevice);
		if (mTVRawDataList.size() == 0) {
			nodeviceView.setVisibility(View.VISIBLE);
			removeRskView();
			View vw = findViewById(R.id.remo_connection_nodevice);
			vw.setVisibility(View.VISIBLE);
		} else {
			if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_INVALID)
				removeRskView();
			else
				addRskView();
		}
	}

	/**
	 * Tells the core to disconnect, then clears the row choice, the selected TV and the connected
	 * soft keys. It leaves mPreConnectTV alone; the disconnect-confirm dialog clears that itself.
	 */
	private void onTVDisconnect() {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onTVDisconnect()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");

		theMainApp.disconnectTV();

		mTVList.clearChoices();
		mCurSelTVInfo = null;
		removeRskView();
		theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
	}

	/**
	 * Runs from onDestroy. It unregisters the screen on/off receiver registered in onCreate,
	 * unregisters the Wi-Fi receiver only if it is still registered, then destroys the core and
	 * empties the shared TV list.
	 */
	private void onAppClose() {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onAppClose()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");

	        if (RemoMainData.getInstance() != null)
        	        unregisterReceiver(RemoMainData.getInstance());

	        if (bWifiEventUnregisterFlag == false) {
        	        unregisterReceiver(mWifiEventReceiver);
                	bWifiEventUnregisterFlag = true;
	        }

		theMainApp.setLastKeyboardString("");
		theMainApp.destroyCoreHandler();
		mTVRawDataList.clear();
	}

	private void onAppRealClose() {
	    super.onBackPressed();
	}

	/**
	 * A TV that is already connected (CONNSTATUS_CONNECTED) is disconnected first, so at most one
	 * connection is held at a time. mCurSelTVInfo must be set before showDialog, because
	 * onPrepareDialog names the connecting dialog after it.
	 */
	private void onTVConnect(int position) {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onTVConnect()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");

		if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_CONNECTED) {
			onTVDisconnect();
		}
		mCurSelTVInfo = (TVINFO) mTVList.getItemAtPosition(position);
		Log.v("RemoConnection::onTVConnect::mCurSelTVInfo:" + mCurSelTVInfo.m_szName, "test");
		mTVList.setItemChecked(position, true);
		showDialog(RemoConnection.ALERT_DIALOG_CONNECTING);
		theMainApp.connectStart(mCurSelTVInfo);
	}

	/**
	 * Works like onTVConnect but starts from a TVINFO instead of a row position, and does not
	 * disconnect first, because checkNeedAutoConnect already required status CONNSTATUS_INVALID. If
	 * the TV has no row (index -1), nothing is checked but the connect still starts.
	 */
	private void doStartTVAutoConnect(TVINFO mNewTVInfo) {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onTVAutoConnectStart()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");

		if (mNewTVInfo != null)
		{
			mCurSelTVInfo = mNewTVInfo;

			 int iPosIndex = getTvArrayPosIndex(mCurSelTVInfo);
			 if (iPosIndex >= 0)
				 mTVList.setItemChecked(iPosIndex, true);

			showDialog(RemoConnection.ALERT_DIALOG_CONNECTING);
			theMainApp.connectStart(mCurSelTVInfo);
			System.out.println(DBGTAG + "onTVAutoConnectStart : After connectStart ");
		} 
	}

	/**
	 * Empties the list except for the connected TV, which is put back as row 0 and checked. The
	 * refresh dialog's 500 ms timer then calls refreshUPnP so the scan can fill the list again.
	 */
	private void onTVRefresh() {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onTVRefresh()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		printVariables();
		TVINFO tCurConnTV = theMainApp.getCurrentTVItem();
		// With no connected TV the list stays empty, so the no-device view is shown now rather
		// than after the scan.
		if (tCurConnTV == null) {
			View vw = findViewById(R.id.remo_connection_nodevice);
			vw.setVisibility(View.VISIBLE);
		}

		mTVRawDataList.clear();
		mTVList.clearChoices();

		if (tCurConnTV != null) {
			mTVRawDataList.add(tCurConnTV);
			mTVList.setItemChecked(0, true);
		}

		TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
		TVArrayAdapter.notifyDataSetChanged();

		showDialog(RemoConnection.ALERT_DIALOG_REFRESH_UPNP);
	}

	/**
	 * Closes any dialog, empties the list, and undoes the link: it disconnects when connected
	 * (CONNSTATUS_CONNECTED) or cancels when authenticating (CONNSTATUS_CONNECTING). It then checks
	 * the Wi-Fi state to choose the dialog: network failure if still connected, obtaining address
	 * if connecting, otherwise the core is destroyed and the Wi-Fi settings prompt is shown.
	 */
	private void onTVNetworkFailure() {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onTVNetworkFailure()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");

		closeAlertDlg();

		mTVRawDataList.clear();
		if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_CONNECTED) {
			onTVDisconnect();
		} else if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_CONNECTING) {
			onTVConnectCancel();
		}

		TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
		TVArrayAdapter.notifyDataSetChanged();

		View vw = findViewById(R.id.remo_connection_nodevice);
		vw.setVisibility(View.VISIBLE);

		ConnectivityManager mConnManager;
		mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetInfo.getState() != NetworkInfo.State.CONNECTED) {
			bWifiConnected = false;
			if (wifiNetInfo.getState() == NetworkInfo.State.CONNECTING)
				showWifiAlertDlg(getResources().getText(R.string.wifi_obtaining_address).toString());
			else {
				if (bFlagForCoreCreated) {
					bFlagForCoreCreated = false;
					theMainApp.destroyCoreHandler();
				}
				showDialog(RemoConnection.ALERT_DIALOG_WIFI_SETTING);
			}
		} else {
			bWifiConnected = true;
			showDialog(RemoConnection.ALERT_DIALOG_NETWORK_FAILURE);
		}
	}

	/**
	 * Runs when the user answers the network-failure dialog. Cancelling its 3 s timer first stops
	 * that timer's onFinish from running onTVRefresh a second time.
	 */
	private void onTVNetworkFailurePostProc() {
		if (mAlertDlgTimer != null) {
			mAlertDlgTimer.cancel();
			mAlertDlgTimer = null;
		}

		onTVRefresh();
	}

	/**
	 * The row index must be looked up before mCurSelTVInfo is cleared. closeAlertDlg also stops
	 * the 15 s connect timer, so a cancel cannot be followed by a timeout toast.
	 */
	private void onTVConnectCancel() {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onTVConnectCancel()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");

		int iPosIndex = getTvArrayPosIndex(mCurSelTVInfo);
		if (iPosIndex >= 0)
			mTVList.setItemChecked(iPosIndex, false);

		mTVList.clearChoices();

		closeAlertDlg();

		mCurSelTVInfo = null;
		removeRskView();
		theMainApp.disconnectTV();
		theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
	}

	/**
	 * The status changes to connected only from CONNSTATUS_CONNECTING. A success that arrives while
	 * the status is still CONNSTATUS_INVALID, for example after the user cancelled, only closes the
	 * dialog. On the change it stores the TV as current, shows the connected bar, opens the
	 * GUI_REMO_VOLCH screen, and remembers the TV for auto-connect.
	 */
	private void onTVConnectSuccess() {
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "onTVConnectSuccess()");
		System.out.println(DBGTAG + "~~~~~~~~~~~~~~~~~~~~~~~~~");

		closeAlertDlg();

		if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_CONNECTING) {
			theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_CONNECTED);
			if (mCurSelTVInfo != null) {
				theMainApp.setCurrentTVItem(mCurSelTVInfo);
			}

			addRskView();
			theMainApp.startActivity(this, RemoMainData.GUI_REMO_VOLCH);
			mPreConnectTV = mCurSelTVInfo;
		}
	}

	/**
	 * Installed into RemoMainData in onCreate and again in every onResume. All TV scan, connection
	 * and screen events for this screen arrive here on the main thread.
	 */
	private Handler mRemoConnMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(bBackPressed == true)
				return;

			switch (msg.what) {
				case RemoMainData.CALLBACK_TYPE_DEVICE_ADD: { // TV found by the scan
					TVINFO newTvinfo = (TVINFO) msg.obj;
					
					// The saved TV has to be loaded before the first auto-connect check just
					// below.
					loadSavedTvInfo();
					boolean bAdded = addTVRawData(newTvinfo);
					if (bAdded == true) {
						TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
						TVArrayAdapter.notifyDataSetChanged();
						findViewById(R.id.remo_connection_nodevice).setVisibility(View.INVISIBLE);
						// Any other dialog, such as the connecting one, keeps its buttons and timer.
						if (mCurAlertDlg == mSearchTvDlg)
							closeAlertDlg();
					}

					// Runs even when the entry was a duplicate. For example, if the saved TV shows
					// up again while the status is CONNSTATUS_INVALID, the connect starts without a
					// tap.
					if (checkNeedAutoConnect(newTvinfo)) {
						doStartTVAutoConnect(newTvinfo);
					}
				}
				break;
				case RemoMainData.CALLBACK_TYPE_DEVICE_DEL: { // TV removed from the scan result
					TVINFO delTvinfo = (TVINFO) msg.obj;

					// Removing a row moves the rows after it up, so the connected TV's check is
					// set again at its new index. For example, with rows A, B, C and C connected
					// at index 2, removing A moves C to index 1, which is then checked.
					boolean bDeleted = delTVRawData(delTvinfo);
					if (bDeleted) {
						TVINFO tCurConnTV = theMainApp.getCurrentTVItem();
						if (tCurConnTV != null) {
							int tvindex = getTvArrayPosIndex(tCurConnTV);
							if (tvindex >= 0) {
								mTVList.clearChoices();
								mTVList.setItemChecked(tvindex, true);
							}
						}
					}

					TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
					TVArrayAdapter.notifyDataSetChanged();
					updateViewSoftKey();
				}
				break;
				case RemoMainData.CALLBACK_TYPE_NETWORK_FAILURE: { // network failure
					// Other activities are closed first so that the screen changes set below and
					// the failure dialogs apply to this screen.
					finishOtherActivities();
					theMainApp.setCurrentResID(RemoMainData.GUI_REMO_CONNECTION);
					onTVNetworkFailure();
				}
				break;
				case RemoMainData.CALLBACK_TYPE_REMOCTRL: { // remote control command result
					RemoMainData.RemoCtrlData nCurData = (RemoMainData.RemoCtrlData) msg.obj;
					onRemoCommandResult(nCurData.nEventType, nCurData.param1, nCurData.param2, nCurData.param3);
				}
				break;
				case RemoMainData.CALLBACK_TYPE_CONNECT_FAIL: // connection failed
					// Sent through the same path as the core's connect-fail event, so it resets
					// state and shows the same toast.
					onRemoCommandResult(TvRemoconEventListener.RCEventID.MSG_TV_CONNECT_FAIL, 0, 0, null);
				break;
				case RemoMainData.CALLBACK_TYPE_APPCLOSE: { // application close
					Log.i("CALLBACK_TYPE_APPCLOSE", "test");
					// finishOtherActivities leaves bBackPressed false, and onBackPressed then sets
					// it to true, so messages that arrive after the close are dropped.
					finishOtherActivities();
					onBackPressed();
				}
				break;
				case RemoMainData.CALLBACK_TYPE_SCREEN_ON: { // screen on
					System.out.println("mRemoConnMsgHandler -- CALLBACK_TYPE_SCREEN_ON");
					finishOtherActivities();
				}
				break;
				case RemoMainData.CALLBACK_TYPE_SCREEN_OFF: { // screen off
					System.out.println("mRemoConnMsgHandler -- CALLBACK_TYPE_SCREEN_OFF");

					// Resets the shared and local state so the next onResume runs the Wi-Fi setup
					// again (flag false) and creates the core again (bFlagForCoreCreated false).
					theMainApp.setCurrentResID(RemoMainData.GUI_REMO_CONNECTION);
					theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
					theMainApp.setCurrentTVItem(null);

					mTVRawDataList.clear();
					TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
					TVArrayAdapter.notifyDataSetChanged();

					bWifiConnected = false;

					if (bWifiEventUnregisterFlag == false) {
						unregisterReceiver(mWifiEventReceiver);
						bWifiEventUnregisterFlag = true;
					}
					bFlagForWifiConnMgr = false;
					bFlagForCoreCreated = false;
					mCurSelTVInfo = null;
					mTVList.clearChoices();
					removeRskView();
				}
				break;
				default:
				break;
			}
		}
	};

	/**
	 * Ignores every event while RemoMainData reports power-suspend mode. It reads the current
	 * state from the system managers instead of the intent extras, and both managers are set by
	 * handleWifiConnectionManager before this receiver is registered.
	 */
	private BroadcastReceiver mWifiEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(DBGTAG + "WiFi Event BroadReceiver: onReceive()======");
			if (theMainApp.isPowerSuspendMode())
				System.out.println(DBGTAG + "===== isPowerSuspendMode ===== ");
			else {
				if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
					System.out.println(DBGTAG + "===== WIFI_STATE_CHANGED_ACTION event happened....");
					handleWifiState(mWifiManager.getWifiState());
				} else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					System.out.println(DBGTAG + "===== NETWORK_STATE_CHANGE_ACTION event happened....");
					handleNetInfoState(mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState());
				}
			}
		}
	};

	/**
	 * Installs the message handler, sets the status to CONNSTATUS_INVALID, and binds the list
	 * adapter to the shared static list before any scan can start. RemoMainData is registered for
	 * screen on/off broadcasts, and onAppClose unregisters it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		theMainApp = RemoMainData.getInstance();
		theMainApp.bApplicationVisible = true;
		// Reset on each creation so the saved TV is read again on the first scan result.
		bFirstSavedTvLoaded = false;

		theMainApp.setConnectionHandler(mRemoConnMsgHandler);

		Log.i("RemoConnection::onCreate", "test");
		setTitle(R.string.remo_connect_selectdevice);

		setContentView(R.layout.remo_connection);
		Log.i("RemoConnection::onCreate1", "test");

		theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
		mHandleClickListener = new HandleOnClick();

		mTVList = (ListView) findViewById(R.id.remo_connection_list);
		mTVList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mTVListAdapter = new TVRowAdapter(this, R.layout.remo_connection_row, mTVRawDataList);
		mTVList.setAdapter(mTVListAdapter);
		mTVList.setOnItemClickListener(mHandleClickListener);

		LinearLayout vSoftKeyViewRefreshOnly = (LinearLayout) findViewById(R.id.remo_connect_softkeyview_refreshonly);
		LinearLayout vSoftKeyViewConnected = (LinearLayout) findViewById(R.id.remo_connect_softkeyview_connected);
		View vw = vSoftKeyViewRefreshOnly.findViewById(R.id.remo_connect_lsk_refresh);
		vw.setOnClickListener(mHandleClickListener);
		// Gives the shared listener to each button of the connected bar: refresh and back to
		// remote.
		for (int i = 0; i < SofeKeyBtnResID.length; i++) {
			vw = vSoftKeyViewConnected.findViewById(SofeKeyBtnResID[i]);
			vw.setOnClickListener(mHandleClickListener);
		}

		Log.i("RemoConnection::onCreate2", "test");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(RemoMainData.getInstance(), filter);

		Log.i("RemoConnection::onCreate3", "test");
		theMainApp.setCurrentResID(RemoMainData.GUI_REMO_CONNECTION);
		TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
		TVArrayAdapter.notifyDataSetChanged();
	}

	/**
	 * Chooses the next step from the current Wi-Fi state. If connected, it creates the core once
	 * and shows the searching dialog. If Wi-Fi is off or disabling, it switches Wi-Fi on; if
	 * enabling or still getting an address, it shows a progress dialog; if enabled but idle, it
	 * asks for a reconnect. In every case where both managers exist, it then registers
	 * mWifiEventReceiver so later changes are handled there.
	 */
	private void handleWifiConnectionManager() {
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if ((mWifiManager == null) || (mConnManager == null)) {
			System.out.println("handleWifiConnectionManager()  (mWifiManager == null) || (mConnManager == null)");
		} else {
			NetworkInfo wifiNetInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State nCurNetState = wifiNetInfo.getState();
			IntentFilter netFilter = new IntentFilter();

			netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

			if (nCurNetState == NetworkInfo.State.CONNECTED) {
				System.out.println("nCurNetState == NetworkInfo.State.CONNECTED");
				bWifiConnected = true;

				if (bFlagForCoreCreated == false) {
					System.out.println("bFlagForCoreCreated == false");
					bFlagForCoreCreated = true;
					theMainApp.setCurrentResID(RemoMainData.GUI_REMO_CONNECTION);
					theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
					theMainApp.createCoreHandler(getApplicationInfo().dataDir);
				}

				showDialog(RemoConnection.ALERT_DIALOG_SEARCHING_TV);
			} else {
				if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
					System.out.println(DBGTAG + "if(mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)");
					if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
						System.out.println(DBGTAG + "if(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)");
						showWifiAlertDlg(getResources().getText(R.string.wifi_turning_on).toString());
					} else if ((mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) || (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING)) {
						System.out.println(DBGTAG + "if(mWifiManager.getWifiState() == WIFI_STATE_DISABLED" + "||WIFI_STATE_DISABLING)");
						mWifiManager.setWifiEnabled(true);
					} else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN) {
						// An unknown adapter state is handled by turning Wi-Fi off and then on
						// again.
						System.out.println(DBGTAG + "if(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN)");
						mWifiManager.setWifiEnabled(false);
						mWifiManager.setWifiEnabled(true);
					}
				} else {
					if (nCurNetState == NetworkInfo.State.CONNECTING) {
						System.out.println(DBGTAG + "if(nCurNetState == NetworkInfo.State.CONNECTING)");
						showWifiAlertDlg(getResources().getText(R.string.wifi_obtaining_address).toString());
					} else {
						// Wi-Fi is enabled but not connected or connecting, so a reconnect is
						// requested.
						System.out.println(DBGTAG + "if(nCurNetState != NetworkInfo.State.CONNECTING)");
						mWifiManager.reconnect();
					}
				}
			}

			// Registered after the state check, so the receiver handles the next transitions. The
			// flag is cleared so that onAppClose or screen-off will unregister it.
			registerReceiver(mWifiEventReceiver, netFilter);
			bWifiEventUnregisterFlag = false;
		}
	}

	/**
	 * bWifiConnected tells "never connected" apart from "connection lost". If Wi-Fi is disabled
	 * before any connection, the settings prompt is shown. If it is disabled after a connection,
	 * the flag is cleared and the core is told the network is gone. Any state not listed here is
	 * ignored.
	 */
	private void handleWifiState(int nWifiState) {
		switch (nWifiState) {
			case WifiManager.WIFI_STATE_ENABLED:
				System.out.println(DBGTAG + "WIFI_STATE_ENABLED ======");
				if (bWifiConnected != true) {
					showWifiAlertDlg(getResources().getText(R.string.wifi_obtaining_address).toString());
					mWifiManager.reconnect();
				}
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				System.out.println(DBGTAG + "WIFI_STATE_DISABLED ======");
				if (bWifiConnected != true) {
					closeAlertDlg();
					showDialog(RemoConnection.ALERT_DIALOG_WIFI_SETTING);
				} else {
					System.out.println(DBGTAG + "handleNetworkDisconnect ======");
					bWifiConnected = false;
					theMainApp.handleNetworkDisconnect();
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				System.out.println(DBGTAG + "WIFI_STATE_ENABLING ======");
				if (bWifiConnected != true) {
					// Only the dialog is dismissed here. Showing ALERT_DIALOG_WIFI next replaces
					// the shared timer in onPrepareDialog.
					if (mCurAlertDlg != null)
						mCurAlertDlg.dismiss();
					showWifiAlertDlg(getResources().getText(R.string.wifi_turning_on).toString());
				}
				break;
		}
	}

	/**
	 * CONNECTED is handled only on the first connection: it closes the dialog, creates the core if
	 * needed, and starts the searching dialog. After that bWifiConnected is true on every
	 * CONNECTED event. CONNECTING only logs.
	 */
	private void handleNetInfoState(NetworkInfo.State nNetState) {
		if (nNetState.equals(NetworkInfo.State.CONNECTING)) {
			System.out.println(DBGTAG + "NetworkInfo.State.CONNECTING ======");
		} else if (nNetState.equals(NetworkInfo.State.CONNECTED)) {
			System.out.println(DBGTAG + "NetworkInfo.State.CONNECTED ======");
			if (bWifiConnected != true) {
				closeAlertDlg();

				if (bFlagForCoreCreated == false) {
					bFlagForCoreCreated = true;
					theMainApp.setCurrentResID(RemoMainData.GUI_REMO_CONNECTION);
					theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
					theMainApp.createCoreHandler(getApplicationInfo().dataDir);
				}

				showDialog(RemoConnection.ALERT_DIALOG_SEARCHING_TV);
			}
			bWifiConnected = true;
		} else if (nNetState.equals(NetworkInfo.State.DISCONNECTED)) {
			System.out.println(DBGTAG + "NetworkInfo.State.DISCONNECTED ======");
			if (bWifiConnected != true) {
				closeAlertDlg();
				showDialog(RemoConnection.ALERT_DIALOG_WIFI_SETTING);
			} else {
				System.out.println(DBGTAG + "handleNetworkDisconnect ======");
				theMainApp.handleNetworkDisconnect();
				bWifiConnected = false;
			}
		}
	}

	/**
	 * The text is stored before showDialog because the Wi-Fi dialog is reused after it is first
	 * created. onPrepareDialog copies this text onto it on each show, so the same dialog can say
	 * "turning on" or "obtaining address".
	 */
	private void showWifiAlertDlg(String nWifiAlertBodyText) {
		if (mCurAlertDlg != null)
			mCurAlertDlg.dismiss();

		szCurWifiBodyText = nWifiAlertBodyText;
		showDialog(RemoConnection.ALERT_DIALOG_WIFI);
	}

	/**
	 * Opens the system Wi-Fi settings as a new task that stays out of recents. The extra is passed
	 * as given.
	 */
	private void moveToWifiSettingIntent() {
		Intent wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		wifiIntent.addCategory(Intent.CATEGORY_DEFAULT);
		wifiIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		wifiIntent.putExtra("wifiSettingsAppear", true);
		startActivity(wifiIntent);
	}

	/**
	 * Root view of a list row. It implements Checkable so the ListView's single-choice check state
	 * is shown by the row's CheckBox. The class is public static with a (Context, AttributeSet)
	 * constructor so the layout inflater can create it. A row without the CheckBox reports
	 * unchecked and ignores set and toggle calls.
	 */
	public static class ItemView extends LinearLayout implements Checkable {

		public ItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean isChecked() {
			boolean ret = false;
			CheckBox check = findCheckBox();
			if (check != null)
				ret = check.isChecked();

			return ret;
		}

		@Override
		public void setChecked(boolean checked) {
			System.out.println(DBGTAG + "[ItemView] setChecked(" + checked + ")");

			CheckBox check = findCheckBox();
			if (check != null)
				check.setChecked(checked);
		}

		public void toggle() {
			CheckBox check = findCheckBox();
			if (check != null)
				check.toggle();
		}

		/**
		 * Looks the CheckBox up by id on each call. It returns null when the view is missing or is
		 * not a CheckBox.
		 */
		private CheckBox findCheckBox() {

			View check = findViewById(R.id.remo_connect_checkbox);

			if ((check != null) && (check instanceof CheckBox))
				check = (CheckBox) check;
			else
				check = null;

			return (CheckBox) check;
		}
	}

	/**
	 * Its items field is the same list as mTVRawDataList, so rows reflect whatever the activity
	 * changed before its last notifyDataSetChanged.
	 */
	private class TVRowAdapter extends ArrayAdapter<TVINFO> {

		private ArrayList<TVINFO> items;

		public TVRowAdapter(Context context, int textViewResourceId, ArrayList<TVINFO> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses convertView when given and inflates a new row only otherwise. Name and IP are
		 * filled in on every bind. The CheckBox listener is replaced on each bind, so a reused row
		 * reports its current position and not an old one.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.remo_connection_row, null);
			}

			TVINFO ti = items.get(position);

			if (ti != null) {
				TextView tvNameView = (TextView) v.findViewById(R.id.remo_connect_tvname);
				TextView tvIpView = (TextView) v.findViewById(R.id.remo_connect_tvip);
				final CheckBox checkView = (CheckBox) v.findViewById(R.id.remo_connect_checkbox);

				if (tvNameView != null)
					tvNameView.setText(ti.m_szName);

				if (tvIpView != null)
					tvIpView.setText(ti.m_szIP);

				if (checkView != null) {
					final int myPosition = position;

					checkView.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							// Reads the check state in a posted runnable, after the click has
							// finished, then sends the position and state to onBtnCheckChanged
							// just as a row tap would.
							checkView.post(new Runnable() {
								public void run() {
									boolean fchecked = checkView.isChecked();
									System.out.println("---------------------------------------------------------");
									System.out.println("----***********************************************------");
									System.out.println("RemoConnection.TVRowAdapter.getView.OnClickListener() ");
									System.out.println("----***********************************************-------");						
									System.out.println("---------------------------------------------------------");

									onBtnCheckChanged(myPosition, fchecked, v);
								}
							});
						}
					});
				}
			}

			return v;
		}
	}

	/**
	 * One object handles both the soft-key clicks and the list row taps.
	 */
	private class HandleOnClick implements View.OnClickListener, AdapterView.OnItemClickListener {
		/**
		 * Haptic feedback runs only for the two known soft keys; any other view id does nothing.
		 */
		public void onClick(final View v) {
			boolean bHapticEnable = true;
			switch (v.getId()) {
				case R.id.remo_connect_lsk_refresh:
					connectLskRefresh();
					break;
				case R.id.remo_connect_rsk_back_to_remote:
					connectRskBackToRemote();
					break;
				default:
					bHapticEnable = false;
					break;
			}

			if (bHapticEnable)
				v.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);
		}

		/**
		 * Tapping the row that holds mCurSelTVInfo passes false (asks to disconnect); tapping any
		 * other row passes true (connect). For example, with row 1 selected, tapping 1 leads to
		 * the disconnect confirm if connected, while tapping 2 connects to row 2, first
		 * disconnecting row 1 if it is connected.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println(DBGTAG + "onItemClick(" + position + ")");
			int nCurItemCount = mTVList.getCount();
			Log.v("RemoConnection.java::HandleOnClick:onItemClick", "test");
			boolean bCurChecked = false;
			if (nCurItemCount > 0) {
				int nPosCurChecked = getTvArrayPosIndex(mCurSelTVInfo);
				if (nPosCurChecked == position) {
					Log.v("RemoConnection.java::HandleOnClick:onItemClick:nPosCurChecked == position", "test");
					bCurChecked = false;
					onBtnCheckChanged(position, bCurChecked, view);
				} else {
					Log.v("RemoConnection.java::HandleOnClick:onItemClick:nPosCurChecked != position;" + nPosCurChecked + "-" + position, "test");
					bCurChecked = true;
					onBtnCheckChanged(position, bCurChecked, view);
				}
			}
			view.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);
		}
	}

	/**
	 * Switches to the connected bar (refresh and back to remote) and hides the refresh-only bar.
	 * removeRskView below does the reverse.
	 */
	private void addRskView() {
		findViewById(R.id.remo_connect_softkeyview_refreshonly).setVisibility(View.INVISIBLE);
		findViewById(R.id.remo_connect_softkeyview_connected).setVisibility(View.VISIBLE);
	}

	private void removeRskView() {
		findViewById(R.id.remo_connect_softkeyview_refreshonly).setVisibility(View.VISIBLE);
		findViewById(R.id.remo_connect_softkeyview_connected).setVisibility(View.INVISIBLE);
	}

	/**
	 * Connects when asked to, or whenever the status is CONNSTATUS_INVALID, so deselecting a row
	 * while idle still connects it. Otherwise it asks to confirm a disconnect and keeps the row
	 * checked until the user confirms. For example, a tap on the selected row while the status is
	 * CONNSTATUS_CONNECTING shows the confirm dialog.
	 */
	private void onBtnCheckChanged(int position, boolean check, View v) {
		System.out.println(DBGTAG + "onBtnCheckChanged(" + position + "," + check + ")");
		Log.v("RemoConnection.java::onBtnCheckChanged:check = " + check, "test");

		if ((check == true) || (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_INVALID)) {
			mTVList.setItemChecked(position, true);
			onTVConnect(position);
		} else {
			showDialog(RemoConnection.ALERT_DIALOG_DISCONNECT_CONFIRM);
			if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_INVALID)
				mTVList.setItemChecked(position, false);
			else
				mTVList.setItemChecked(position, true);
		}

		v.performHapticFeedback(RemoMainData.HAPTIC_FEEDBACK);
	}

	private void connectLskRefresh() {
		onTVRefresh();
	}

	/**
	 * Cancels the previous toast so that quick failures replace each other instead of queuing.
	 */
	private void showToastAlaram(int nStringResID) {
		if (mAlarmToast != null)
			mAlarmToast.cancel();

		mAlarmToast = Toast.makeText(this, nStringResID, Toast.LENGTH_SHORT);
		mAlarmToast.show();
	}

	private void connectRskBackToRemote() {
		theMainApp.startActivity(this, RemoMainData.GUI_REMO_VOLCH);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_BACKTOREMOTE_ID, 0, R.string.remo_connect_menu_backto_remote);
		menu.add(0, MENU_DISCONNECT_ID, 1, R.string.remo_connect_menu_disconnect);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both items are enabled only while the status is CONNSTATUS_CONNECTED.
		if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_CONNECTED) {
			menu.findItem(MENU_BACKTOREMOTE_ID).setEnabled(true);
			menu.findItem(MENU_DISCONNECT_ID).setEnabled(true);
		} else {
			menu.findItem(MENU_BACKTOREMOTE_ID).setEnabled(false);
			menu.findItem(MENU_DISCONNECT_ID).setEnabled(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for an id it does not handle, so other handlers can still consume it.
		boolean bRet = true;
		switch (item.getItemId()) {
			case MENU_BACKTOREMOTE_ID:
				theMainApp.startActivity(this, RemoMainData.GUI_REMO_VOLCH);
				break;
			case MENU_DISCONNECT_ID:
				showDialog(RemoConnection.ALERT_DIALOG_DISCONNECT_CONFIRM);
				break;
			default:
				bRet = false;
				break;
		}

		return bRet;
	}

	@Override
	protected void onResume() {
		theMainApp.bApplicationVisible = true;
		bBackPressed = false;
		// In power-suspend mode the main thread waits 500 ms before the rest of resume runs. An
		// interrupt during the wait is ignored.
		if (theMainApp.isPowerSuspendMode() == true) {
			System.out.println("onResume :: isPowerSuspendMode == true ");
			try { Thread.sleep(500); } catch (Exception e) {}
		}

		overridePendingTransition(0, 0);
		super.onResume();

		theMainApp.setCurrentResID(RemoMainData.GUI_REMO_CONNECTION);
		TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
		TVArrayAdapter.notifyDataSetChanged();

		Log.i("RemoConnection::onResum", "--------------------------------------------------");
		Log.i("RemoConnection::onResum", "onResume()");
		Log.i("RemoConnection::onResum", "--------------------------------------------------");

		// Matches the no-device view and soft-key bar to the current list and status, because
		// messages may have changed both while the screen was hidden.
		if (mTVRawDataList.size() == 0) {
			View vw = findViewById(R.id.remo_connection_nodevice);
			vw.setVisibility(View.VISIBLE);
			removeRskView();
		} else {
			findViewById(R.id.remo_connection_nodevice).setVisibility(View.INVISIBLE);
			if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_INVALID)
				removeRskView();
			else
				addRskView();
		}

		theMainApp.setCurrentResID(RemoMainData.GUI_REMO_CONNECTION);
		// The handler is installed again on every resume, not only in onCreate.
		theMainApp.setConnectionHandler(mRemoConnMsgHandler);

		// The first resume, or the first after screen-off, runs the Wi-Fi setup. Later resumes
		// only check that the connected TV still has a row; if it does not, the shared state is
		// reset to not connected.
		if (bFlagForWifiConnMgr == false) {
			bFlagForWifiConnMgr = true;
			handleWifiConnectionManager();
		} else {
			TVRowAdapter TVArrayAdapter1 = (TVRowAdapter) mTVList.getAdapter();
			TVArrayAdapter1.notifyDataSetChanged();
			if (theMainApp.getConnectingStatus() == RemoMainData.CONNSTATUS_CONNECTED) {
				mCurSelTVInfo = theMainApp.getCurrentTVItem();
				mTVList.clearChoices();
				int posIndex = getTvArrayPosIndex(mCurSelTVInfo);
				if (posIndex >= 0)
					mTVList.setItemChecked(posIndex, true);
				else {
					theMainApp.setCurrentTVItem(null);
					theMainApp.setConnectingStatus(RemoMainData.CONNSTATUS_INVALID);
					mCurSelTVInfo = null;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Closes the menu, toast and tracked dialog so that no timer started by onPrepareDialog
		// fires while the screen is paused.
		closeOptionsMenu();
		if (mAlarmToast != null)
			mAlarmToast.cancel();

		closeAlertDlg();
		theMainApp.bApplicationVisible = false;
		super.onPause();
	}

	/**
	 * Called only the first time each id is shown, since the Activity keeps the dialog it returns.
	 * Anything that must change per show is set in onPrepareDialog. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		System.out.println("onCreateDialog  " + id);
		LayoutInflater factory = LayoutInflater.from(this);
		Dialog AlertDialog;
		switch (id) {
			case ALERT_DIALOG_CONNECTING: {
				AlertDialog.Builder AlertConnect = new AlertDialog.Builder(this);
				View progressBody = factory.inflate(R.layout.remo_progress_layout, null);
				TextView progressText = (TextView) progressBody.findViewById(R.id.remo_progress_text);
				ProgressBar progressBar = (ProgressBar) progressBody.findViewById(R.id.remo_progress);
				progressBody.setMinimumWidth(350);
				progressBar.setIndeterminate(true);
				progressText.setText(R.string.remo_connect_connecting);
				AlertConnect.setTitle(" ");
				AlertConnect.setView(progressBody);

				// Both the Cancel button and a back-key cancel abort the attempt, unless the
				// status is already connected.
				AlertConnect.setNegativeButton(R.string.alertdialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (theMainApp.getConnectingStatus() != RemoMainData.CONNSTATUS_CONNECTED)
							onTVConnectCancel();
					}
				});

				AlertConnect.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (theMainApp.getConnectingStatus() != RemoMainData.CONNSTATUS_CONNECTED)
							onTVConnectCancel();
					}
				});

				AlertDialog = AlertConnect.create();
			}
			break;
			case ALERT_DIALOG_REFRESH_UPNP: {
				// Plain Dialog with no title and a transparent background that holds only the
				// progress row.
				AlertDialog = new Dialog(this);
				View progressRefreshBody = factory.inflate(R.layout.remo_progress_popup_layout, null);
				TextView progressRefreshText = (TextView) progressRefreshBody.findViewById(R.id.text_view_popup);
				ProgressBar progressRefreshBar = (ProgressBar) progressRefreshBody.findViewById(R.id.progress_bar_popup);

				progressRefreshText.setText(R.string.remo_connect_refresh);
				progressRefreshBar.setIndeterminate(true);

				AlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				AlertDialog.setContentView(progressRefreshBody);
				AlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
			}
			break;
			case ALERT_DIALOG_SEARCHING_TV: {
				Dialog AlertSarchTvDialog = new Dialog(this);
				View progressSearchBody = factory.inflate(R.layout.remo_progress_popup_layout, null);
				TextView progressSearchText = (TextView) progressSearchBody.findViewById(R.id.text_view_popup);
				ProgressBar progressSearchBar = (ProgressBar) progressSearchBody.findViewById(R.id.progress_bar_popup);

				progressSearchBar.setIndeterminate(true);
				progressSearchText.setText(R.string.remo_connect_searching);
				AlertSarchTvDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				AlertSarchTvDialog.setContentView(progressSearchBody);
				AlertSarchTvDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
				AlertDialog = AlertSarchTvDialog;
			}
			break;
			case ALERT_DIALOG_NETWORK_FAILURE: {
				AlertDialog.Builder AlertNetworkFailure = new AlertDialog.Builder(this);
				AlertNetworkFailure.setTitle(R.string.network_failure_title);
				// onPrepareDialog sets the message again on each show, using only the body text
				// without the device name.
				AlertNetworkFailure.setMessage(getResources().getText(R.string.network_failure_body) + "[" + theMainApp.getDeviceName() + "]");
				AlertNetworkFailure.setPositiveButton(R.string.alertdialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						onTVNetworkFailurePostProc();
					}
				});

				AlertNetworkFailure.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onTVNetworkFailurePostProc();
					}
				});

				AlertDialog = AlertNetworkFailure.create();
			}
			break;
			case ALERT_DIALOG_WIFI: {
				AlertDialog.Builder AlertWifi = new AlertDialog.Builder(this);
				AlertWifi.setTitle(R.string.wifi_title);

				View progressWifiBody = factory.inflate(R.layout.remo_progress_layout, null);
				TextView progressWifiText = (TextView) progressWifiBody.findViewById(R.id.remo_progress_text);
				ProgressBar progressWifiBar = (ProgressBar) progressWifiBody.findViewById(R.id.remo_progress);
				progressWifiBar.setIndeterminate(true);
				progressWifiText.setText(szCurWifiBodyText);

				AlertWifi.setView(progressWifiBody);
				// Cancelling the Wi-Fi wait, by button or back key, leaves the screen through
				// onBackPressed.
				AlertWifi.setNegativeButton(R.string.alertdialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						onBackPressed();
					}
				});

				AlertWifi.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onBackPressed();
					}
				});

				AlertDialog = AlertWifi.create();
			}
			break;
			case ALERT_DIALOG_WIFI_SETTING: {
				AlertDialog.Builder AlertWifiSetting = new AlertDialog.Builder(this);
				AlertWifiSetting.setTitle(R.string.wifi_title);
				AlertWifiSetting.setMessage(getResources().getText(R.string.wifi_move_to_setting));
				// OK opens the system Wi-Fi settings; Cancel or the back key leaves the screen.
				AlertWifiSetting.setPositiveButton(R.string.alertdialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						moveToWifiSettingIntent();
					}
				});

				AlertWifiSetting.setNegativeButton(R.string.alertdialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						onBackPressed();
					}
				});

				AlertWifiSetting.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onBackPressed();
					}
				});

				AlertDialog = AlertWifiSetting.create();
			}
			break;
			case ALERT_DIALOG_APP_CLOSE: {
				Dialog AlertCloseDialog = new Dialog(this);
				View progressCloseBody = factory.inflate(R.layout.remo_progress_popup_layout, null);
				TextView progressCloseText = (TextView) progressCloseBody.findViewById(R.id.text_view_popup);
				ProgressBar progressCloseBar = (ProgressBar) progressCloseBody.findViewById(R.id.progress_bar_popup);
				progressCloseBar.setIndeterminate(true);
				progressCloseText.setText(R.string.remo_connect_appclose);
				AlertCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				AlertCloseDialog.setContentView(progressCloseBody);
				AlertCloseDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
				AlertDialog = AlertCloseDialog;
			}
			break;
			case ALERT_DIALOG_DISCONNECT_CONFIRM: {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.remo_connect_disconnectConfirm_title);
				ad.setMessage(R.string.remo_connect_disconnectConfirm);

				ad.setPositiveButton(R.string.alertdialog_ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int arg1) {
						// Clearing mPreConnectTV stops the next scan result for this TV from
						// reconnecting it automatically.
						onTVDisconnect();
						System.out.println("set mPreConnectTV null ");
						mPreConnectTV = null;

						TVRowAdapter TVArrayAdapter = (TVRowAdapter) mTVList.getAdapter();
						TVArrayAdapter.notifyDataSetChanged();
					}
				});
				// Cancel and back-key cancel leave the connection as it is.
				ad.setNegativeButton(R.string.alertdialog_cancel, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int arg1) {
					}
				});
				ad.setCancelable(true);
				ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
				AlertDialog = ad.create();
			}
			break;
			case ALERT_DIALOG_NODEVICE: {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setMessage(R.string.remo_connect_nodevice_msg);
				ad.setPositiveButton(R.string.alertdialog_ok, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int arg1) {
					}
				});
				AlertDialog = ad.create();
			}
			break;
			default:
				AlertDialog = null;
				break;
		}

		return AlertDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog AlertDialog) {
		System.out.println("onPrepareDialog  " + id);
		super.onPrepareDialog(id, AlertDialog);

		switch (id) {
			case ALERT_DIALOG_CONNECTING: {
				ProgressBar AlertDlgProgress = (ProgressBar) AlertDialog.findViewById(R.id.remo_progress);
				// The dialog object is reused, so its progress bar is reset on each show.
				AlertDlgProgress.setIndeterminate(false);
				AlertDlgProgress.setIndeterminate(true);
				if (mCurSelTVInfo != null) {
					Log.v("RemoConnection::onPrepareDialog::mCurSelTVInfo:" + mCurSelTVInfo.m_szName, "test");
					// The title names the TV being connected; if no TV is selected, the title set
					// in onCreateDialog stays.
					AlertDialog.setTitle(mCurSelTVInfo.m_szName);
				}

				mCurAlertDlg = AlertDialog;
				if (mAlertDlgTimer != null) {
					mAlertDlgTimer.cancel();
					mAlertDlgTimer = null;
				}
				// Only onFinish does anything; the tick interval has no effect. If no connect
				// result has closed the dialog after 15 s, a timeout toast is shown and
				// onTVConnectCancel sets the status back to CONNSTATUS_INVALID.
				mAlertDlgTimer = (new CountDownTimer(15000, 50) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						showToastAlaram(R.string.remo_connect_authtimeout);
						onTVConnectCancel();
					}
				}).start();
			}
			break;
			case ALERT_DIALOG_REFRESH_UPNP: {
				ProgressBar AlertDlgRefreshProgress = (ProgressBar) AlertDialog.findViewById(R.id.progress_bar_popup);
				AlertDlgRefreshProgress.setIndeterminate(false);
				AlertDlgRefreshProgress.setIndeterminate(true);
				mCurAlertDlg = AlertDialog;
				if (mAlertDlgTimer != null) {
					mAlertDlgTimer.cancel();
					mAlertDlgTimer = null;
				}
				// refreshUPnP is called only after the popup has been up for 500 ms. onTVRefresh
				// has already emptied the list by then.
				mAlertDlgTimer = (new CountDownTimer(500, 100) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						theMainApp.refreshUPnP();
						if (mCurAlertDlg != null)
							mCurAlertDlg.dismiss();

						mCurAlertDlg = null;
					}
				}).start();
			}
			break;
			case ALERT_DIALOG_SEARCHING_TV: {
				ProgressBar AlertDlgSearchProgress = (ProgressBar) AlertDialog.findViewById(R.id.progress_bar_popup);
				AlertDlgSearchProgress.setIndeterminate(false);
				AlertDlgSearchProgress.setIndeterminate(true);
				mCurAlertDlg = AlertDialog;
				mSearchTvDlg = AlertDialog;
				if (mAlertDlgTimer != null) {
					mAlertDlgTimer.cancel();
					mAlertDlgTimer = null;
				}
				// The searching popup closes on its own after 6 s. A TV found earlier closes it
				// sooner through closeAlertDlg in the scan handler.
				mAlertDlgTimer = (new CountDownTimer(6000, 500) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if (mCurAlertDlg != null)
							mCurAlertDlg.dismiss();

						mCurAlertDlg = null;
					}
				}).start();
			}
			break;
			case ALERT_DIALOG_NETWORK_FAILURE: {
				mCurAlertDlg = AlertDialog;
				AlertDialog nCurDlg = (AlertDialog) AlertDialog;
				// The message is set again without the device name used when the dialog was first
				// built.
				nCurDlg.setMessage(getResources().getText(R.string.network_failure_body));
				if (mAlertDlgTimer != null) {
					mAlertDlgTimer.cancel();
					mAlertDlgTimer = null;
				}
				// If the user does not answer within 3 s, the dialog closes and the list is
				// refreshed. Answering it cancels this timer first, through
				// onTVNetworkFailurePostProc.
				mAlertDlgTimer = (new CountDownTimer(3000, 1000) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if (mCurAlertDlg != null)
							mCurAlertDlg.dismiss();

						mCurAlertDlg = null;
						onTVRefresh();
					}
				}).start();
			}
			break;
			case ALERT_DIALOG_WIFI: {
				mCurAlertDlg = AlertDialog;

				ProgressBar progressWifiBar = (ProgressBar) AlertDialog.findViewById(R.id.remo_progress);
				TextView progressWifiText = (TextView) AlertDialog.findViewById(R.id.remo_progress_text);
				progressWifiBar.setIndeterminate(false);
				progressWifiBar.setIndeterminate(true);
				// Copies the latest text from showWifiAlertDlg onto the reused dialog.
				progressWifiText.setText(szCurWifiBodyText);
				if (mAlertDlgTimer != null) {
					mAlertDlgTimer.cancel();
					mAlertDlgTimer = null;
				}

				// If Wi-Fi is still not ready after 15 s, the wait dialog is swapped for the
				// settings prompt.
				mAlertDlgTimer = (new CountDownTimer(15000, 100) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if (mCurAlertDlg != null)
							mCurAlertDlg.dismiss();

						mCurAlertDlg = null;
						showDialog(RemoConnection.ALERT_DIALOG_WIFI_SETTING);
					}
				}).start();
			}
			break;
			case ALERT_DIALOG_WIFI_SETTING: {
				// No timer is set; the prompt stays until the user answers it.
				mCurAlertDlg = AlertDialog;
			}
			break;
			case ALERT_DIALOG_APP_CLOSE: {
				ProgressBar AlertDlgCloseProgress = (ProgressBar) AlertDialog.findViewById(R.id.progress_bar_popup);
				AlertDlgCloseProgress.setIndeterminate(false);
				AlertDlgCloseProgress.setIndeterminate(true);
				mCurAlertDlg = AlertDialog;
				if (mAlertDlgTimer != null) {
					mAlertDlgTimer.cancel();
					mAlertDlgTimer = null;
				}
				// Both callbacks are empty; the timer only fills the shared slot until
				// closeAlertDlg or the next dialog cancels it.
				mAlertDlgTimer = (new CountDownTimer(300, 100) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
					}
				}).start();
			}
			break;
			case ALERT_DIALOG_DISCONNECT_CONFIRM: {
				mCurAlertDlg = AlertDialog;
				if (mAlertDlgTimer != null) {
					mAlertDlgTimer.cancel();
					mAlertDlgTimer = null;
				}

				// An unanswered confirm closes itself after 3 s, and the connection stays as it
				// is.
				mAlertDlgTimer = (new CountDownTimer(3000, 100) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						if (mCurAlertDlg != null)
							mCurAlertDlg.dismiss();

						mCurAlertDlg = null;
					}
				}).start();
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if(bBackPressed == false) {
			bBackPressed = true;
		}

		if (mCurAlertDlg != null)
			mCurAlertDlg.dismiss();

		showDialog(RemoConnection.ALERT_DIALOG_APP_CLOSE);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		System.out.println("RemoConnection - onDestroy() called!!! ");

		System.out.println("onDestroy() ~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println("onDestroy() onDestroy()");
		System.out.println("onDestroy() ~~~~~~~~~~~~~~~~~~~~~~~~~");
		onAppClose();
		super.onDestroy();
	}
}
