/*
 * Plain stand-in for the TV (a device, not rebuilt). It listens on port 55000 on this machine,
 * answers discovery with its name and MAC, answers a connection with allow, deny, full, fail or
 * none (no answer), prints every line the remote sends (keys, text, characters, input end) and
 * answers status requests. Typed commands send the remote the TV's events:
 *   answer allow|deny|full|fail|none   status <n>   keyboard <flags>   remote   sync <text>
 *   exit   disconnect   quit
 * Run: java stubs/java/standin/TvStandIn.java [allow|deny|full|fail|none]
 */
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvStandIn {
	public static final int PORT = 55000;
	public static final String NAME = "Living room TV";
	public static final String MAC = "02:00:00:00:00:01";

	/** Every line received from a connected remote, in order. */
	public final List<String> received = new CopyOnWriteArrayList<>();
	private volatile String answer;
	private volatile int status;
	private volatile Socket remote;
	private volatile DataOutputStream toRemote;
	private ServerSocket server;

	public TvStandIn(String answer) {
		this.answer = answer;
	}

	public TvStandIn start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(PORT));
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s), "tv-client").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "tv-accept");
		t.setDaemon(true);
		t.start();
		System.out.println("TV stand-in '" + NAME + "' listening on port " + PORT + ", answer: " + answer);
		return this;
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			String first = in.readUTF();
			if (first.equals("DISCOVER")) {
				out.writeUTF("TV " + MAC + " " + NAME);
				s.close();
				return;
			}
			System.out.println("TV: " + first + ", answering " + answer);
			out.writeUTF("AUTH");
			switch (answer) {
			case "allow":
				remote = s;
				toRemote = out;
				out.writeUTF("ALLOW");
				break;
			case "none":
				break;
			default:
				out.writeUTF(answer.toUpperCase());
				return;
			}
			while (true) {
				String line = in.readUTF();
				System.out.println("TV got: " + line);
				received.add(line);
				if (line.equals("STATUS?")) {
					synchronized (this) {
						out.writeUTF("STATUS " + status);
					}
				}
			}
		} catch (IOException e) {
			if (remote == s) {
				System.out.println("TV: remote disconnected");
				remote = null;
				toRemote = null;
			}
		}
	}

	private synchronized void send(String line) throws IOException {
		if (toRemote == null) {
			System.out.println("TV: no remote connected");
			return;
		}
		toRemote.writeUTF(line);
	}

	/** Runs one typed command. */
	public void command(String cmd) throws IOException {
		String[] c = cmd.trim().split(" ", 2);
		String arg = c.length > 1 ? c[1] : "";
		switch (c[0]) {
		case "answer": answer = arg; break;
		case "status": status = Integer.parseInt(arg); send("STATUS " + arg); break;
		case "keyboard": send("KEYBOARD " + arg); break;
		case "remote": send("KEYBOARD 0x100"); break;
		case "sync": send("SYNC " + arg); break;
		case "exit": send("EXIT"); break;
		case "disconnect":
			if (remote != null) remote.close();
			break;
		default: System.out.println("TV: unknown command " + cmd); break;
		}
	}

	public void stop() throws IOException {
		if (remote != null) remote.close();
		server.close();
	}

	public static void main(String[] args) throws IOException {
		TvStandIn tv = new TvStandIn(args.length > 0 ? args[0] : "allow").start();
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = stdin.readLine()) != null && !line.equals("quit");) {
			if (!line.isBlank()) tv.command(line);
		}
		tv.stop();
	}
}
