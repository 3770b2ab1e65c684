/*
 * Drives the app through whole user jobs under Robolectric, using RemoStart's activity stack,
 * looper pump and act() actions, while a TvStandIn started for each test records every line the
 * app sends in tv.received and takes command() strings that set its answers or push TV events.
 * Every test starts from emptied static app state and no saved_tv file, launches RemoConnection,
 * then polls in 20 ms rounds until a condition holds before asserting on screens, dialogs, toasts
 * and received lines. Key lines are checked as "KEY name code n", where the tests expect n to be 2
 * while a key is held and 0 for a press or release.
 */
package com.sec.android.app.qwertyremocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.android.app.qwertyremocon.connection.RemoConnection;
import com.sec.android.app.qwertyremocon.rccore.ShadowTvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener.RCEventID;
import com.sec.android.app.qwertyremocon.remoctrl.RemoDirect;
import com.sec.android.app.qwertyremocon.remoctrl.RemoKeyboard;
import com.sec.android.app.qwertyremocon.remoctrl.RemoVolCh;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TvStandIn;

/** The jobs of shared/JOBS.md, run from the launcher activity against the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Built in setUp and stopped in tearDown, so each test gets its own TV; tests clear and read
	 * its received list and steer it with command().
	 */
	private TvStandIn tv;

	@Before
	public void setUp() throws Exception {
		// Static fields keep their values between tests run in the same class loader, so they are
		// emptied before anything is launched.
		reset();
		// Without this file a launch begins with no remembered TV; delete() just returns false
		// when it is absent. theSavedTvIsReconnectedOnTheNextLaunch depends on the file written
		// during its own test.
		new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "saved_tv").delete();
		// Started with "allow", which is what lets the connect tests reach RemoVolCh without
		// sending an answer command first.
		tv = new TvStandIn("allow").start();
	}

	/** A fresh process: the app's static state is emptied. */
	private static void reset() throws Exception {
		// Reflection reaches the private static fields; setting mMainData to null drops the
		// RemoMainData object held from an earlier test.
		Field main = RemoMainData.class.getDeclaredField("mMainData");
		main.setAccessible(true);
		main.set(null, null);
		// The list is emptied in place rather than replaced, which also works if the field is
		// final.
		Field list = RemoConnection.class.getDeclaredField("mTVRawDataList");
		list.setAccessible(true);
		((List<?>) list.get(null)).clear();
	}

	/**
	 * JUnit runs this after failing tests too, so the core and the TV never carry over into the
	 * next test.
	 */
	@After
	public void tearDown() throws Exception {
		TvRemoconApi.Destroy();
		tv.stop();
	}

	/**
	 * Polls at most 250 rounds of RemoStart.run(20), each sleeping 20 ms and idling the main
	 * looper 20 ms, so about 5 seconds of real time. It stops as soon as done is true; for example
	 * a condition that holds after the third round returns true after about 60 ms.
	 */
	private static boolean waitFor(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) RemoStart.run(20);
		// The final check is returned rather than thrown, so each caller chooses between asserting
		// and ignoring a timeout.
		return done.getAsBoolean();
	}

	/** Waits until the TV has received the line, then asserts it. */
	private void tvGets(String line) {
		// contains matches whole lines only, so "KEY REMOCON_VOLUP 14 0" does not match a line
		// ending in 2.
		assertTrue("TV did not get: " + line + " in " + tv.received, waitFor(() -> tv.received.contains(line)));
	}

	private static void waitForTop(Class<?> screen) {
		// isInstance is false for null, so an empty stack just keeps the wait going until it times
		// out.
		assertTrue("not on " + screen.getSimpleName() + " but " + RemoStart.top(), waitFor(() -> screen.isInstance(RemoStart.top())));
	}

	/** Performs the action and waits until it has brought the screen up. */
	private static void goTo(String action, Class<?> screen) {
		RemoStart.act(action);
		waitForTop(screen);
	}

	private static void listed() {
		// The list is looked up once, on whatever activity is on top when called, so this must run
		// while RemoConnection is the top.
		ListView list = RemoStart.top().findViewById(R.id.remo_connection_list);
		assertTrue(waitFor(() -> list.getCount() > 0));
	}

	/**
	 * Launch, wait for the list to fill, tap the first TV and wait for the remote screen: the
	 * common start of most tests.
	 */
	private static void connect() {
		RemoStart.launch();
		listed();
		goTo("row0", RemoVolCh.class);
	}

	private static String toastWhen(BooleanSupplier done) {
		// The waitFor result is ignored on purpose: after a timeout the latest toast text, or
		// null, is still returned, so the caller's assertEquals shows what actually appeared.
		waitFor(() -> done.getAsBoolean() && ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Dialog shownDialog() {
		// getShownDialogs also keeps dialogs already dismissed, so only one still showing counts;
		// the first such one is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) return d;
		}
		return null;
	}

	private static String text(int id) {
		// Expected texts are read from resources so the assertions hold under any locale
		// qualifier.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void fling(View v, float fromX, float fromY, float toX, float toY) {
		// Sends down, three moves at thirds of the way and up at t+40 ms. For 500 to 100 on x the
		// moves land at about 366.7, 233.3 and 100, at 10, 20 and 30 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 3; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 3, fromY + (toY - fromY) * i / 3, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Clicks each view and checks that the TV got each key as its code, in order. */
	private void keysSend(String... idAndKey) {
		// Cleared first so only lines caused by these clicks are compared.
		tv.received.clear();
		List<String> expected = new ArrayList<>();
		// Arguments come in pairs: even index is the view id name to tap, the next one the key
		// name the TV must get.
		for (int i = 0; i < idAndKey.length; i += 2) {
			RemoStart.act(idAndKey[i]);
			expected.add(idAndKey[i + 1]);
		}
		List<String> got = new ArrayList<>();
		// got is rebuilt each round because received keeps growing while the clicks are sent out.
		waitFor(() -> {
			got.clear();
			// STATUS? lines are skipped and "KEY REMOCON_VOLUP 14 0" becomes "REMOCON_VOLUP";
			// lines that do not match stay whole, so an unexpected line shows up in the failure.
			for (String line : tv.received) if (!line.equals("STATUS?")) got.add(line.replaceAll("^KEY (\\S+) \\d+ 0$", "$1"));
			// Waiting ends once enough lines came; extra lines still fail the equality below.
			return got.size() >= expected.size();
		});
		assertEquals(expected, got);
	}

	// Find TVs.
	@Test
	public void findTvShowsSearchingThenListsTheStandInAndRefreshSearchesAgain() {
		RemoStart.launch();
		// launch() runs the activity setup at once, so the searching popup is already up before
		// any looper round.
		android.widget.TextView popup = ShadowDialog.getShownDialogs().get(0).findViewById(R.id.text_view_popup);
		assertEquals(text(R.string.remo_connect_searching), popup.getText().toString());
		listed();
		assertNull(shownDialog());
		assertEquals(View.INVISIBLE, RemoStart.top().findViewById(R.id.remo_connection_nodevice).getVisibility());
		ListView list = RemoStart.top().findViewById(R.id.remo_connection_list);
		assertEquals(TvStandIn.NAME, ((TVINFO) list.getItemAtPosition(0)).m_szName);

		// Refresh empties the list right away, and the new search lists the TV exactly once, not
		// on top of the old entry.
		RemoStart.act("remo_connect_lsk_refresh");
		assertEquals(0, list.getCount());
		listed();
		assertEquals(1, list.getCount());
	}

	@Test
	public void findWithNoTvShowsTheNoDeviceMessage() throws Exception {
		// The TV is stopped before launch so no device answers the search.
		tv.stop();
		RemoStart.launch();
		// Seven seconds of looper time pass without real waiting; run(100) then lets the host and
		// screen catch up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		RemoStart.run(100);
		assertNull(shownDialog());
		assertEquals(0, ((ListView) RemoStart.top().findViewById(R.id.remo_connection_list)).getCount());
		assertEquals(View.VISIBLE, RemoStart.top().findViewById(R.id.remo_connection_nodevice).getVisibility());
	}

	// Connect.
	@Test
	public void connectAllowedOpensVolChAndKeysReachTheTv() {
		connect();
		RemoStart.act("volch_volup");
		tvGets("KEY REMOCON_VOLUP 14 0");
	}

	@Test
	public void eachAuthorisationFailureGivesItsMessage() throws Exception {
		RemoStart.launch();
		listed();
		// messages[i] is the text expected for answers[i].
		int[] messages = { R.string.remo_connect_authdeny, R.string.remo_connect_authfull, R.string.remo_connect_authfailed };
		String[] answers = { "deny", "full", "fail" };
		for (int i = 0; i < answers.length; i++) {
			tv.command("answer " + answers[i]);
			// Toasts are reset each round so toastWhen cannot return the previous round's message.
			ShadowToast.reset();
			RemoStart.act("row0");
			assertEquals(answers[i], text(messages[i]), toastWhen(() -> true));
			assertNull(shownDialog());
			// After each refusal the connecting status is back to invalid and the list screen
			// stays on top, so the next round can tap row 0 again.
			assertEquals(RemoMainData.CONNSTATUS_INVALID, RemoMainData.getInstance().getConnectingStatus());
			assertTrue(RemoStart.top() instanceof RemoConnection);
		}
	}

	@Test
	public void connectTimesOutAfterFifteenSecondsWithoutAnAnswer() throws Exception {
		// With "answer none" the TV never replies, leaving the connect waiting.
		tv.command("answer none");
		RemoStart.launch();
		listed();
		RemoStart.act("row0");
		// Gives the connecting dialog time to appear before it is checked.
		RemoStart.run(200);
		Dialog connecting = shownDialog();
		assertTrue(connecting instanceof AlertDialog);
		// Another TV found meanwhile leaves the dialog and its timeout running.
		TvRemoconApi.OnDeviceDiscoveryCallback(RCEventID.MSG_UPNP_DEVICE_ADDED.ordinal(), new TVINFO("Bedroom TV", "127.0.0.2", "00:00:00:00:00:02", 55000, 0, false));
		RemoStart.run(100);
		assertEquals(2, ((ListView) RemoStart.top().findViewById(R.id.remo_connection_list)).getCount());
		assertTrue(connecting.isShowing());
		assertNull(ShadowToast.getLatestToast());
		// Fifteen seconds of looper time run the connect timeout without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(text(R.string.remo_connect_authtimeout), ShadowToast.getTextOfLatestToast());
		assertNull(shownDialog());
		assertEquals(RemoMainData.CONNSTATUS_INVALID, RemoMainData.getInstance().getConnectingStatus());
	}

	@Test
	public void cancellingTheConnectingDialogStopsTheConnect() throws Exception {
		tv.command("answer none");
		RemoStart.launch();
		listed();
		RemoStart.act("row0");
		RemoStart.run(200);
		RemoStart.act("cancel");
		RemoStart.run(100);
		assertNull(shownDialog());
		assertFalse(TvRemoconApi.IsConnect());
		// Sixteen seconds, beyond the fifteen of the timeout test, show that the cancelled connect
		// raises no timeout toast later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(RemoStart.top() instanceof RemoConnection);
	}

	@Test
	public void theSavedTvIsReconnectedOnTheNextLaunch() throws Exception {
		connect();
		// First back leaves the remote for the list; run(100) lets the host pop the stack before
		// the second back closes the app.
		RemoStart.act("back");
		RemoStart.run(100);
		RemoStart.act("back");
		assertTrue(waitFor(() -> RemoStart.top() == null));
		// Static state is emptied as in a new process, but the saved_tv file written by the
		// connect stays, so the launch goes straight to the remote.
		reset();
		RemoStart.launch();
		waitForTop(RemoVolCh.class);
	}

	// Disconnect and back to the remote.
	@Test
	public void connectionTabMenuGoesBackToRemoteAndDisconnectsAfterConfirming() {
		connect();
		goTo("tab_volch_connection_btn", RemoConnection.class);
		// The connected soft keys show while connected; after the disconnect they are checked to
		// be invisible.
		assertEquals(View.VISIBLE, RemoStart.top().findViewById(R.id.remo_connect_softkeyview_connected).getVisibility());
		// Options item Menu.FIRST returns to the remote while the connection stays; Menu.FIRST + 1
		// asks to disconnect.
		goTo("menu:" + android.view.Menu.FIRST, RemoVolCh.class);
		goTo("tab_volch_connection_btn", RemoConnection.class);

		RemoStart.act("menu:" + (android.view.Menu.FIRST + 1));
		RemoStart.run(100);
		assertEquals(text(R.string.remo_connect_disconnectConfirm_title), shadowOf((AlertDialog) shownDialog()).getTitle().toString());
		RemoStart.act("ok");
		RemoStart.run(100);
		assertFalse(TvRemoconApi.IsConnect());
		assertEquals(RemoMainData.CONNSTATUS_INVALID, RemoMainData.getInstance().getConnectingStatus());
		assertEquals(View.INVISIBLE, RemoStart.top().findViewById(R.id.remo_connect_softkeyview_connected).getVisibility());
	}

	// The volume/channel screen.
	@Test
	public void everyVolChKeySendsItsCode() {
		connect();
		keysSend("volch_num1", "REMOCON_1", "volch_num2", "REMOCON_2", "volch_num3", "REMOCON_3", "volch_num4", "REMOCON_4",
				"volch_num5", "REMOCON_5", "volch_num6", "REMOCON_6", "volch_num7", "REMOCON_7", "volch_num8", "REMOCON_8",
				"volch_num9", "REMOCON_9", "volch_num0", "REMOCON_0", "volch_dash", "REMOCON_DASH", "volch_enter", "REMOCON_ENTER",
				"volch_prech", "REMOCON_PRECH", "volch_mute", "REMOCON_MUTE", "volch_chup", "REMOCON_CHUP",
				"volch_chdown", "REMOCON_CHDOWN", "volch_volup", "REMOCON_VOLUP", "volch_voldown", "REMOCON_VOLDOWN",
				"media_red", "REMOCON_RED", "media_green", "REMOCON_GREEN", "media_yellow", "REMOCON_YELLOW",
				"media_blue", "REMOCON_BLUE", "media_return", "REMOCON_RETURN", "media_exit", "REMOCON_EXIT",
				"media_play", "REMOCON_PLAY", "media_pause", "REMOCON_PAUSE", "media_ff", "REMOCON_FF",
				"media_rew", "REMOCON_REW", "media_rec", "REMOCON_REC", "media_stop", "REMOCON_STOP");
		// None of the keys above left the remote screen.
		assertTrue(RemoStart.top() instanceof RemoVolCh);
		// Each of these keys sends its code and also opens RemoDirect, which is closed again so
		// the next key starts from RemoVolCh.
		String[][] opensDirect = { { "volch_source", "REMOCON_SOURCE" }, { "media_content", "REMOCON_CONTENTS" },
				{ "media_menu", "REMOCON_MENU" }, { "media_internet", "REMOCON_APP" }, { "media_tools", "REMOCON_TOOLS" },
				{ "media_info", "REMOCON_INFO" }, { "media_yahoo", "REMOCON_YAHOO" } };
		for (String[] key : opensDirect) {
			// The two-element array passes as the varargs, one id and its key.
			keysSend(key);
			waitForTop(RemoDirect.class);
			goTo("direct_closethis", RemoVolCh.class);
		}
	}

	@Test
	public void volumeRepeatsWhileHeldAndEndsWithASinglePress() {
		connect();
		View up = RemoStart.top().findViewById(R.id.volch_volup);
		up.setPressed(true);
		// A long click starts the repeat, which the TV sees with a trailing 2.
		up.performLongClick();
		tvGets("KEY REMOCON_VOLUP 14 2");
		RemoStart.run(300);
		assertTrue(tv.received.size() > 1);
		// Release is shown only by clearing the pressed state; afterwards a single trailing 0 must
		// be the last line and nothing follows for 300 ms.
		up.setPressed(false);
		tvGets("KEY REMOCON_VOLUP 14 0");
		int sent = tv.received.size();
		RemoStart.run(300);
		assertEquals(sent, tv.received.size());
		assertEquals("KEY REMOCON_VOLUP 14 0", tv.received.get(sent - 1));
	}

	@Test
	public void digitsSwapPreChannelForEnterUntilTheTimeout() {
		connect();
		View prech = RemoStart.top().findViewById(R.id.volch_prech), enter = RemoStart.top().findViewById(R.id.volch_enter);
		assertEquals(View.VISIBLE, prech.getVisibility());
		RemoStart.act("volch_num7");
		// A typed digit hides pre-channel and shows enter in its place.
		assertEquals(View.INVISIBLE, prech.getVisibility());
		assertEquals(View.VISIBLE, enter.getVisibility());
		// Three seconds of looper time bring pre-channel back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, prech.getVisibility());
		assertEquals(View.INVISIBLE, enter.getVisibility());
	}

	@Test
	public void flingsScrollBetweenTheTwoPages() {
		connect();
		RemoVolCh volch = (RemoVolCh) RemoStart.top();
		View page1 = volch.findViewById(R.id.page_left1), page2 = volch.findViewById(R.id.page_left2);
		assertEquals(View.VISIBLE, page1.getVisibility());
		// Dragging from x 500 to 100 moves to the second page; 100 to 500 moves back.
		fling(volch.findViewById(R.id.flipper), 500, 300, 100, 300);
		assertEquals(View.VISIBLE, page2.getVisibility());
		// The direct-channel layout flag is false while the second page shows.
		assertFalse(RemoMainData.getInstance().blIsLayout4DirectChannel);
		fling(volch.findViewById(R.id.flipper), 100, 300, 500, 300);
		assertEquals(View.VISIBLE, page1.getVisibility());
	}

	@Test
	public void powerOffAsksFirstAndSendsOnOk() {
		connect();
		tv.received.clear();
		RemoStart.act("tab_volch_poweroff_btn");
		RemoStart.run(100);
		// The first tap only asks: nothing reaches the TV until ok.
		assertNotNull(shownDialog());
		assertTrue(tv.received.isEmpty());
		RemoStart.act("ok");
		tvGets("KEY REMOCON_POWER 40 0");
		// After a long press and its release no confirmation is open, yet the plain tap that
		// follows still asks first.
		RemoStart.act("long:tab_volch_poweroff_btn");
		RemoStart.act("up:tab_volch_poweroff_btn");
		RemoStart.run(100);
		assertNull(shownDialog());
		RemoStart.act("tab_volch_poweroff_btn");
		RemoStart.run(100);
		assertNotNull(shownDialog());
	}

	@Test
	public void tabsOpenTheDirectAndKeyboardScreens() {
		connect();
		goTo("tab_volch_direct_btn", RemoDirect.class);
		goTo("direct_closethis", RemoVolCh.class);
		goTo("tab_volch_keyboard_btn", RemoKeyboard.class);
		// Opening the keyboard screen makes the app query the TV's status.
		tvGets("STATUS?");
	}

	/**
	 * Runs under the fr-rFR qualifiers, so the remote is built with the layout the app picks for
	 * that locale, and channel up must still reach the TV.
	 */
	@Test
	@Config(qualifiers = "fr-rFR")
	public void theDefaultLayoutOutsideTheUsWorksToo() {
		connect();
		keysSend("volch_chup", "REMOCON_CHUP");
	}

	// The direct screen.
	@Test
	public void everyDirectKeySendsItsCodeAndCloseReturns() {
		connect();
		goTo("tab_volch_direct_btn", RemoDirect.class);
		// Opened from the first page, the direct screen shows its channel panel.
		assertEquals(View.VISIBLE, RemoStart.top().findViewById(R.id.direct_channel).getVisibility());
		// direct_ok sends REMOCON_ENTER, not a key of its own name.
		keysSend("volch_num0", "REMOCON_0", "volch_num1", "REMOCON_1", "volch_num2", "REMOCON_2", "volch_num3", "REMOCON_3",
				"volch_num4", "REMOCON_4", "volch_num5", "REMOCON_5", "volch_num6", "REMOCON_6", "volch_num7", "REMOCON_7",
				"volch_num8", "REMOCON_8", "volch_num9", "REMOCON_9", "direct_red", "REMOCON_RED", "direct_green", "REMOCON_GREEN",
				"direct_yellow", "REMOCON_YELLOW", "direct_blue", "REMOCON_BLUE", "direct_ok", "REMOCON_ENTER",
				"direct_up", "REMOCON_UP", "direct_down", "REMOCON_DOWN", "direct_left", "REMOCON_LEFT", "direct_right", "REMOCON_RIGHT",
				"direct_tools", "REMOCON_TOOLS", "direct_info", "REMOCON_INFO", "direct_return", "REMOCON_RETURN",
				"direct_exit", "REMOCON_EXIT", "media_ff", "REMOCON_FF", "media_play", "REMOCON_PLAY", "media_pause", "REMOCON_PAUSE",
				"media_rew", "REMOCON_REW", "media_stop", "REMOCON_STOP", "media_rec", "REMOCON_REC", "media_yahoo", "REMOCON_YAHOO");
		goTo("direct_closethis", RemoVolCh.class);
	}

	@Test
	public void theSecondPageOpensTheDirectScreenWithThePlayMediaPanel() {
		connect();
		RemoVolCh volch = (RemoVolCh) RemoStart.top();
		// The left drag moves to the second page, which makes the direct screen open with the
		// play-media panel instead.
		fling(volch.findViewById(R.id.flipper), 500, 300, 100, 300);
		goTo("tab_volch_direct_btn", RemoDirect.class);
		assertEquals(View.VISIBLE, RemoStart.top().findViewById(R.id.direct_playmedia).getVisibility());
		assertEquals(View.INVISIBLE, RemoStart.top().findViewById(R.id.direct_channel).getVisibility());
	}

	@Test
	public void arrowsRepeatWhileHeld() {
		connect();
		goTo("tab_volch_direct_btn", RemoDirect.class);
		View up = RemoStart.top().findViewById(R.id.direct_up);
		up.setPressed(true);
		up.performLongClick();
		tvGets("KEY REMOCON_UP 22 2");
		up.setPressed(false);
		tvGets("KEY REMOCON_UP 22 0");
	}

	@Test
	public void swipesSendArrowsInAppsAndVolumeOrChannelOnTv() throws Exception {
		connect();
		goTo("tab_volch_direct_btn", RemoDirect.class);
		View main = RemoStart.top().findViewById(R.id.main_layout);
		// Each status change is awaited through GetDeviceStatus so the swipes are not read under
		// the old status.
		tv.command("status 1");
		assertTrue(waitFor(() -> TvRemoconApi.GetDeviceStatus() == 1));
		tv.received.clear();
		// Under status 1 swipes send arrows: right-to-left gives LEFT, top-to-bottom gives DOWN.
		fling(main, 400, 300, 100, 300);
		tvGets("KEY REMOCON_LEFT 24 0");
		fling(main, 200, 100, 200, 500);
		tvGets("KEY REMOCON_DOWN 23 0");
		tv.command("status 0");
		assertTrue(waitFor(() -> TvRemoconApi.GetDeviceStatus() == 0));
		tv.received.clear();
		// Under status 0 a rightward swipe raises the volume and an upward one raises the channel.
		fling(main, 100, 300, 400, 300);
		tvGets("KEY REMOCON_VOLUP 14 0");
		fling(main, 200, 500, 200, 100);
		tvGets("KEY REMOCON_CHUP 12 0");
	}

	// The keyboard.
	@Test
	public void typedTextReachesTheTvAndDoneEndsTheInput() {
		connect();
		goTo("tab_volch_keyboard_btn", RemoKeyboard.class);
		// The typed text goes to the TV as one TEXT line.
		RemoStart.act("type:hi");
		tvGets("TEXT hi");
		RemoStart.act("keyboard_up");
		tvGets("KEY REMOCON_UP 22 0");
		RemoStart.act("keyboard_down");
		tvGets("KEY REMOCON_DOWN 23 0");
		// Done ends the TV's input with END and returns to the remote.
		RemoStart.act("keyboard_done");
		tvGets("END");
		waitForTop(RemoVolCh.class);
	}

	@Test
	public void theTvOpensTheKeyboardInTheModeItAsksForAndSyncsItsText() throws Exception {
		connect();
		// The TV asks for the keyboard with flags 0x46; the field then takes numbers and hides
		// them as a password.
		tv.command("keyboard 0x46");
		waitForTop(RemoKeyboard.class);
		EditText edit = RemoStart.top().findViewById(R.id.keyboard_edit);
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
		assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		tv.received.clear();
		tv.command("sync 1234");
		assertTrue(waitFor(() -> edit.getText().toString().equals("1234")));
		// Text synced from the TV is not sent back: nothing arrives within 200 ms.
		RemoStart.run(200);
		assertTrue(tv.received.isEmpty());
		tv.command("remote");
		waitForTop(RemoVolCh.class);
	}

	@Test
	public void yahooModeSendsEachCharacterAndBackspace() throws Exception {
		connect();
		// Flags 0x8 put the keyboard in Yahoo mode, where each character goes as its own CHAR
		// line.
		tv.command("keyboard 0x8");
		waitForTop(RemoKeyboard.class);
		EditText edit = RemoStart.top().findViewById(R.id.keyboard_edit);
		RemoStart.act("type:a");
		RemoStart.act("type:b");
		tvGets("CHAR 98");
		// Removing "b" sends backspace as CHAR 8.
		edit.getText().delete(1, 2);
		tvGets("CHAR 8");
		// Clearing the remaining "a" sends one backspace, and the delete key on the now empty
		// field sends another, five lines in all.
		edit.getText().clear();
		edit.onKeyDown(android.view.KeyEvent.KEYCODE_DEL, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
		waitFor(() -> tv.received.size() >= 5);
		assertEquals(List.of("CHAR 97", "CHAR 98", "CHAR 8", "CHAR 8", "CHAR 8"), tv.received);
		// Deleting from text the TV synced, or from text kept for the next keyboard, sends backspace.
		tv.received.clear();
		tv.command("sync hello");
		assertTrue(waitFor(() -> edit.getText().toString().equals("hello")));
		edit.getText().delete(4, 5);
		tvGets("CHAR 8");
		// Leaving and reopening the keyboard keeps "hell" in the field.
		goTo("keyboard_done", RemoVolCh.class);
		goTo("tab_volch_keyboard_btn", RemoKeyboard.class);
		EditText kept = RemoStart.top().findViewById(R.id.keyboard_edit);
		assertEquals("hell", kept.getText().toString());
		tv.received.clear();
		kept.getText().delete(3, 4);
		tvGets("CHAR 8");
	}

	@Test
	public void theInputMethodsDoneSendsEnterAndClearsTheFieldWithoutSendingIt() {
		connect();
		goTo("tab_volch_keyboard_btn", RemoKeyboard.class);
		RemoStart.act("type:ok");
		tvGets("TEXT ok");
		tv.received.clear();
		EditText edit = RemoStart.top().findViewById(R.id.keyboard_edit);
		// The input method's done action clears the field and sends enter; the list check below
		// shows the cleared text is never sent.
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		assertEquals("", edit.getText().toString());
		tvGets("KEY REMOCON_ENTER 17 0");
		RemoStart.run(200);
		assertEquals(List.of("KEY REMOCON_ENTER 17 0"), tv.received);
	}

	@Test
	public void keyboardTextSurvivesTurningToLandscape() {
		connect();
		goTo("tab_volch_keyboard_btn", RemoKeyboard.class);
		RemoStart.act("type:abc");
		// Switching to landscape recreates the top activity, which must keep the typed text.
		RuntimeEnvironment.setQualifiers("+land");
		RemoStart.stack.get(RemoStart.stack.size() - 1).configurationChange();
		assertEquals("abc", ((EditText) RemoStart.top().findViewById(R.id.keyboard_edit)).getText().toString());
	}

	// Events from the TV.
	@Test
	public void theTvDisconnectingGivesTheNetworkFailureDialogAndItsRefresh() throws Exception {
		connect();
		tv.command("disconnect");
		waitForTop(RemoConnection.class);
		// The network failure dialog comes up only after the list screen is back on top.
		assertTrue(waitFor(() -> shownDialog() instanceof AlertDialog));
		assertEquals(text(R.string.network_failure_title), shadowOf((AlertDialog) shownDialog()).getTitle().toString());
		// Ok on that dialog searches again, filling the list.
		RemoStart.act("ok");
		listed();
	}

	@Test
	public void theTvsAppExitClosesTheApp() throws Exception {
		connect();
		tv.command("exit");
		// The TV's exit message closes every activity and destroys the core.
		assertTrue(waitFor(() -> RemoStart.top() == null));
		assertTrue(ShadowTvRemoconApi.destroyed);
	}

	// Wi-Fi and screen.
	private static WifiManager launchWithWifiOff() {
		RemoStart.wifi(false);
		RemoStart.stack.clear();
		RemoStart.stack.add(org.robolectric.Robolectric.buildActivity(RemoConnection.class).setup());
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
	}

	@Test
	public void wifiOffIsTurnedOnAndTheSearchStartsOnceAnAddressIsObtained() {
		WifiManager wifi = launchWithWifiOff();
		// Started with Wi-Fi off, the app switches it on during launch.
		assertTrue(wifi.isWifiEnabled());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		RemoStart.run(100);
		android.widget.TextView body = shownDialog().findViewById(R.id.remo_progress_text);
		assertEquals(text(R.string.wifi_obtaining_address), body.getText().toString());
		// Once Wi-Fi reports connected and the network state broadcast arrives, the search begins
		// and lists the TV.
		RemoStart.wifi(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		listed();
	}

	@Test
	public void wifiTurnedOffAsksToOpenTheWifiSettings() {
		// Wi-Fi is switched off again after launch, undoing the app's own switch-on.
		launchWithWifiOff().setWifiEnabled(false);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		RemoStart.run(100);
		assertEquals(text(R.string.wifi_move_to_setting), shadowOf((AlertDialog) shownDialog()).getMessage().toString());
		RemoStart.act("ok");
		// The started intent is read here, before any RemoStart.run, because host() takes intents
		// without a component off the queue and only prints them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void screenOffClosesTheConnectionAndScreenOnConnectsAgain() {
		connect();
		// Index 1 is RemoVolCh after connect; it is paused as the screen going off would do.
		RemoStart.stack.get(1).pause();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		RemoStart.run(100);
		assertTrue(ShadowTvRemoconApi.destroyed);
		assertFalse(TvRemoconApi.IsConnect());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on goes back through RemoConnection, which reconnects and reopens the remote.
		waitForTop(RemoConnection.class);
		waitForTop(RemoVolCh.class);
		assertTrue(TvRemoconApi.IsConnect());
	}

	// Leaving.
	@Test
	public void backOnTheListClosesTheAppAndDestroysTheCore() {
		RemoStart.launch();
		listed();
		// Back on the list screen closes the app and destroys the core.
		RemoStart.act("back");
		assertTrue(waitFor(() -> RemoStart.top() == null));
		assertTrue(ShadowTvRemoconApi.destroyed);
	}

	// The rules the jobs rest on.
	@Test
	public void callbackOrdinalsMapToTheirEvents() {
		List<RCEventID> got = new ArrayList<>();
		// The listener only records event ids, in the order they arrive.
		TvRemoconApi.getinstance().setcallbackHdr(new TvRemoconEventListener() {
			public void OnCommandResultCallback(RCEventID id, int p1, int p2, String p3) {
				got.add(id);
			}

			public void OnDeviceDiscoveryCallback(RCEventID id, TVINFO tvinfo) {
				got.add(id);
			}
		});
		// Discovery callbacks take ordinals 1 and 2; command results take 3 to 9 and 12 to 14,
		// each mapping to the event at that place in the expected list.
		TvRemoconApi.OnDeviceDiscoveryCallback(1, null);
		TvRemoconApi.OnDeviceDiscoveryCallback(2, null);
		for (int i : new int[] { 3, 4, 5, 6, 7, 8, 9, 12, 13, 14 }) TvRemoconApi.OnCommandResultCallback(i, 0, 0, null);
		assertEquals(List.of(RCEventID.MSG_UPNP_DEVICE_ADDED, RCEventID.MSG_UPNP_DEVICE_DELETED, RCEventID.MSG_TV_CONNECT_SUCCESS,
				RCEventID.MSG_TV_CONNECT_FAIL, RCEventID.MSG_TV_DISCONNECT, RCEventID.MSG_AUTHENTICATE, RCEventID.MSG_AUTH_FULL,
				RCEventID.MSG_AUTH_DENY, RCEventID.MSG_AUTH_FAIL, RCEventID.MSG_TV_STATUS_KEYBOARD, RCEventID.MSG_KEYBOARD_SYNC,
				RCEventID.MSG_APP_EXIT), got);
	}

	@Test
	public void keyboardStatusFlagsSetTheModes() {
		RemoMainData data = RemoMainData.getInstance();
		// Each flag value's expected modes are the ones asserted right after it; 0x18 also shows
		// that the earlier three modes are dropped.
		data.OnCommandResultCallback(RCEventID.MSG_TV_STATUS_KEYBOARD, 0x46, 0, null);
		assertTrue(data.isNumberMode() && data.isPasswordMode() && data.isMultiLineMode());
		assertFalse(data.isYahooMode());
		data.OnCommandResultCallback(RCEventID.MSG_TV_STATUS_KEYBOARD, 0x18, 0, null);
		assertTrue(data.isYahooMode());
		assertFalse(data.isNumberMode() || data.isPasswordMode() || data.isMultiLineMode());
		data.OnCommandResultCallback(RCEventID.MSG_TV_STATUS_KEYBOARD, 0x2, 0, null);
		assertTrue(data.isYahooMode());
		data.OnCommandResultCallback(RCEventID.MSG_TV_STATUS_KEYBOARD, 0x10, 0, null);
		assertFalse(data.isYahooMode());
		data.OnCommandResultCallback(RCEventID.MSG_TV_STATUS_KEYBOARD, 0x140, 0, null);
		assertFalse(data.isNumberMode());
	}
}
