package com.sec.android.app.qwertyremocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sec.android.app.qwertyremocon.remoctrl.RemoVolCh;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TvStandIn;

/** The jobs of shared/JOBS.md, run from the launcher activity against the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	private TvStandIn tv;

	@Before
	public void setUp() throws Exception {
		Field main = RemoMainData.class.getDeclaredField("mMainData");
		main.setAccessible(true);
		main.set(null, null);
		Field list = com.sec.android.app.qwertyremocon.connection.RemoConnection.class.getDeclaredField("mTVRawDataList");
		list.setAccessible(true);
		((List<?>) list.get(null)).clear();
		tv = new TvStandIn("allow").start();
	}

	@After
	public void tearDown() throws Exception {
		tv.stop();
	}

	private void waitFor(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) RemoStart.run(20);
	}

	@Test
	public void findTvListsTheStandIn() {
		RemoStart.launch();
		ListView list = RemoStart.top().findViewById(R.id.remo_connection_list);
		waitFor(() -> list.getCount() > 0);
		assertEquals(1, list.getCount());
	}

	@Test
	public void connectAllowedOpensVolChAndKeysReachTheTv() {
		RemoStart.launch();
		ListView list = RemoStart.top().findViewById(R.id.remo_connection_list);
		waitFor(() -> list.getCount() > 0);
		RemoStart.act("row0");
		waitFor(() -> RemoStart.top() instanceof RemoVolCh);
		assertTrue(RemoStart.top() instanceof RemoVolCh);
		RemoStart.act("volch_volup");
		waitFor(() -> !tv.received.isEmpty());
		assertEquals("KEY REMOCON_VOLUP 14 0", tv.received.get(0));
	}
}
