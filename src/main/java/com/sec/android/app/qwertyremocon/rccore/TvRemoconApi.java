/*
 * Bridges the app to the native RemoteApi library. Static native methods discover TVs, connect,
 * send keys and text, and query status, and the native side reports back through the two static
 * callback methods. Each callback converts its integer message ID to an RCEventID by ordinal and
 * forwards it to the listener held by the lazily created singleton. setcallbackHdr must therefore
 * be called before any callback arrives.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.util.Log;

public class TvRemoconApi
{
	public static final int TV_STATUS_DTV = 0; 
	public static final int TV_STATUS_APP = 1; 

	private static TvRemoconApi m_gTvRemocon = null;
	private TvRemoconEventListener m_CBEvtListener = null;

	
	static {
		try {
			// A missing library is only logged, so the class still loads, but any later native
			// call then throws UnsatisfiedLinkError.
			System.loadLibrary("RemoteApi"); 
		} catch( UnsatisfiedLinkError ule ) {
			Log.e("JNI", ule.getMessage()); 
		} 
	}

	public static TvRemoconApi getinstance()
	{
		if( m_gTvRemocon == null ) {
			m_gTvRemocon = new TvRemoconApi();
		}
		
		return m_gTvRemocon;
	}
	
	public void setcallbackHdr( TvRemoconEventListener cbhdr )
	{
		m_CBEvtListener =cbhdr;
	}

	public TvRemoconEventListener getcallbackHdr( )
	{
		return m_CBEvtListener;
	}
	
	// JNI Native Function 
	public static native int RefreshDiscovery();
	public static native int Create( String szDeviceName, String szDataDir);
	public static native int Destroy();
	public static native int SendRemocon(REMOCONCODE eKeyCode, int nData);
	public static native int SendData(String iData);
	public static native int SendData(int iData);
	public static native int SendKeyInputEnd();
	public static native int CloseConnection();
	public static native int ConnectDevice(String szName, String szIP, String szMAC, int nPort);
	public static native boolean IsConnect();
	public static native TVINFO [] GetServerInfoArray();
	public static native TVINFO GetSavedServerInfo();
	public static native int  OnPowerSuspendModeChange(boolean bEnterSuspend);
	public static native int GetDeviceStatus();
	public static native int RequestDeviceStatus();
	
	//Callback Function 
	public static void OnCommandResultCallback( int nMsgID, int nParam1, int nParam2, String szParam3)
	{
		Log.i("info", "OnCommandResultCallback : "+nMsgID);
		
		// nMsgID indexes RCEventID by declaration order; for example, 3 gives
		// MSG_TV_CONNECT_SUCCESS, and a value outside 0 to 15 throws
		// ArrayIndexOutOfBoundsException.
		TvRemoconEventListener.RCEventID evtid = TvRemoconEventListener.RCEventID.values()[ nMsgID] ;
		getinstance().getcallbackHdr().OnCommandResultCallback( evtid, nParam1, nParam2, szParam3);
	}
	
	public static void OnDeviceDiscoveryCallback( int nMsgID, TVINFO tvinfo)
	{
		Log.i("info", "OnDeviceDiscoveryCallback : "+nMsgID);
		
		TvRemoconEventListener.RCEventID evtid = TvRemoconEventListener.RCEventID.values()[ nMsgID] ;
		getinstance().getcallbackHdr().OnDeviceDiscoveryCallback( evtid, tvinfo);
	}
	
}
