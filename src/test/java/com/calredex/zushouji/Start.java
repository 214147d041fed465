package com.calredex.zushouji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start as its user sees it (README): the shop's stand-in, then the launcher Defau in
 * Robolectric; the 3-second splash passes and the screen it reaches is printed.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Shop {

	@Test
	public void run() {
		Activity screen = start(Defau.class, null);
		print(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(screen).getNextStartedActivity();
		final Activity main = start(Main.class, next);
		waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter() != null);
		print(main);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName() + ": " + texts(screen));
	}
}
