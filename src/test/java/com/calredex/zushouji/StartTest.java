package com.calredex.zushouji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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
		assertTrue(main.findViewById(R.id.tab_home).isSelected());
		assertTrue(texts(main).contains("租手机"));
		assertFalse(texts(main).contains("OPPO"));
	}

	@Test
	public void tabsSwitchBetweenHomeBrandAndMy() {
		Main main = start(Main.class, null);
		click(main, R.id.tab_brand);
		assertFalse(texts(main).contains("租手机"));
		assertTrue(main.findViewById(R.id.tab_brand).isSelected());
		assertFalse(main.findViewById(R.id.tab_home).isSelected());
		assertTrue(texts(main).contains("OPPO"));
		click(main, R.id.tab_my);
		assertTrue(texts(main).contains("请登录"));
		assertFalse(texts(main).contains("OPPO"));
		click(main, R.id.money);
		assertTrue(main.findViewById(R.id.tab_brand).isSelected());
		assertTrue(texts(main).contains("OPPO"));
		click(main, R.id.tab_home);
		assertTrue(texts(main).contains("租手机"));
		click(main, R.id.apple);
		assertTrue(main.findViewById(R.id.tab_brand).isSelected());
	}

	/** The page of the carousel that shows that picture, among those it holds now. */
	private static View page(BannerViewPager banner, int picture) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			ImageView page = (ImageView) banner.getChildAt(i);
			if (shadowOf(page.getDrawable()).getCreatedFromResId() == picture) {
				return page;
			}
		}
		throw new AssertionError("no page");
	}

	@Test
	public void homeCarouselLoopsTurnsAndOpensItsPages() {
		Main main = start(Main.class, null);
		BannerViewPager banner = (BannerViewPager) main.findViewById(R.id.banner);
		assertEquals(1, banner.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(2, banner.getCurrentItem());
		banner.setCurrentItem(5, false);
		assertEquals(1, banner.getCurrentItem());
		banner.setCurrentItem(0, false);
		assertEquals(4, banner.getCurrentItem());

		banner.setCurrentItem(1, false);
		page(banner, R.drawable.adver1).performClick();
		Intent active = next(main);
		assertEquals(Active.class.getName(), active.getComponent().getClassName());
		assertEquals("1", active.getStringExtra("adver"));
		page(banner, R.drawable.adver2).performClick();
		assertTrue(main.findViewById(R.id.tab_brand).isSelected());

		click(main, R.id.about);
		assertEquals(Active.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.help);
		assertEquals(Help.class.getName(), next(main).getComponent().getClassName());
	}
}
