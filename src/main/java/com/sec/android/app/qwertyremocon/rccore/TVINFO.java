/*
 * Holds one TV's name, IP address, MAC address, port, type and teletext flag, as returned by the
 * native discovery and saved-server calls.
 */
package com.sec.android.app.qwertyremocon.rccore;

public class TVINFO
{
	public String m_szName;
	public String m_szIP;
	public String m_szMAC;
	public int m_nPort;
	public int	m_nType;
	public boolean m_bTTX;
	
	public TVINFO()
	{
		
	}
	
	public TVINFO(String szName, String szIP, String szMAC, int nPort, int nType,boolean bTTX)
	{
		m_szName = szName;
		m_szIP = szIP;
		m_szMAC = szMAC;
		m_nPort = nPort;
		m_nType = nType;
		m_bTTX = bTTX;
	}
}
