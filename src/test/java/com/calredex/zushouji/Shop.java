package com.calredex.zushouji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Server;

/** What every test of the app shares: a fresh stand-in of the shop behind the JVM's proxy. */
public abstract class Shop {

	private ServerSocket server;

	@Before
	public void startShop() throws Exception {
		server = Server.start(0);
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
		}
		System.setProperty("javax.net.ssl.trustStore", Server.keys().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(Server.PASSWORD));
	}

	@After
	public void stopShop() throws Exception {
		Server.paid = false;
		server.close();
	}

	/** Logs in as the seeded user zhangsan (user 1), as Login leaves it. */
	static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userid", "1").putString("username", "zhangsan").putString("password", "123456").commit();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		return controller.setup().get();
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the shop. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the screen's loading or progress dialog is gone. */
	static void settle() {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int rows(Activity activity) {
		RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
		return adapter == null ? 0 : adapter.getItemCount();
	}

	/** Taps row i of the screen's list. */
	static void row(Activity activity, int i) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
		list.measure(0, 0);
		list.layout(0, 0, 320, 2000);
		list.findViewHolderForAdapterPosition(i).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts that a person sees in the view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** A call to the shop as the app makes it, for what the app only shows (an SMS code). */
	static String get(String endpoint) throws Exception {
		return new OkHttpClient().newCall(new Request.Builder().url("https://m.shop.example/" + endpoint).build())
				.execute().body().string();
	}
}
