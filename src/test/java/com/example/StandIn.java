package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Test helpers: the servers' stand-in and waiting for the app's background work. */
public class StandIn {

	/** Starts the stand-in (once per JVM) and resets its state. */
	public static void reset() {
		server.SdkServer.start();
		call("/stub/reset");
	}

	/** A test's own call to the stand-in, e.g. "/stub/order?orderid=O1000&status=1". */
	public static String call(String path) {
		try (InputStream in = new URL("http://api.sdk.example" + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
