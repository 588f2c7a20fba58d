package relay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the relay server that the app reaches at CommendList.IPADDRESS, TCP port 41124, and
 * for the devices behind it: the hubs (each hub is also the air cleaner with its serial) and their
 * child devices (switches, windows, curtains, gas valves, infrared remotes), addressed by MAC.
 * Hubs, readings and the newest app version come from stubs/relay/relay.txt. Feedback ("okYJ:")
 * and repair ("okWX:") lines are kept in {@link #messages()} and appended to
 * target/relay-messages.txt. Run: java relay.RelayStandIn [host [port]].
 */
public class RelayStandIn {
	public static final String DATA = "stubs/relay/relay.txt";
	public static final String MESSAGES = "target/relay-messages.txt";
	private static final String THREAD = "relay-stand-in";
	private static final Charset BYTES = StandardCharsets.ISO_8859_1;

	private static RelayStandIn running;
	/** The instance that another class loader of this JVM started (Robolectric sandboxes). */
	private Object peer;
	private final Map<String, Hub> hubs = new HashMap<String, Hub>();
	private final List<Line> lines = Collections.synchronizedList(new ArrayList<Line>());
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private int newestVersion;
	private String updateUrl;
	private int battery;

	/** Starts the relay once per JVM; later calls, from any class loader, get the running one. */
	public static synchronized RelayStandIn start(String host, int port) throws IOException {
		if (running != null)
			return running;
		RelayStandIn relay = new RelayStandIn();
		String name = THREAD + ":" + InetAddress.getByName(host).getHostAddress() + ":" + port;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals(name) && t.isAlive())
				relay.peer = relay.call(t, "relay");
		if (relay.peer == null) {
			relay.load(Paths.get(DATA));
			listen(host, port, relay, sock -> relay.new Line(sock));
			listen("127.0.0.2", port, relay, sock -> new HubAccessPoint(sock));
		}
		return running = relay;
	}

	/**
	 * Accepts connections on host:port, each served on its own thread by what serve makes of it.
	 * Another address of the relay (the hub's access point, say) can start its own listener here.
	 */
	public static Acceptor listen(String host, int port, Object owner, Function<Socket, Runnable> serve)
			throws IOException {
		Acceptor a = new Acceptor(new ServerSocket(port, 50, InetAddress.getByName(host)), owner, serve);
		a.start();
		return a;
	}

	/** Feedback and repair lines received so far, as the app wrote them (GBK decoded). */
	@SuppressWarnings("unchecked")
	public List<String> messages() {
		if (peer != null)
			return (List<String>) call(peer, "messages");
		synchronized (messages) {
			return new ArrayList<String>(messages);
		}
	}

	/**
	 * The gas valve with this MAC detects a leak: it closes and every line logged in to its hub
	 * gets "GASLK". Returns how many lines were told (0 while no app has reached the valve).
	 */
	public int gasLeak(byte[] mac) {
		if (peer != null)
			return (Integer) call(peer, "gasLeak", (Object) mac);
		int told = 0;
		for (Hub hub : hubs.values()) {
			synchronized (hub) {
				Device d = hub.devices.get(Arrays.toString(mac));
				if (d == null || d.kind != Kind.GAS)
					continue;
				d.leak = true;
				d.on[0] = false;
			}
			for (Line l : lines.toArray(new Line[0]))
				if (l.hub == hub) {
					l.send(childFrame(mac, "GASLK".getBytes(BYTES)));
					told++;
				}
		}
		return told;
	}

	/** The last infrared code (IRP data, unescaped) that the device with this MAC got, or null. */
	public byte[] lastCode(byte[] mac) {
		if (peer != null)
			return (byte[]) call(peer, "lastCode", (Object) mac);
		for (Hub hub : hubs.values())
			synchronized (hub) {
				Device d = hub.devices.get(Arrays.toString(mac));
				if (d != null && d.lastCode != null)
					return d.lastCode;
			}
		return null;
	}

	/**
	 * The hub with this serial loses its link to the relay: every line logged in to it gets
	 * "AN+EX" and must log in again. Returns how many lines were told.
	 */
	public int hubLost(String serial) {
		if (peer != null)
			return (Integer) call(peer, "hubLost", serial);
		int told = 0;
		for (Line l : lines.toArray(new Line[0]))
			if (l.hub != null && l.hub == hubs.get(serial)) {
				l.hub = null;
				l.send("AN+EX");
				told++;
			}
		return told;
	}

	private Object call(Object target, String name, Object... args) {
		try {
			for (Method m : target.getClass().getMethods())
				if (m.getName().equals(name))
					return m.invoke(target, args);
			throw new IllegalStateException("no method " + name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void load(Path data) throws IOException {
		for (String s : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] f = s.trim().split("\\s+");
			if (f[0].equals("version")) {
				newestVersion = Integer.parseInt(f[1]);
				updateUrl = f[2];
			} else if (f[0].equals("battery")) {
				battery = Integer.parseInt(f[1]);
			} else if (f[0].equals("hub")) {
				hubs.put(f[1], new Hub(f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]),
						Integer.parseInt(f[5])));
			} else if (f[0].equals("gas") || f[0].equals("curtain")) {
				String[] b = f[2].split(",");
				byte[] mac = new byte[8];
				for (int i = 0; i < 8; i++)
					mac[i] = (byte) Integer.parseInt(b[i]);
				hubs.get(f[1]).devices.put(Arrays.toString(mac), new Device(Kind.valueOf(f[0].toUpperCase())));
			}
		}
	}

	/** The accept loop; its thread is named after the address so that other loaders find it. */
	public static class Acceptor extends Thread {
		private final ServerSocket server;
		private final Object owner;
		private final Function<Socket, Runnable> serve;

		Acceptor(ServerSocket server, Object owner, Function<Socket, Runnable> serve) {
			super(THREAD + ":" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
			this.server = server;
			this.owner = owner;
			this.serve = serve;
			setDaemon(true);
		}

		public Object relay() {
			return owner;
		}

		public void run() {
			try {
				while (true) {
					Thread t = new Thread(serve.apply(server.accept()), "relay-line");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				// server closed
			}
		}
	}

	/**
	 * Reads one frame: up to a line feed. A line feed after 0x7E is escaped data; in the child
	 * device frames ("okZB"/"okLF") the unescaped data byte may be 0x0A too, so those end only at
	 * CR LF. Returns null at the end of the stream.
	 */
	public static byte[] readFrame(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int prev = -1, b;
		while ((b = in.read()) >= 0) {
			buf.write(b);
			if (b == 0x0A && prev != 0x7E) {
				byte[] f = buf.toByteArray();
				boolean child = f.length > 4 && (startsWith(f, "okZB") || startsWith(f, "okLF"));
				if (!child || prev == 0x0D)
					return Arrays.copyOf(f, f.length - (prev == 0x0D ? 2 : 1));
			}
			prev = b;
		}
		return buf.size() > 0 ? buf.toByteArray() : null;
	}

	private static boolean startsWith(byte[] f, String s) {
		return new String(f, 0, Math.min(f.length, s.length()), BYTES).equals(s);
	}

	/** Drops each 0x7E that GlobalVal.changeData put before a 0x2B or 0x0A. */
	public static byte[] unescape(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++)
			if (!(data[i] == 0x7E && i + 1 < data.length && (data[i + 1] == 0x2B || data[i + 1] == 0x0A)))
				out.write(data[i]);
		return out.toByteArray();
	}

	/** A device's answer as the screens read it: 3 bytes, the 8-byte MAC, the payload, CR LF. */
	static byte[] childFrame(byte[] mac, byte[] payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("AN+".getBytes(BYTES), 0, 3);
		out.write(mac, 0, 8);
		out.write(payload, 0, payload.length);
		out.write('\r');
		out.write('\n');
		return out.toByteArray();
	}

	/** Digits reversed, as the cleaner sends its numbers (MyHandler turns them back). */
	static String reversed(String digits) {
		return new StringBuilder(digits).reverse().toString();
	}

	/** A hub, which is also the air cleaner with its serial, and the child devices it reaches. */
	class Hub {
		final String password;
		final int pm25, temperature, humidity;
		final Map<String, Device> devices = new HashMap<String, Device>();
		boolean power, unlocked = true, theft, panel, play, speech;
		int wind = 5, timerMinutes, track, volume = 8;
		long timerSet;

		Hub(String password, int pm25, int temperature, int humidity) {
			this.password = password;
			this.pm25 = pm25;
			this.temperature = temperature;
			this.humidity = humidity;
		}

		/** Minutes left on the off-timer; when it has run out the cleaner is off. */
		int timer() {
			if (timerMinutes > 0) {
				int left = timerMinutes - (int) ((System.currentTimeMillis() - timerSet) / 60000);
				if (left <= 0) {
					timerMinutes = 0;
					power = false;
				}
				return Math.max(left, 0);
			}
			return 0;
		}

		/** Everything the cleaner reports: its power, and while on its readings and settings. */
		List<String> state() {
			int left = timer();
			List<String> s = new ArrayList<String>();
			s.add("AN+PO" + (power ? 1 : 0));
			if (power) {
				s.add("AN+PM" + reversed(String.valueOf(pm25)));
				s.add("AN+TE" + reversed(String.valueOf(temperature)));
				s.add("AN+HU" + reversed(String.valueOf(humidity)));
				s.add("AN+WI" + wind);
				s.add("AN+TI" + reversed(String.format("%03d", left)));
				s.add("AN+TS" + (unlocked ? 1 : 0));
				s.add("AN+BI" + (theft ? 1 : 0));
				s.add("AN+PL" + (panel ? 1 : 0));
				s.add("AN+MO" + (play ? 1 : 0));
			}
			return s;
		}
	}

	enum Kind { CHANNELS, GAS, CURTAIN }

	/**
	 * A child device: switch channels (a window or a valve uses channel 0, a curtain channel 0 as
	 * open), a gas valve's leak sensor, the last infrared code it sent.
	 */
	static class Device {
		final Kind kind;
		final boolean[] on = new boolean[8];
		boolean leak;
		byte[] lastCode;

		Device(Kind kind) {
			this.kind = kind;
		}

		/** Channel n on is n, off is n + 8, as POWER and AN+CONNECT carry them. */
		byte code(int n) {
			return (byte) (on[n] ? n : n + 8);
		}

		/**
		 * Carries out POWER b and returns the state byte to report. Channels: b (0..7) on, b + 8
		 * off. Curtain: 0x13 or 4 opens, 0x11 or 2 closes (as a mode's
		 * OtherSetActivity sends them), others (stop, pair) keep it. Gas: channel 0 is the valve;
		 * opening it clears the leak.
		 */
		byte power(byte b) {
			if (kind == Kind.CURTAIN) {
				if (b == 0x11 || b == 2 || b == 0x13 || b == 4)
					on[0] = b == 0x13 || b == 4;
				return code(0);
			}
			if (b >= 0 && b < 16)
				on[b & 7] = b < 8;
			if (kind == Kind.GAS && on[0])
				leak = false;
			return b;
		}

		/** The four state bytes after AN+CONNECT; a gas valve gives its leak sensor, then the valve. */
		byte[] states() {
			if (kind == Kind.GAS)
				return new byte[] { (byte) (leak ? 0 : 8), (byte) (on[0] ? 1 : 9), 10, 11 };
			return new byte[] { code(0), code(1), code(2), code(3) };
		}
	}

	/** One connection from the app. */
	class Line implements Runnable {
		final Socket socket;
		volatile Hub hub;

		Line(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			lines.add(this);
			try {
				InputStream in = socket.getInputStream();
				byte[] f;
				while ((f = readFrame(in)) != null && !socket.isClosed())
					answer(f);
			} catch (IOException e) {
				// line lost
			} finally {
				lines.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		void send(String... answers) {
			StringBuilder sb = new StringBuilder();
			for (String a : answers)
				sb.append(a).append("\r\n");
			send(sb.toString().getBytes(BYTES));
		}

		synchronized void send(byte[] data) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(data);
				out.flush();
			} catch (IOException e) {
				// line lost; its reader ends it
			}
		}

		void answer(byte[] f) throws IOException {
			FrameLog.add(f);
			String s = new String(f, BYTES);
			Hub h = hub;
			if (s.startsWith("okEN:")) {
				String[] p = s.split(":", 3);
				Hub known = hubs.get(p[1]);
				if (known == null) {
					send("AN+ENU");
				} else if (p.length < 3 || !known.password.equals(p[2])) {
					send("AN+ENN");
				} else {
					hub = known;
					send("AN+ENY");
				}
			} else if (s.startsWith("okIN")) {
				// keeps the line
			} else if (s.startsWith("okEX")) {
				socket.close();
			} else if (s.startsWith("okGX:")) {
				int code = Integer.parseInt(s.substring(5).trim());
				send("AN+GX" + (code < newestVersion ? updateUrl : ""));
			} else if (s.startsWith("okYJ:") || s.startsWith("okWX:")) {
				String text = new String(f, "GBK");
				messages.add(text);
				Files.createDirectories(Paths.get(MESSAGES).getParent());
				Files.write(Paths.get(MESSAGES), (text + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} else if (h == null) {
				send("okDE"); // log in first
			} else if (s.startsWith("okZB") || s.startsWith("okLF")) {
				byte[] body = unescape(Arrays.copyOfRange(f, 4, f.length));
				if (body.length >= 8)
					child(h, Arrays.copyOf(body, 8), Arrays.copyOfRange(body, 8, body.length));
			} else if (s.length() >= 4) {
				synchronized (h) {
					cleaner(h, s.substring(0, 4), s.substring(4).trim());
				}
			}
		}

		/** The air cleaner's commands: a digit sets a switch, none toggles it. */
		void cleaner(Hub h, String cmd, String arg) {
			boolean set = arg.equals("1");
			boolean given = arg.equals("1") || arg.equals("0");
			if (cmd.equals("okPO")) {
				h.power = given ? set : !h.power;
				send(h.state().toArray(new String[0]));
			} else if (cmd.equals("okFR")) {
				send(h.state().toArray(new String[0]));
			} else if (cmd.equals("okWI") && arg.matches("[0-5]")) {
				h.wind = Integer.parseInt(arg);
				send("AN+WI" + h.wind);
			} else if (cmd.equals("okTI") && arg.matches("\\d+")) {
				h.timerMinutes = Math.min(Integer.parseInt(arg), 720);
				h.timerSet = System.currentTimeMillis();
				send("AN+TI" + reversed(String.format("%03d", h.timerMinutes)));
			} else if (cmd.equals("okTS")) {
				h.unlocked = given ? set : !h.unlocked;
				send("AN+TS" + (h.unlocked ? 1 : 0));
			} else if (cmd.equals("okBI")) {
				h.theft = given ? set : !h.theft;
				send("AN+BI" + (h.theft ? 1 : 0));
			} else if (cmd.equals("okPL")) {
				h.panel = given ? set : !h.panel;
				send("AN+PL" + (h.panel ? 1 : 0));
			} else if (cmd.equals("okMO")) {
				h.play = given ? set : !h.play;
				send("AN+MO" + (h.play ? 1 : 0));
			} else if (cmd.equals("okMP") || cmd.equals("okMN")) {
				h.track += cmd.equals("okMN") ? 1 : -1;
				send("AN+" + cmd.substring(2));
			} else if (cmd.equals("okMU") || cmd.equals("okMD")) {
				h.volume = Math.max(0, Math.min(15, h.volume + (cmd.equals("okMU") ? 1 : -1)));
				send("AN+" + cmd.substring(2));
			} else if (cmd.equals("okHM")) {
				h.speech = !h.speech;
				send("AN+HM");
			}
		}

		/** A frame for the child device mac: POWER, CONNECT, YOUBATT or IRP and their data, or ADJ. */
		void child(Hub h, byte[] mac, byte[] cmd) {
			Device d;
			synchronized (h) {
				d = h.devices.computeIfAbsent(Arrays.toString(mac), k -> new Device(Kind.CHANNELS));
			}
			String c = new String(cmd, BYTES);
			if (c.startsWith("POWER") && cmd.length > 5) {
				byte b;
				synchronized (h) {
					b = d.power(cmd[5]);
				}
				send(childFrame(mac, new byte[] { 'P', 'O', 'W', 'E', 'R', b }));
			} else if (c.startsWith("CONNECT")) {
				byte[] p = "AN+CONNECT1234".getBytes(BYTES);
				synchronized (h) {
					System.arraycopy(d.states(), 0, p, 10, 4);
				}
				send(childFrame(mac, p));
			} else if (c.startsWith("YOUBATT")) {
				send(childFrame(mac, ("AN+BATT" + (char) battery).getBytes(BYTES)));
			} else if (c.startsWith("IRP")) {
				d.lastCode = Arrays.copyOfRange(cmd, 3, cmd.length);
				send(childFrame(mac, "AN+IR".getBytes(BYTES)));
			} else if (c.startsWith("ADJ")) {
				for (byte[] m : RemoteScan.children(hubs, h))
					send(childFrame(m, "AN+MAC".getBytes(BYTES)));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 41124);
		System.out.println("relay stand-in on port " + (args.length > 1 ? args[1] : "41124"));
		Thread.currentThread().join();
	}
}
