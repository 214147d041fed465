package com.calredex.zushouji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Shop {

	@Test
	public void splashOpensMainOnHomeAfterThreeSeconds() {
		Defau defau = start(Defau.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(defau).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(defau).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(defau.isFinishing());

		Main main = start(Main.class, next);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) != null);
		assertTrue(main.findViewById(R.id.tab_home).isSelected());
		assertTrue(texts(main).contains("Apple"));
	}
}
