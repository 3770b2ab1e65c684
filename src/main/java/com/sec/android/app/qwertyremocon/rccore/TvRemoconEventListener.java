/*
 * Declares the listener that TvRemoconApi forwards native callbacks to: command results and
 * device-discovery events, each tagged with an RCEventID. It also defines bit flags for the TV's
 * keyboard input state.
 */
package com.sec.android.app.qwertyremocon.rccore;

public interface TvRemoconEventListener
{

	/**
	 * The order must match the numeric IDs in the comments, because TvRemoconApi maps an incoming
	 * ID to a constant by ordinal.
	 */
	public enum RCEventID
	{		
		MSG_INVALID,//              = 0,  
		MSG_UPNP_DEVICE_ADDED,//    = 1,
		MSG_UPNP_DEVICE_DELETED,//  = 2,
		MSG_TV_CONNECT_SUCCESS,//   = 3,
		MSG_TV_CONNECT_FAIL,//      = 4,
		MSG_TV_DISCONNECT,//        = 5,
		MSG_AUTHENTICATE,//         = 6,
		MSG_AUTH_FULL,//            = 7,
		MSG_AUTH_DENY,//            = 8,
		MSG_AUTH_FAIL,//            = 9,
		MSG_REMOCON,//              = 10,
		MSG_TV_STATUS_REMOCON,//    = 11,
		MSG_TV_STATUS_KEYBOARD,//   = 12,
		MSG_KEYBOARD_SYNC,//        = 13,
		MSG_APP_EXIT,//        	   = 14,
		MSG_REFRESH_UI,//           = 15,
	}	
	
	// TvRemoconApi.OnCommandResultCallback() 에서 호출되는 함수 정의
	public void OnCommandResultCallback(RCEventID evtID, int nParam1 , int nParam2, String szInfo);
	
	/**
	 * Each flag is a distinct bit (1, 2, 4 up to 256), so flags can be combined with | and tested
	 * with &. Interface fields are implicitly public static final.
	 */
	final int TV_STATUS_KEYBOARD_TEXTINPUT	=	1<<0;
	final int TV_STATUS_KEYBOARD_TEXTAREA	=	1<<1;
	final int TV_STATUS_KEYBOARD_PASSWORD =	1<<2;
	final int TV_STATUS_KEYBOARD_CHAR     =	1<<3;
	final int TV_STATUS_KEYBOARD_FULLSTRING =	1<<4;
	final int TV_STATUS_KEYBOARD_JOYSTICK =	1<<5;
	final int TV_STATUS_KEYBOARD_NUMBER	=	1<<6;
	final int TV_STATUS_KEYBOARD_SPECIAL1 = 1<<7;
	final int TV_STATUS_KEYBOARD_IR_NUMBER	= 1<<8;
	
	// TvRemoconApi.OnDeviceDiscoveryCallback() 에서 호출되는 함수 정의
	public void OnDeviceDiscoveryCallback(RCEventID evtID, TVINFO tvinfo);	

}
