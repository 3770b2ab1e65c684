/*
 * Stand-in for the native RemoteApi library that rccore.TvRemoconApi loads, which cannot be had.
 * A Robolectric shadow of TvRemoconApi's natives: it talks over TCP (DataOutputStream UTF lines) to
 * the TV at the address in the system property remocon.tv.host or the environment variable
 * REMOCON_TV_HOST (default localhost), port 55000, and reports back through TvRemoconApi's own
 * callbacks with the RCEventID ordinals, on the main looper where the app's handlers live.
 * The last connected TV is kept in the file "saved_tv" in the data folder given to Create.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TvRemoconApi.class)
public class ShadowTvRemoconApi {
	public static final int TV_PORT = 55000;
	private static final int EVT_DEVICE_ADDED = 1, EVT_CONNECT_SUCCESS = 3, EVT_CONNECT_FAIL = 4,
			EVT_TV_DISCONNECT = 5, EVT_AUTHENTICATE = 6, EVT_AUTH_FULL = 7, EVT_AUTH_DENY = 8,
			EVT_AUTH_FAIL = 9, EVT_TV_STATUS_KEYBOARD = 12, EVT_KEYBOARD_SYNC = 13, EVT_APP_EXIT = 14;

	private static String deviceName;
	private static File dataDir;
	private static final List<TVINFO> found = new CopyOnWriteArrayList<>();
	private static Socket socket;
	private static DataOutputStream out;
	private static volatile boolean connected;
	private static volatile int deviceStatus;
	/** True after Destroy until the next Create; tests read it. */
	public static volatile boolean destroyed;

	static String tvHost() {
		String env = System.getenv("REMOCON_TV_HOST");
		return System.getProperty("remocon.tv.host", env != null ? env : "localhost");
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void result(int evt, int p1, int p2, String p3) {
		post(() -> TvRemoconApi.OnCommandResultCallback(evt, p1, p2, p3));
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int Create(String szDeviceName, String szDataDir) {
		deviceName = szDeviceName;
		dataDir = new File(szDataDir);
		destroyed = false;
		return RefreshDiscovery();
	}

	@Implementation
	protected static int Destroy() {
		CloseConnection();
		found.clear();
		destroyed = true;
		return 0;
	}

	/** Asks the TV at the configured address for its name and MAC; reports it when it answers. */
	@Implementation
	protected static int RefreshDiscovery() {
		found.clear();
		new Thread(() -> {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(tvHost(), TV_PORT), 2000);
				s.setSoTimeout(3000);
				new DataOutputStream(s.getOutputStream()).writeUTF("DISCOVER");
				String[] answer = new DataInputStream(s.getInputStream()).readUTF().split(" ", 3);
				if (answer.length == 3 && answer[0].equals("TV")) {
					TVINFO tv = new TVINFO(answer[2], s.getInetAddress().getHostAddress(), answer[1], TV_PORT, 0, false);
					found.add(tv);
					post(() -> TvRemoconApi.OnDeviceDiscoveryCallback(EVT_DEVICE_ADDED, tv));
				}
			} catch (IOException e) {
				System.out.println("RemoteApi stand-in: no TV at " + tvHost() + ":" + TV_PORT);
			}
		}, "discovery").start();
		return 0;
	}

	@Implementation
	protected static TVINFO[] GetServerInfoArray() {
		return found.toArray(new TVINFO[0]);
	}

	@Implementation
	protected static TVINFO GetSavedServerInfo() {
		try {
			String[] f = new String(Files.readAllBytes(new File(dataDir, "saved_tv").toPath()), StandardCharsets.UTF_8).split("\n");
			return new TVINFO(f[0], f[1], f[2], Integer.parseInt(f[3]), 0, false);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Connects to the TV, asks for authorisation and reports each answer and event it sends. */
	@Implementation
	protected static synchronized int ConnectDevice(String name, String ip, String mac, int port) {
		CloseConnection();
		Socket s = new Socket();
		socket = s;
		new Thread(() -> {
			try {
				s.connect(new InetSocketAddress(ip, port), 3000);
				DataInputStream in;
				synchronized (ShadowTvRemoconApi.class) {
					out = new DataOutputStream(s.getOutputStream());
					out.writeUTF("CONNECT " + deviceName);
					in = new DataInputStream(s.getInputStream());
				}
				while (true) {
					String[] line = in.readUTF().split(" ", 2);
					String arg = line.length > 1 ? line[1] : "";
					switch (line[0]) {
					case "AUTH": result(EVT_AUTHENTICATE, 0, 0, null); break;
					case "ALLOW":
						connected = true;
						Files.write(new File(dataDir, "saved_tv").toPath(),
								(name + "\n" + ip + "\n" + mac + "\n" + port).getBytes(StandardCharsets.UTF_8));
						result(EVT_CONNECT_SUCCESS, 0, 0, null);
						break;
					case "DENY": s.close(); result(EVT_AUTH_DENY, 0, 0, null); return;
					case "FULL": s.close(); result(EVT_AUTH_FULL, 0, 0, null); return;
					case "FAIL": s.close(); result(EVT_AUTH_FAIL, 0, 0, null); return;
					case "STATUS": deviceStatus = Integer.parseInt(arg); break;
					case "KEYBOARD": result(EVT_TV_STATUS_KEYBOARD, Integer.decode(arg), 0, null); break;
					case "SYNC": result(EVT_KEYBOARD_SYNC, 0, 0, arg); break;
					case "EXIT": result(EVT_APP_EXIT, 0, 0, null); break;
					default: break;
					}
				}
			} catch (IOException e) {
				// A socket closed here by CloseConnection reports nothing; a TV that drops the
				// link, or never answers the connect, does.
				boolean wasConnected = connected;
				synchronized (ShadowTvRemoconApi.class) {
					if (socket != s) return;
					connected = false;
					socket = null;
					out = null;
				}
				result(wasConnected ? EVT_TV_DISCONNECT : EVT_CONNECT_FAIL, 0, 0, null);
			}
		}, "connection").start();
		return 0;
	}

	@Implementation
	protected static synchronized int CloseConnection() {
		connected = false;
		Socket s = socket;
		socket = null;
		out = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		return 0;
	}

	@Implementation
	protected static boolean IsConnect() {
		return connected;
	}

	private static synchronized int send(String line) {
		if (out == null) return -1;
		try {
			out.writeUTF(line);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static int SendRemocon(REMOCONCODE eKeyCode, int nData) {
		return send("KEY " + eKeyCode.name() + " " + eKeyCode.ordinal() + " " + nData);
	}

	@Implementation
	protected static int SendData(String iData) {
		return send("TEXT " + iData);
	}

	@Implementation
	protected static int SendData(int iData) {
		return send("CHAR " + iData);
	}

	@Implementation
	protected static int SendKeyInputEnd() {
		return send("END");
	}

	@Implementation
	protected static int OnPowerSuspendModeChange(boolean bEnterSuspend) {
		return bEnterSuspend ? CloseConnection() : 0;
	}

	@Implementation
	protected static int GetDeviceStatus() {
		return deviceStatus;
	}

	@Implementation
	protected static int RequestDeviceStatus() {
		return send("STATUS?");
	}
}
