/*
 * Acts as the single shared bridge between the TV remote-control core (TvRemoconApi) and the app's
 * remote screens. Core events arrive through the TvRemoconEventListener callbacks, and screen
 * on/off arrives as broadcasts; both are turned into Handler Messages for the connection, keyboard
 * or activity handler, chosen by the current screen id in nCurResID. Going the other way, button
 * ids are mapped to REMOCONCODE values, and text is passed to the core. Disconnect and app exit
 * finish the current screen and then post a delayed one-shot timer whose job, kept in
 * nCurTimerJob, sends the final message. Callers register handlers and call createCoreHandler
 * before core events can reach the screens.
 */
package com.sec.android.app.qwertyremocon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.sec.android.app.qwertyremocon.connection.RemoConnection;
import com.sec.android.app.qwertyremocon.rccore.REMOCONCODE;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;
import com.sec.android.app.qwertyremocon.remoctrl.RemoDirect;
import com.sec.android.app.qwertyremocon.remoctrl.RemoKeyboard;
import com.sec.android.app.qwertyremocon.remoctrl.RemoVolCh;

/**
 * Extends BroadcastReceiver so the same object that holds the remote state also takes the screen
 * on/off intents, and implements the core listener so TvRemoconApi calls back into it directly.
 */
public class RemoMainData extends BroadcastReceiver implements TvRemoconEventListener {
	private static final String DBGTAG = "[RemoMainData] ";
	
	/**
	 * Screen ids kept in nCurResID; they select where messages are routed and which activity class
	 * startActivity launches. GUI_REMO_MEDIA has no class mapped in startActivity.
	 */
	public static final int	
		GUI_REMO_INVALID	= 12800,
		GUI_REMO_CONNECTION = 12801,
		GUI_REMO_VOLCH		= 12802,
		GUI_REMO_DIRECT 	= 12803,
		GUI_REMO_MEDIA		= 12804,
		GUI_REMO_KEYBOARD	= 12805;	

	/**
	 * Values placed in Message.what for the registered handlers.
	 */
	public static final int
		CALLBACK_TYPE_DEVICE		= 12288,
		CALLBACK_TYPE_REMOCTRL 		= 12289,
		CALLBACK_TYPE_APPCLOSE 		= 12290,
		CALLBACK_TYPE_NETWORK_FAILURE = 12291,
		CALLBACK_TYPE_CONNECT_FAIL = 12292,
		CALLBACK_TYPE_AUTO_RECONNECT = 12293,
		CALLBACK_TYPE_SCREEN_OFF	 = 12294,
		CALLBACK_TYPE_SCREEN_ON		 = 12295,
		CALLBACK_TYPE_DEVICE_ADD	 = 12296,
		CALLBACK_TYPE_DEVICE_DEL 	 = 12297;

	/**
	 * Held in nConnectingStatus, which this class only stores and returns; it is reset to
	 * CONNSTATUS_INVALID by the constructor and destroyCoreHandler.
	 */
	public static final int	
		CONNSTATUS_INVALID			= 12544,
		CONNSTATUS_CONNECTED		= 12545,
		CONNSTATUS_CONNECTING		= 12546;

	public static final int
		REMOCMD_INVALID			= 13312,
		REMOCMD_CONNECT_SUCCESS	= 13313,
		REMOCMD_CONNECT_FAIL	= 13314,
		REMOCMD_DISCONNECT		= 13315,
		REMOCMD_CONNECTING		= 13316,
		REMOCMD_AUTH_FULL		= 13317,
		REMOCMD_AUTH_DENY		= 13318,
		REMOCMD_AUTH_FAIL		= 13319,
		REMOCMD_APP_EXIT		= 13320,
		REMOCMD_GODIRECT		= 13321,
		REMOCMD_GOKEYBOARD		= 13322;

	/**
	 * Button ids accepted by sendRemoconMsg, which maps each one to a REMOCONCODE; they run
	 * consecutively from 13057 to 13099.
	 */
	public static final int 
		REMOMSG_INVALID		= 13056,
		REMOMSG_POWEROFF	= 13057,
		REMOMSG_INTERNET	= 13058,
		REMOMSG_MEDIAP		= 13059,
		REMOMSG_CONTENT		= 13060,
		REMOMSG_MUTE		= 13061,
		REMOMSG_VOLUP		= 13062,
		REMOMSG_VOLDOWN		= 13063,
		REMOMSG_CHUP		= 13064,
		REMOMSG_CHDOWN		= 13065,

		REMOMSG_NUM0		= 13066,
		REMOMSG_NUM1		= 13067,
		REMOMSG_NUM2		= 13068,
		REMOMSG_NUM3		= 13069,
		REMOMSG_NUM4		= 13070,
		REMOMSG_NUM5		= 13071,
		REMOMSG_NUM6		= 13072,
		REMOMSG_NUM7		= 13073,
		REMOMSG_NUM8		= 13074,
		REMOMSG_NUM9		= 13075,

		REMOMSG_DASH		= 13076,
		REMOMSG_PRECH		= 13077,
		REMOMSG_TOOLS		= 13078,
		REMOMSG_MENU		= 13079,
		REMOMSG_INFO		= 13080,
		REMOMSG_RETURN		= 13081,
		REMOMSG_EXIT		= 13082,
		REMOMSG_RED			= 13083,
		REMOMSG_GREEN		= 13084,
		REMOMSG_YELLOW		= 13085,
		REMOMSG_BLUE		= 13086,	
		REMOMSG_RIGHT		= 13087,
		REMOMSG_LEFT		= 13088,
		REMOMSG_UP			= 13089,
		REMOMSG_DOWN		= 13090,
		REMOMSG_ENTER		= 13091,
		REMOMSG_REW			= 13092,
		REMOMSG_PAUSE		= 13093,
		REMOMSG_FF			= 13094,
		REMOMSG_REC			= 13095,
		REMOMSG_PLAY		= 13096,
		REMOMSG_STOP		= 13097,
		REMOMSG_YAHOO		= 13098,
		REMOMSG_SOURCE		= 13099;


	/**
	 * Value of nCurTimerJob when no job is pending; doRunTimer has no case for it, so a timer
	 * firing then does nothing.
	 */
	private static final int	INVALID	= -1;
	public static final int HAPTIC_FEEDBACK = 9;
	/**
	 * Delay in milliseconds used by startSendMsgTimer. It is static, reset to 10 by every command
	 * result, and raised to 1000 when a screen has to finish before the final message is sent.
	 */
	private static int	nStartTimerInterval= 10;
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private	static RemoMainData		mMainData = null;
	/**
	 * Created in the constructor, so the timer runs on the Looper of the thread that built the
	 * instance.
	 */
	private Handler 				mTimerHandler;
	/**
	 * Activity that stopActivity and changeActivity act on, and that starts new screens; it is set
	 * only through setCurRemoActivity.
	 */
	private Activity				mCurRemoActivity;
	/**
	 * TV currently selected. disconnectTV clears it, the keyboard is launched automatically only
	 * while it is non-null, and the auto-reconnect timer job reconnects to it.
	 */
	private TVINFO					mConnTVItem;
	
	/**
	 * Default target for device, screen on/off and timer messages; sendToTarget needs it set
	 * before any of these messages is sent.
	 */
	private Handler 				mConnCallbackHandler;
	/**
	 * Target for control messages while the keyboard screen is current.
	 */
	private Handler 				mKeyboardCallbackHandler; 
	/**
	 * Target for status messages passed to the direct or volume/channel screen without relaunching
	 * it.
	 */
	private Handler 				mActivityCallbackHandler;
	/**
	 * Job that doRunTimer performs; it is read when the timer fires, not when the timer is posted.
	 */
	private int						nCurTimerJob	= INVALID;
	/**
	 * Current screen id, starting at GUI_REMO_INVALID; stopActivity moves it to
	 * GUI_REMO_CONNECTION.
	 */
	private int 					nCurResID;
	private int						nConnectingStatus;
	/**
	 * These four mode flags are decoded from the keyboard status bits in OnCommandResultCallback
	 * and read by the keyboard screen through the is...Mode getters.
	 */
	private boolean 				bKeyPasswordMode;
	private boolean 				bKeyNumberMode;
	private boolean					bKeyYahooMode;
	private boolean					bKeyMultiLineMode;
	/**
	 * True when the user opened the keyboard; it stops an automatic close and keeps the last
	 * keyboard text, and it is cleared after each keyboard status that is decoded.
	 */
	private boolean					bUserStartKeyboard;
	/**
	 * Keyboard-related screen switches happen only while this is true.
	 */
	public boolean					bApplicationVisible = true;
	private boolean					bSuspendMode;
	private String					szDeviceName;	
	/**
	 * Last text synced from the TV; it is emptied on reset and when the keyboard is opened by the
	 * TV rather than by the user.
	 */
	private String					szLastRemoKeyboard;
	/**
	 * True while the screen-off teardown runs; the screen-on branch waits on it.
	 */
	private boolean				    bUnderScreenOff;
	
	public boolean					blIsLayout4DirectChannel;
	public boolean					blIsYahooButtonClicked;
        
	public Activity					nRemoVolChActivity;
	public Activity                 nRemoKeyboardActivity;
	public Activity 				nRemoDirectActivity;

	
	/**
	 * Payload of CALLBACK_TYPE_REMOCTRL messages, carrying the core event and its three
	 * parameters. As a non-static inner class, each instance keeps a reference to this
	 * RemoMainData.
	 */
	public class RemoCtrlData
	{
		public RCEventID	nEventType;
		public int			param1;
		public int			param2;
		public String		param3;
	}

	
	/**
	 * Lazy singleton with no locking; the constructor is also public, so only callers that use
	 * this method share the instance.
	 */
	public static RemoMainData getInstance(){
		if( mMainData == null )
			mMainData = new RemoMainData();
				
		return mMainData;
	}
	
	public boolean isPowerSuspendMode()
	{
		return this.bSuspendMode;
	}
	public void setPowerSuspendMode(boolean bEnterSuspend)
	{
		System.out.println(DBGTAG + "setPowerSuspendMode - " + bEnterSuspend);
		this.bSuspendMode = bEnterSuspend;
	}
	// for Screen Event of Hard Key
	public void onReceive(Context context, Intent intent)   
	{  
		// Both branches end by posting a message to mConnCallbackHandler, so that handler must be
		// registered before a screen broadcast arrives.
		if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
		{  
			// Wait until a pending screen-off handling has finished.
			while(bUnderScreenOff) 
			{
				// Polls every 500 ms; any exception, including interruption, is swallowed, so the
				// loop keeps waiting until the flag clears.
				try {
					Thread.sleep(500);
				} 
				catch (Exception e) {
				}
			}
			
			//Wake up , recovery from suspend state.
			this.setPowerSuspendMode(false);
			System.out.println("RemoMainData - OnReceive -- CALLBACK_TYPE_SCREEN_ON");
			
			Message nScreenOnMsg = Message.obtain();
			nScreenOnMsg.what	= CALLBACK_TYPE_SCREEN_ON;
			nScreenOnMsg.setTarget(mConnCallbackHandler);
			nScreenOnMsg.sendToTarget();
		}
		else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			System.out.println("onReceive -- CALLBACK_TYPE_SCREEN_OFF start");
			// Set before teardown so that a screen-on broadcast arriving during it waits in the
			// loop above until the core is destroyed.
			bUnderScreenOff = true;
			
			// Sleep
			this.setPowerSuspendMode(true);
			
			// The Wi-Fi lock keeps the radio active while the connection is closed and the core
			// destroyed, and it is released right after.
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
			WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(DBGTAG);
			
			wifiLock.acquire();			
			if( TvRemoconApi.IsConnect() )
			{
				TvRemoconApi.CloseConnection();
			}
			// The core is destroyed whether or not a connection was open.
			TvRemoconApi.Destroy();
			wifiLock.release();
			
			Message nScreenOffMsg = Message.obtain();
			nScreenOffMsg.what	= CALLBACK_TYPE_SCREEN_OFF;
			nScreenOffMsg.setTarget(mConnCallbackHandler);
			nScreenOffMsg.sendToTarget();
			System.out.println("onReceive -- CALLBACK_TYPE_SCREEN_OFF end ");
			bUnderScreenOff = false;
		}
	}  
	
	/**
	 * Forwards a core event only while the keyboard, connection, direct or volume/channel screen
	 * is current; on GUI_REMO_MEDIA or GUI_REMO_INVALID the event is dropped. The keyboard screen
	 * gets it through mKeyboardCallbackHandler, and the other three through mConnCallbackHandler.
	 */
	private void sendRemoCtrlMsg(RCEventID nEvtID, int param1, int param2, String param3)
	{
		if( nCurResID==GUI_REMO_KEYBOARD || nCurResID==GUI_REMO_CONNECTION 
			|| nCurResID==GUI_REMO_DIRECT || nCurResID==GUI_REMO_VOLCH )
		{
			RemoCtrlData nRemoCtrlData = new RemoCtrlData();
			nRemoCtrlData.nEventType= nEvtID;
			nRemoCtrlData.param1	= param1;
			nRemoCtrlData.param2	= param2;
			nRemoCtrlData.param3	= param3;
			
			Message msgData = Message.obtain();
			
			if( nCurResID == GUI_REMO_KEYBOARD )
			{
				if( mKeyboardCallbackHandler != null )
				{
					msgData.setTarget(mKeyboardCallbackHandler);
				}	
				System.out.println(DBGTAG + "sendRemoCtrlMsg - nCurResID == RemoMainData.GUI_REMO_KEYBOARD");
			}
			else
			{
				msgData.setTarget(mConnCallbackHandler);
				System.out.println(DBGTAG + "sendRemoCtrlMsg - nCurResID != RemoMainData.GUI_REMO_KEYBOARD");
			}
			
			msgData.what	= CALLBACK_TYPE_REMOCTRL;
			msgData.obj		= nRemoCtrlData;
			msgData.sendToTarget();
		}
	}
	
	/**
	 * Notifies the direct or volume/channel screen through mActivityCallbackHandler with zeroed
	 * parameters; the event is dropped silently when that handler is unset or another screen is
	 * current.
	 */
	private void sendRemoCtrlMsgToActivity(RCEventID nEvtID)
	{
		if( nCurResID == GUI_REMO_DIRECT || nCurResID == GUI_REMO_VOLCH) 
		{
			if( mActivityCallbackHandler == null )
				return;
			
			RemoCtrlData nRemoCtrlData = new RemoCtrlData();
			nRemoCtrlData.nEventType= nEvtID;
			nRemoCtrlData.param1	= 0;
			nRemoCtrlData.param2	= 0;
			nRemoCtrlData.param3	= null;
			
			Message msgData = Message.obtain();
			msgData.setTarget(mActivityCallbackHandler);			
			msgData.what	= CALLBACK_TYPE_REMOCTRL;
			msgData.obj		= nRemoCtrlData;
			msgData.sendToTarget();	
		}
	}
	
	/**
	 * A null tvinfo is only logged. Otherwise a message with the TVINFO as obj goes to the
	 * connection handler, with what defaulting to CALLBACK_TYPE_DEVICE and replaced by the add or
	 * delete code for those two UPnP events.
	 */
	public void OnDeviceDiscoveryCallback(RCEventID nEvtID, TVINFO tvinfo)
	{
		if( tvinfo == null ) {
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : ~~~~~~~~~~~~~~~~~~~~~~~~");
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : " + nEvtID + "  tvinfo == null " );
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : ~~~~~~~~~~~~~~~~~~~~~~~~");
		} else { 
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : " + nEvtID + "     Name: " + tvinfo.m_szName);
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : IP : " + tvinfo.m_szIP);
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : MAC: " + tvinfo.m_szMAC);
			System.out.println(DBGTAG + "OnDeviceDiscoveryCallback : ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			
			Message msgData = Message.obtain();
			msgData.setTarget(mConnCallbackHandler);
			msgData.obj			= tvinfo;
			msgData.what		= CALLBACK_TYPE_DEVICE;
	    	switch( nEvtID )
	    	{
	    		case MSG_UPNP_DEVICE_ADDED:	msgData.what	= CALLBACK_TYPE_DEVICE_ADD;	break;
	    		case MSG_UPNP_DEVICE_DELETED: msgData.what	= CALLBACK_TYPE_DEVICE_DEL;	break;
	    		default: 
	    			break;
	    	}

			msgData.sendToTarget();
		}
	}

	/**
	 * Entry point for core command results. Before dispatching, it clears any pending timer job
	 * and resets the delay to 10 ms, so an already posted timer that fires afterwards finds
	 * INVALID and does nothing.
	 */
	public void OnCommandResultCallback(RCEventID nEvtID, int param1, int param2, String param3)
	{
		System.out.println(DBGTAG + "OnCommandResultCallback : ~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "OnCommandResultCallback : " + nEvtID + " " + param1 + " " + param2 + " " + param3 );
		System.out.println(DBGTAG + "OnCommandResultCallback : ~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println(DBGTAG + "OnCommandResultCallback : nCurResID = " + nCurResID );
		System.out.println(DBGTAG + "OnCommandResultCallback : ~~~~~~~~~~~~~~~~~~~~~~~~");
		
		nCurTimerJob		= INVALID;
		nStartTimerInterval = 10;
		
		switch( nEvtID )
    	{
	    	case MSG_TV_CONNECT_SUCCESS:
	    	case MSG_TV_CONNECT_FAIL:
	    	case MSG_AUTHENTICATE:
	    	case MSG_AUTH_FULL:
	    	case MSG_AUTH_DENY:
	    	case MSG_AUTH_FAIL:
	    		// Connect and authentication results matter only to the connection screen; on any
	    		// other screen they are ignored.
	    		if( nCurResID == GUI_REMO_CONNECTION )
	    			sendRemoCtrlMsg(nEvtID, param1, param2, param3);
	    		break;
	    		
	    	case MSG_TV_DISCONNECT:
	    		{
	    			System.out.println(DBGTAG + "MSG_TV_DISCONNECT");
	    			
	    			Log.i("[RemoMainData] MSG_TV_DISCONNECT", "test");
	    			
	    			// Tears down the current screen and schedules the network-failure message.
	    			handleNetworkDisconnect();
	    		}
	    		break;
	    		
	    	case MSG_REMOCON:
	    		System.out.println(DBGTAG + "MSG_REMOCON");
	    		break;
	    		
	    	case MSG_TV_STATUS_REMOCON:
	    		System.out.println(DBGTAG + "MSG_TV_STATUS_REMOCON");
	    		
	    		// The TV is back in remote mode, so the keyboard closes only if the TV opened it;
	    		// a keyboard the user opened stays.
	    		if( nCurResID == GUI_REMO_KEYBOARD && bUserStartKeyboard == false)
    				stopActivity(mCurRemoActivity);
	    		break;
	    		
	    	case MSG_TV_STATUS_KEYBOARD:
	    		 {
					   System.out.println(DBGTAG + "MSG_TV_STATUS_KEYBOARD");
					   
		    		   // Bit 0x100 (while visible) leaves the keyboard for the volume/channel
		    		   // screen. Otherwise the bits set modes: 0x40 number, 0x8 yahoo on, 0x10
		    		   // yahoo off, 0x4 password, 0x2 multi-line. For example, 0x46 turns on
		    		   // number, password and multi-line, and leaves yahoo unchanged because
		    		   // neither 0x8 nor 0x10 is set.
		    		   int statusValue = param1;
		    		   	    		  		    		   
		    		   // If 0x100 is set but the app is hidden, control falls into the else
		    		   // branch, and the value is decoded as mode bits instead.
		    		   if( (statusValue & TV_STATUS_KEYBOARD_IR_NUMBER) == TV_STATUS_KEYBOARD_IR_NUMBER && bApplicationVisible )
		    		   {
		    			   // In yahoo mode, number mode is forced and the keyboard screen is
		    			   // shown; the early return skips the screen switch below.
		    			   if( bKeyYahooMode == true)
		    		       {
		    			       setNumberMode(true);
		    			       if( nCurResID != GUI_REMO_KEYBOARD ) {
				    				Log.i("OnCommandResultCallback::MSG_TV_STATUS_KEYBOARD - start keyboard1", "test");
		    			    		changeActivity(mCurRemoActivity, GUI_REMO_KEYBOARD);
		    			       }
		    			       return;
		    		       }
		    			   
		    			   switch( nCurResID )
		    			   {
		    			   		// GUI_REMO_INVALID and other unlisted ids share this path: any
		    			   		// tracked volume/channel activity is finished and then replaced
		    			   		// through changeActivity, which does nothing while
		    			   		// mCurRemoActivity is null.
		    			   		default:
		    			   		case GUI_REMO_CONNECTION:
		    			   		case GUI_REMO_MEDIA:
		    			   			if (nRemoVolChActivity != null){
		    			   				nRemoVolChActivity.finish();
		    			   			}
		    			   			changeActivity(mCurRemoActivity, GUI_REMO_VOLCH);
		    				      	break;
		    			   		
		    			   		// The volume/channel screen is already showing, so it is told
		    			   		// through its handler instead of being relaunched.
		    			   		case GUI_REMO_VOLCH:
		    			   			blIsLayout4DirectChannel = true;
		    			   			
		    		    			Log.i("RemoMainData::MSG_TV_STATUS_KEYBOARD", "test");
		    			   			sendRemoCtrlMsgToActivity(nEvtID);
		    			   			break;

			    		   		case GUI_REMO_DIRECT:	
			    		   			blIsLayout4DirectChannel = true;
			    		   			
			    		   			sendRemoCtrlMsgToActivity(nEvtID);
		    			   			break;

		    			   		case GUI_REMO_KEYBOARD:
		    			   			if (nRemoVolChActivity != null){
		    			   				nRemoVolChActivity.finish();
		    			   			}
		    			   			changeActivity(mCurRemoActivity, GUI_REMO_VOLCH);
			    		   			break;
		    			   }
		    		   } 
		    		   else
		    		   {
		    			   if((statusValue & TV_STATUS_KEYBOARD_NUMBER) == TV_STATUS_KEYBOARD_NUMBER)
		    			   {
		    				   bKeyNumberMode = true;
		    			   } else {
		    				   bKeyNumberMode = false;
		    			   }

		    			   // 0x8 is tested first, so a value with both bits, such as 0x18, turns
		    			   // yahoo mode on.
		    			   if((statusValue & TV_STATUS_KEYBOARD_CHAR) == TV_STATUS_KEYBOARD_CHAR) {
		    				   bKeyYahooMode = true;
		    			   } else if((statusValue & TV_STATUS_KEYBOARD_FULLSTRING) == TV_STATUS_KEYBOARD_FULLSTRING) {
		    				   bKeyYahooMode = false;
		    			   }

		    			   if((statusValue & TV_STATUS_KEYBOARD_PASSWORD) == TV_STATUS_KEYBOARD_PASSWORD) {
		    				   bKeyPasswordMode = true;
		    			   } else {
		    				   bKeyPasswordMode = false;
		    			   }

		    			   if((statusValue & TV_STATUS_KEYBOARD_TEXTAREA) == TV_STATUS_KEYBOARD_TEXTAREA) {
		    				   bKeyMultiLineMode = true;
		    			   } else {
		    				   bKeyMultiLineMode = false;
		    			   }
		    			   
		    			   // The previous text is kept only when the user opened the keyboard; the
		    			   // flag is then consumed for the next status.
		    			   if( bUserStartKeyboard == false) {
		    				   szLastRemoKeyboard = "";
		    			   }
		    			   
		    			   bUserStartKeyboard = false;
		    			   
		    			   // startActivity, not changeActivity, is used here, so the current
		    			   // screen is not finished. The launch also needs the app visible and a
		    			   // TV selected.
		    			   if( nCurResID != GUI_REMO_KEYBOARD ) {
				    			Log.i("OnCommandResultCallback::MSG_TV_STATUS_KEYBOARD - start keyboard2" + " - param3 - " + param3, "test");
		    			       if (bApplicationVisible){
		    			    	   if (mConnTVItem != null)
		    			    		   startActivity(mCurRemoActivity, GUI_REMO_KEYBOARD);
		    			       }
		    			   }
		    		   }
		    	 }
	    		break;
	    		
	    	case MSG_KEYBOARD_SYNC:
	    		System.out.println(DBGTAG + "MSG_KEYBOARD_SYNC");
	    		
	    		Log.i("OnCommandResultCallback::MSG_KEYBOARD_SYNC - setLastKeyboardString" + " - " + param3, "test");
				// The text is stored even when the keyboard is not showing, so the keyboard screen
				// can read it later through getLastKeyboardString.
				setLastKeyboardString(param3);
	    		
	    		if( nCurResID == GUI_REMO_KEYBOARD ) {
	    			// Blocks the callback thread for 500 ms before forwarding the sync to the
	    			// keyboard handler.
	    			SystemClock.sleep(500);
	    			sendRemoCtrlMsg(nEvtID, param1, param2, param3);
	    		} else {
	    			System.out.println(DBGTAG + "if(nCurResID != GUI_REMO_KEYBOARD)");
	    		}
	    		break;
	    		
	    	case MSG_APP_EXIT:
	    		System.out.println(DBGTAG + "MSG_APP_EXIT");
	    		
	    		handleAppExit();
	    		break;
    	}
	}
	
	/**
	 * Starts with no handlers, no TV and no screen. The device model becomes the name that
	 * createCoreHandler passes to the core.
	 */
	public RemoMainData()
	{
		System.out.println(DBGTAG + "Device Name - " + android.os.Build.DEVICE );
		System.out.println(DBGTAG + "Model Name - " + android.os.Build.MODEL );

		mConnTVItem			= null;
		mConnCallbackHandler= null;
		mActivityCallbackHandler= null;
		mKeyboardCallbackHandler	= null;
		mCurRemoActivity 	= null;
		mTimerHandler		= new Handler();

		blIsLayout4DirectChannel = true;
		blIsYahooButtonClicked = false;
		nRemoVolChActivity = null;
		nRemoKeyboardActivity = null;
		nRemoDirectActivity = null;
		
		nCurResID			= GUI_REMO_INVALID;
		nConnectingStatus	= CONNSTATUS_INVALID;
		szDeviceName		= android.os.Build.MODEL;
		bKeyPasswordMode	= false;
		bKeyNumberMode		= false;
		bKeyYahooMode		= false;
		bKeyMultiLineMode	= false;
		bUserStartKeyboard	= false;
		bSuspendMode		= false;
		szLastRemoKeyboard	= "";
	}	
	

	/**
	 * Does nothing while no screen is current. From any screen other than connection, that screen
	 * is finished first, which makes connection current, and the failure message is posted after
	 * 1000 ms. On the connection screen, the message is posted after the current delay, normally
	 * 10 ms.
	 */
	public void handleNetworkDisconnect()
	{
		System.out.println(DBGTAG + "handleNetworkDisconnect");
		
		if( nCurResID != GUI_REMO_INVALID )
		{
			nCurTimerJob	= CALLBACK_TYPE_NETWORK_FAILURE;

			if( nCurResID != GUI_REMO_CONNECTION )
			{
				stopActivity(mCurRemoActivity);
				nStartTimerInterval = 1000;
				startSendMsgTimer();
			} else
			{
				startSendMsgTimer();
			}
		}
	}	
	
	/**
	 * The shared instance is registered as the callback before Create, so events raised during
	 * creation already reach it.
	 */
	public void createCoreHandler(String szPkgDirName)
	{
		TvRemoconApi.getinstance().setcallbackHdr(getInstance());
		TvRemoconApi.Create(getDeviceName(), szPkgDirName);
	}
	
	/**
	 * Closes any connection, destroys the core and resets screen, status and keyboard state.
	 * Registered handlers, the selected TV and the current activity are kept.
	 */
	public void destroyCoreHandler()
	{
		if( TvRemoconApi.IsConnect() )
		{
			TvRemoconApi.CloseConnection();
		}
		
		TvRemoconApi.Destroy();
		
		nCurResID			= GUI_REMO_INVALID;
		nConnectingStatus	= CONNSTATUS_INVALID;
		bKeyPasswordMode	= false;
		bKeyNumberMode		= false;
		bKeyYahooMode		= false;
		bKeyMultiLineMode	= false;
		bUserStartKeyboard	= false;
		szLastRemoKeyboard	= "";
	}	
	
	/**
	 * Clears the selected TV even when no connection was open, which also disables automatic
	 * keyboard launch and auto-reconnect.
	 */
	public void disconnectTV()
	{
		if( TvRemoconApi.IsConnect() )
		{
			TvRemoconApi.CloseConnection();
		}
		
		mConnTVItem	= null;
	}
	
	/**
	 * A null TV is ignored. The outcome is not returned here and arrives later as a command result
	 * in OnCommandResultCallback.
	 */
	public void connectStart(TVINFO tvinfo)
	{
		if( tvinfo != null )
		{
			System.out.println("--------------------------------");
			System.out.println("Tv Name: " + tvinfo.m_szName);
			System.out.println("Tv IP  : " + tvinfo.m_szIP);
			System.out.println("Tv MAC : " + tvinfo.m_szMAC);
			System.out.println("--------------------------------");
			// The TV port is fixed at 55000.
			TvRemoconApi.ConnectDevice(tvinfo.m_szName, tvinfo.m_szIP, tvinfo.m_szMAC, 55000);
			System.out.println("----------ConnectDevice Result ---------------------");
		}
	}
	
	public TVINFO getRecentConnectInfo()
	{
		return TvRemoconApi.GetSavedServerInfo();
	}
		
	/**
	 * A null activity is ignored, so the previous activity stays the target.
	 */
	public void setCurRemoActivity(Activity curActivity)
	{
		if( curActivity != null)
		{
			mCurRemoActivity = curActivity;
		}
	}
	
	public void requestTVStatus()
	{
		TvRemoconApi.RequestDeviceStatus();
	}

	public void setLastKeyboardString(String nStr)
	{
		this.szLastRemoKeyboard = nStr;
	}

	public String getLastKeyboardString()
	{
		return this.szLastRemoKeyboard;
	}
	
	public void setCurrentTVItem(TVINFO tvInfo)
	{
		mConnTVItem = tvInfo;
	}
	
	public TVINFO getCurrentTVItem()
	{
		return mConnTVItem;
	}

	/**
	 * Unlike handleNetworkDisconnect, this sets the job even when no screen is current, but it
	 * posts no timer in that case, so the job waits for a later timer or a reset by the next
	 * command result.
	 */
	private void handleAppExit()
	{
		nCurTimerJob = CALLBACK_TYPE_APPCLOSE;

		if( nCurResID != GUI_REMO_INVALID  )
		{
			if( nCurResID != GUI_REMO_CONNECTION )
			{
				stopActivity(mCurRemoActivity);
				nStartTimerInterval = 1000;
				startSendMsgTimer();
			} else 
			{
				startSendMsgTimer();
			}
		}
	}
	
	public void setKeyboardHandler(Handler cbHandler)
	{
		this.mKeyboardCallbackHandler = cbHandler;
	}
	
	public void setConnectionHandler(Handler cbHandler)
	{
		this.mConnCallbackHandler = cbHandler;
	}
	
	public Handler getConnectionHandler(){
		
		return this.mConnCallbackHandler;
	}

	
	public void setActivityHandler(Handler cbHandler)
	{
		this.mActivityCallbackHandler = cbHandler;
	}
	
	/**
	 * GUI_REMO_INVALID is ignored, so this setter cannot clear the screen id; destroyCoreHandler
	 * is what resets it.
	 */
	public void setCurrentResID(int nResID){
		
		if(nResID != GUI_REMO_INVALID){
			this.nCurResID = nResID;
		}
	}
	
	public String getDeviceName()
	{
		return szDeviceName;
	}
	
	public void setUserStartKeyboard(boolean bStarted)
	{
		bUserStartKeyboard = bStarted;
	}
	
	public boolean isUserStartKeyboard()
	{
		return bUserStartKeyboard;
	}
	
	private void setNumberMode(boolean bNumber)
	{
		bKeyNumberMode = bNumber;
	}
	
	public boolean isPasswordMode(){
		
		return bKeyPasswordMode;
	}
	
	public boolean isYahooMode(){
		
		return bKeyYahooMode;
	}

	public boolean isMultiLineMode(){
		
		return bKeyMultiLineMode;
	}
	
	public boolean isNumberMode(){
		
		return bKeyNumberMode;
	}
	
	/**
	 * Finishing any screen marks the connection screen as current; for a null activity, nothing
	 * changes.
	 */
	private void stopActivity(Activity stopActivity)
	{
		if( stopActivity != null)
		{
			stopActivity.finish();
			nCurResID = GUI_REMO_CONNECTION;
		}
	}
	
	/**
	 * nCurResID is set before the class is chosen, and a request for the current screen is only
	 * logged. For example, with VOLCH current, asking for VOLCH launches nothing.
	 */
	public void startActivity (Activity context, int nStartGuiId)
	{
		if( nStartGuiId != GUI_REMO_INVALID && nStartGuiId != nCurResID )
		{
			Intent NewIntent 	= new Intent();
			
			nCurResID			= nStartGuiId;
			boolean bValid 		= true;
			
			switch( nStartGuiId )
			{
				case GUI_REMO_CONNECTION:
					NewIntent.setClass(context, RemoConnection.class);
					break;
				case GUI_REMO_VOLCH:
					 NewIntent.setClass(context, RemoVolCh.class);
					break;
				case GUI_REMO_DIRECT:	
					NewIntent.setClass(context, RemoDirect.class);
					break;
				case GUI_REMO_KEYBOARD:
					NewIntent.setClass(context, RemoKeyboard.class);
					break;
				default:
					bValid	= false;
					break;
			}
	
			if( bValid )
			{
				context.startActivity(NewIntent);
			}
		}
		else
		{
			System.out.println(DBGTAG + "if( (nStartGuiId == GUI_REMO_INVALID) || (nStartGuiId == nCurResID) )");	
		}
	}
	
	/**
	 * Launches the new screen and then finishes the current one. stopActivity resets the id to
	 * CONNECTION, so the last step restores the target. For example, from CONNECTION to VOLCH, the
	 * id goes VOLCH, then CONNECTION, then VOLCH.
	 */
	public void changeActivity(Activity CurActivity, int nStartGuiId)
	{
		if( CurActivity != null )
		{
			if( nCurResID != nStartGuiId &&  nStartGuiId != GUI_REMO_INVALID )
			{
				startActivity(CurActivity, nStartGuiId);
				stopActivity(CurActivity);
				nCurResID = nStartGuiId;
			} else
			{
				System.out.println(DBGTAG + "[changeActivity] CurResID: " + nCurResID + "and New ResID: " + nStartGuiId + "is the Same");
			}
		}
	}
	
	/**
	 * Maps a button id to its core key code and sends it; an id outside the switch leaves
	 * REMOCON_INVALID, and nothing is sent.
	 */
	public void sendRemoconMsg(int nRemoMsgId, boolean bContinueKey)
	{
		REMOCONCODE nCurRemocon = REMOCONCODE.REMOCON_INVALID;
		
		switch(nRemoMsgId)
		{
			case REMOMSG_POWEROFF:	
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_POWEROFF");
				nCurRemocon	= REMOCONCODE.REMOCON_POWER;
				break;	
			case REMOMSG_INTERNET:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_INTERNET");
				nCurRemocon	= REMOCONCODE.REMOCON_APP;
				break;
			case REMOMSG_MEDIAP:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_MEDIAP");
				nCurRemocon	= REMOCONCODE.REMOCON_MEDIA;
				break;					
			case REMOMSG_CONTENT:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_CONTENT");
				nCurRemocon	= REMOCONCODE.REMOCON_CONTENTS;
				break;
			case REMOMSG_MUTE:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_MUTE");
				nCurRemocon	= REMOCONCODE.REMOCON_MUTE;
				break;
			case REMOMSG_VOLUP:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_VOLUP");
				nCurRemocon	= REMOCONCODE.REMOCON_VOLUP;
				break;
			case REMOMSG_VOLDOWN:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_VOLDOWN");
				nCurRemocon	= REMOCONCODE.REMOCON_VOLDOWN;
				break;
			case REMOMSG_CHUP:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_CHUP");
				nCurRemocon	= REMOCONCODE.REMOCON_CHUP;
				break;
			case REMOMSG_CHDOWN:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_CHDOWN");
				nCurRemocon	= REMOCONCODE.REMOCON_CHDOWN;
				break;
			case REMOMSG_NUM0:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM0");
				nCurRemocon	= REMOCONCODE.REMOCON_0;
				break;
			case REMOMSG_NUM1:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM1");
				nCurRemocon	= REMOCONCODE.REMOCON_1;
				break;
			case REMOMSG_NUM2:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM2");
				nCurRemocon	= REMOCONCODE.REMOCON_2;
				break;
			case REMOMSG_NUM3:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM3");
				nCurRemocon	= REMOCONCODE.REMOCON_3;
				break;
			case REMOMSG_NUM4:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM4");
				nCurRemocon	= REMOCONCODE.REMOCON_4;
				break;
			case REMOMSG_NUM5:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM5");
				nCurRemocon	= REMOCONCODE.REMOCON_5;
				break;
			case REMOMSG_NUM6:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM6");
				nCurRemocon	= REMOCONCODE.REMOCON_6;
				break;
			case REMOMSG_NUM7:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM7");
				nCurRemocon	= REMOCONCODE.REMOCON_7;
				break;
			case REMOMSG_NUM8:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM8");
				nCurRemocon	= REMOCONCODE.REMOCON_8;
				break;
			case REMOMSG_NUM9:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_NUM9");
				nCurRemocon	= REMOCONCODE.REMOCON_9;
				break;
			case REMOMSG_DASH:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_DASH");
				nCurRemocon	= REMOCONCODE.REMOCON_DASH;
				break;
			case REMOMSG_PRECH:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_PRECH");
				nCurRemocon	= REMOCONCODE.REMOCON_PRECH;
				break;
			case REMOMSG_TOOLS:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_TOOLS");
				nCurRemocon	= REMOCONCODE.REMOCON_TOOLS;
				break;
			case REMOMSG_MENU:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_MENU");
				nCurRemocon	= REMOCONCODE.REMOCON_MENU;
				break;
			case REMOMSG_INFO:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_INFO");
				nCurRemocon	= REMOCONCODE.REMOCON_INFO;
				break;
			case REMOMSG_RETURN:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_RETURN");
				nCurRemocon	= REMOCONCODE.REMOCON_RETURN;
				break;
			case REMOMSG_EXIT:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_EXIT");
				nCurRemocon	= REMOCONCODE.REMOCON_EXIT;
				break;
			case REMOMSG_RED:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_RED");
				nCurRemocon	= REMOCONCODE.REMOCON_RED;
				break;
			case REMOMSG_GREEN:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_GREEN");
				nCurRemocon	= REMOCONCODE.REMOCON_GREEN;
				break;					
			case REMOMSG_YELLOW:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_YELLOW");
				nCurRemocon	= REMOCONCODE.REMOCON_YELLOW;
				break;
			case REMOMSG_BLUE:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_BLUE");
				nCurRemocon	= REMOCONCODE.REMOCON_BLUE;
				break;
			case REMOMSG_RIGHT:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_RIGHT");
				nCurRemocon	= REMOCONCODE.REMOCON_RIGHT;
				break;
			case REMOMSG_LEFT:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_LEFT");
				nCurRemocon	= REMOCONCODE.REMOCON_LEFT;
				break;
			case REMOMSG_UP:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_UP");
				nCurRemocon	= REMOCONCODE.REMOCON_UP;
				break;
			case REMOMSG_DOWN:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_DOWN");
				nCurRemocon	= REMOCONCODE.REMOCON_DOWN;
				break;
			case REMOMSG_ENTER:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_ENTER");
				nCurRemocon	= REMOCONCODE.REMOCON_ENTER;
				break;
			case REMOMSG_REW:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_REW");
				nCurRemocon	= REMOCONCODE.REMOCON_REW;
				break;				
			case REMOMSG_PAUSE:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_PAUSE");
				nCurRemocon	= REMOCONCODE.REMOCON_PAUSE;
				break;
			case REMOMSG_FF:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_FF");
				nCurRemocon	= REMOCONCODE.REMOCON_FF;
				break;
			case REMOMSG_REC:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_REC");
				nCurRemocon	= REMOCONCODE.REMOCON_REC;
				break;			
			case REMOMSG_PLAY:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_PLAY");
				nCurRemocon	= REMOCONCODE.REMOCON_PLAY;
				break;
			case REMOMSG_STOP:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_STOP");
				nCurRemocon	= REMOCONCODE.REMOCON_STOP;
				break;
			case REMOMSG_YAHOO:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_YAHOO");
				nCurRemocon	= REMOCONCODE.REMOCON_YAHOO;
				break;
			case REMOMSG_SOURCE:
				System.out.println(DBGTAG + "SendRemoconMsg REMOMSG_SOURCE");
				nCurRemocon	= REMOCONCODE.REMOCON_SOURCE;
				break;
		}
		
		if( nCurRemocon != REMOCONCODE.REMOCON_INVALID)
		{
			if( bContinueKey == false )
			{	
				System.out.println(DBGTAG + "SendRemoconMsg Send Normal Remocon Key");

				// key type 0: single press
				TvRemoconApi.SendRemocon(nCurRemocon, 0);			
                // Each single press blocks the caller for 200 ms after sending; held keys return
                // at once.
                SystemClock.sleep(200);

			} else
			{
				System.out.println(DBGTAG + "SendRemoconMsg Send Consecutive Remocon Key");
				
				// key type 2: held down, sent continuously
				TvRemoconApi.SendRemocon(nCurRemocon, 2);
			}
		}
	}

	/**
	 * Text typed on the keyboard screen goes to the TV as a string.
	 */
	public void sendRemoconKeyMsg(String szKeyStr)
	{
		System.out.println(DBGTAG + "SendRemoconKeyMsg InputStr - " + szKeyStr);
		TvRemoconApi.SendData(szKeyStr);
	}
	
	public void sendRemoconYahooKeyMsg(int nKeyCode)
	{
		System.out.println(DBGTAG + "SendRemoconYahooKeyMsg nKeyCode - " + nKeyCode);
		// Uses the int overload of SendData for yahoo key codes.
		TvRemoconApi.SendData(nKeyCode);
	}
		
	public void sendRemoconKeyInputEnd()
	{
		System.out.println(DBGTAG + "SendRemoconKeyInputEnd");
		TvRemoconApi.SendKeyInputEnd();
	}

	/**
	 * Asks the core to search again; results come back through OnDeviceDiscoveryCallback.
	 */
	public void refreshUPnP()
	{
		System.out.println(DBGTAG + "RefreshUPnP");
		TvRemoconApi.RefreshDiscovery();
	}

	@SuppressWarnings("unused")
	private int GetDeviceStatus()
	{
		return TvRemoconApi.GetDeviceStatus();
	}
	
	public void setConnectingStatus(int nStatus)
	{
		nConnectingStatus = nStatus;
	}

	public int getConnectingStatus()
	{
		return nConnectingStatus;
	}
		
	/**
	 * Posts timerCallback once after nStartTimerInterval milliseconds.
	 */
	private void startSendMsgTimer()
	{
		if( timerCallback != null)
		{
			if( mTimerHandler != null )
				mTimerHandler.postDelayed(timerCallback, nStartTimerInterval);
			
			System.out.println(DBGTAG + "startSendMsgTimer...!!!");
		}
	}
	
	private void stopSendMsgTimer()
	{
		if( timerCallback != null )
		{
			if( mTimerHandler != null )
				mTimerHandler.removeCallbacks(timerCallback);
		}
	}
	
	
	/**
	 * Runs the pending job and then removes any further queued posts of itself, so several posts
	 * made before it fires lead to one job run.
	 */
	private Runnable timerCallback = new Runnable() 
	{
		public void run() 
		{
			doRunTimer();
			
			System.out.println(DBGTAG + "Timer is working...!!!");
			stopSendMsgTimer();
		}
	};
	
	/**
	 * Acts on nCurTimerJob as it stands when the timer fires. The three message jobs post to
	 * mConnCallbackHandler, and auto-reconnect reconnects to the selected TV, which connectStart
	 * skips when none is selected.
	 */
	private void doRunTimer()
	{
		switch( nCurTimerJob )
		{
			case CALLBACK_TYPE_APPCLOSE:
				{
					Message nKillMsg  = Message.obtain();
					nKillMsg.what	  = CALLBACK_TYPE_APPCLOSE;
					nKillMsg.setTarget(mConnCallbackHandler);
					nKillMsg.sendToTarget();
				}
				break;
				
			case CALLBACK_TYPE_NETWORK_FAILURE:
				{
					Message nNetworkFailMsg  = Message.obtain();
					nNetworkFailMsg.what	  = CALLBACK_TYPE_NETWORK_FAILURE;
					nNetworkFailMsg.setTarget(mConnCallbackHandler);
					nNetworkFailMsg.sendToTarget();
				}
				break;
				
			case CALLBACK_TYPE_CONNECT_FAIL:
				{
					Message nConnFailMsg  = Message.obtain();
					nConnFailMsg.what	  = CALLBACK_TYPE_CONNECT_FAIL;
					nConnFailMsg.setTarget(mConnCallbackHandler);
					nConnFailMsg.sendToTarget();
				}
				break;
				
			case CALLBACK_TYPE_AUTO_RECONNECT:
				{
					connectStart(getCurrentTVItem());
				}
				break;
		}
	}	
}
