package com.gardeto.hangyuntong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Shared by the job tests: lets the app's background threads and the main looper run until a condition holds. */
public final class TestSupport {

	private TestSupport() {}

	/** Idles the main looper (running due tasks and posted messages) until cond holds; false on time-out. */
	public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
		}
	}
}
