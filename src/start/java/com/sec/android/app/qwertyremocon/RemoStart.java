/*
 * The start: does the host's part under Robolectric and nothing more. It reports Wi-Fi as enabled
 * and connected, launches connection.RemoConnection, keeps the main looper running in real time,
 * plays the activity manager (starts the activities the app asks for, ends the ones it finishes)
 * and prints what the screen shows, so the app's own output tells what it does.
 * -Dremo.seconds sets how long it runs (default 20); -Dremo.taps lists "second:action" steps:
 * rowN (tap a TV row), a view id name (tap it), long:<id>, up:<id> (release, then the click
 * that follows when the long press was not consumed), menu:<n> (options item n), ok / cancel
 * (dialog buttons), back, type:<text>, del (the keyboard field's last character).
 */
package com.sec.android.app.qwertyremocon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.qwertyremocon.connection.RemoConnection;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoStart {
	/** The activity stack, top last. */
	public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static String lastScreen = "";
	private static boolean longClickHandled = true;
	private static Toast lastToast;

	/** Host part: Wi-Fi enabled and connected. */
	public static void wifi(boolean on) {
		Context app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on, state));
	}

	public static Activity launch() {
		wifi(true);
		stack.clear();
		stack.add(Robolectric.buildActivity(RemoConnection.class).setup());
		return top();
	}

	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Activity manager part: starts what the app asked for and ends what it finished. */
	public static void host() {
		// A finishing activity below the top is already stopped, so Android destroys it at once,
		// before the activities asked for after its finish() are created.
		for (int i = stack.size() - 2; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null) {
				System.out.println("HOST: opens " + intent.getAction());
				continue;
			}
			try {
				ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
				if (below != null && !below.get().isFinishing()) below.pause();
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				stack.add(Robolectric.buildActivity(cls, intent).setup());
				if (below != null && !below.get().isFinishing()) below.stop();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing()) continue;
			boolean wasTop = i == stack.size() - 1;
			if (wasTop) c.pause();
			stack.remove(i);
			if (wasTop && !stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).restart().resume();
			c.stop().destroy();
			if (stack.isEmpty()) System.out.println("HOST: app closed");
		}
	}

	/** Runs the main looper and the host for ms, in real time. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			host();
			show();
		}
	}

	/** Prints the screen when it changes: top activity, open dialogs and toasts. */
	static void show() {
		StringBuilder sb = new StringBuilder(top() == null ? "(no activity)" : top().getClass().getSimpleName());
		if (top() != null) texts(top().getWindow().getDecorView(), sb);
		for (Dialog d : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
			if (d.isShowing()) {
				sb.append("\n  dialog:");
				texts(d.getWindow().getDecorView(), sb);
			}
		}
		if (!sb.toString().equals(lastScreen)) {
			lastScreen = sb.toString();
			System.out.println("SCREEN: " + lastScreen);
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Performs one user action on the top activity or its open dialog. */
	public static void act(String action) {
		Activity a = top();
		String[] p = action.split(":", 2);
		System.out.println("USER: " + action);
		switch (p[0]) {
		case "back": a.onBackPressed(); return;
		case "ok": case "cancel":
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d instanceof AlertDialog) {
					((AlertDialog) d).getButton(p[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				}
			}
			return;
		case "menu": shadowOf(a).clickMenuItem(Integer.parseInt(p[1])); return;
		case "type": ((TextView) a.findViewById(R.id.keyboard_edit)).append(p[1]); return;
		case "del": android.text.Editable e = ((TextView) a.findViewById(R.id.keyboard_edit)).getEditableText(); e.delete(e.length() - 1, e.length()); return;
		default: break;
		}
		if (p[0].startsWith("row")) {
			ListView list = a.findViewById(R.id.remo_connection_list);
			int row = Integer.parseInt(p[0].substring(3));
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			return;
		}
		View v = a.findViewById(a.getResources().getIdentifier(p[p.length - 1], "id", a.getPackageName()));
		if (p[0].equals("long")) {
			v.setPressed(true);
			longClickHandled = v.performLongClick();
		} else if (p[0].equals("up")) {
			v.setPressed(false);
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			if (!longClickHandled) v.performClick();
		} else {
			v.performClick();
		}
	}

	@Test
	public void run() {
		long seconds = Long.getLong("remo.seconds", 20);
		launch();
		long start = System.currentTimeMillis();
		String taps = System.getProperty("remo.taps", "");
		for (String step : taps.split(",")) {
			if (!step.contains(":")) continue;
			String[] s = step.split(":", 2);
			run(Math.max(0, start + (long) (Double.parseDouble(s[0]) * 1000) - System.currentTimeMillis()));
			if (top() != null) act(s[1]);
		}
		run(Math.max(0, start + seconds * 1000 - System.currentTimeMillis()));
	}
}
