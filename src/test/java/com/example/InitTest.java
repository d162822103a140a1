/*
 * Starts the demo and Unity activities as Android would and checks the gid, qid and other values
 * that SDK init leaves in Conet. It also checks that loading ends when the server refuses the game
 * or is down.
 */
package com.example;

import static org.junit.Assert.assertEquals;

import com.belvotia.util.Conet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The apps start as Android starts them and init the SDK. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Before
	public void setUp() {
		StandIn.reset();
	}

	@Test
	public void demoInitGetsTrue() {
		StandIn.startDemo();
		assertEquals("2175", Conet.gid);
		assertEquals("1001", Conet.qid);
		assertEquals("127.0.0.1", Conet.ip_imei);
	}

	@Test
	public void demoInitGetsFalseWhenTheServerRefusesTheGame() {
		StandIn.call("/stub/game?gid=2175&refused=1");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// isload going false shows that init ended even though it failed; the second activity
		// repeats this with /sdk/api down.
		StandIn.waitFor(() -> !activity.isload);
		StandIn.call("/stub/down?path=/sdk/api");
		final MainActivity down = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.waitFor(() -> !down.isload);
	}

	@Test
	public void unityActivityInitsWithTheManifestValues() {
		final com.valravex.qitian2.MainActivity activity = StandIn.startUnity();
		// The Unity activity gets a gid and package name different from the demo's.
		assertEquals("2215", Conet.gid);
		assertEquals("com.youai.ssxyl.qt", Conet.packageName);
	}
}
