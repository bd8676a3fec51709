package com.torvivex.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivex.client.activity55.R;
import com.torvivex.stub.ForumServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in server on the port of the app's server setting, and waiting
 * for the app's background work to reach the main looper.
 */
public class AppTestSupport {

	/** Starts the stand-in server where the app's server_address setting points. */
	public static ForumServer startServer() {
		// The port comes from the app's own server_address, so the stub and the app always agree
		// without a test-only setting.
		String address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
		ForumServer server = new ForumServer(Uri.parse(address).getPort());
		server.start();
		return server;
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	public static void waitFor(BooleanSupplier condition) {
		// 15 s limit. The main looper is idled on each pass, so handler messages posted by
		// background threads get delivered.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Gives background threads time to finish between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts of the shown TextViews below the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Hidden subtrees are skipped whole, so inactive tabs and finished loading views add no
		// text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
