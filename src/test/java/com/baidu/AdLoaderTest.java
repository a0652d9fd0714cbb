/*
 * Exercises the banner AdLoader against the test centre's HTTP server. serve publishes an ad list
 * and its pictures, fetch asks the loader for an ad, and the callback appends each event to events
 * so that awaitEvents can wait for an exact sequence. freshLoader runs before each test to reset
 * the shared loader, its refresh timer and the cache, and to point the ad server property at the
 * centre. The tests check that the first fetch only starts a refresh, that stored ads are handed
 * out in turn, and that empty and unreadable answers report NO_AD and OTHER_EXCEPTION.
 */
package com.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrelia.ivehicle.testing.AppTestBase;

import java.io.File;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AdLoaderTest extends AppTestBase {
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

	private final AdLoader loader = AdLoader.getLoader(AdType.BANNER);
	/**
	 * A StringBuffer, because the callbacks may run on the loader's threads while the test thread
	 * reads the buffer.
	 */
	private final StringBuffer events = new StringBuffer();
	private final AdCallback cb = new AdCallback() {
		public void onStart() {
			events.append("start ");
		}

		public void onUpdated(boolean isEmpty) {
			events.append("updated " + isEmpty + " ");
		}

		public void onFailed(Exception e, FailReason reason) {
			events.append(reason + " ");
		}
	};

	/** The loaders are static: give BANNER's a fresh timer and cache, as at the app's start. */
	@Before
	public void freshLoader() {
		// Any running timer is cancelled so that an earlier test's refresh cannot fire into this
		// one.
		Timer timer = ReflectionHelpers.getField(loader, "refreshTimer");
		if (timer != null)
			timer.cancel();
		ReflectionHelpers.setField(loader, "refreshTimer", null);
		ReflectionHelpers.setField(loader, "refreshTask", new RefreshTask(loader));
		loader.setResetPending(true);
		CacheManager.reset();
		System.setProperty("baidu.ad.server", centre.getBaseUrl() + "/ads");
		centre.putFile("/ads/ad_logo.png", PNG);
	}

	private String serve(String... pics) throws Exception {
		String ads = "";
		for (String p : pics) {
			centre.putFile("/ads/" + p, PNG);
			// For example, serve("a.png") publishes
			// {"n":1,"ad":[{"w_picurl":"<base>/ads/a.png"}]}, and serve() publishes n 0 with an
			// empty array.
			ads += (ads.isEmpty() ? "" : ",") + "{\"w_picurl\":\"" + centre.getBaseUrl() + "/ads/" + p + "\"}";
		}
		centre.putFile("/ads", ("{\"n\":" + pics.length + ",\"ad\":[" + ads + "]}").getBytes("UTF-8"));
		return ads;
	}

	private String fetch() {
		Ad ad = loader.fetchAd(app(), "place", cb);
		// Reduces the ad's text to the part after the last /ads/ and before the first comma that
		// follows, leaving the picture's file name, such as a.png.
		return ad == null ? null : ad.toString().replaceAll(".*/ads/|,.*", "");
	}

	private void awaitEvents(final String expected) throws Exception {
		// Every event ends with a space, so the expected string must end with one too.
		waitFor(() -> events.toString().equals(expected));
	}

	@Test
	public void fetchStartsTheRefreshAndThenHandsOutTheStoredAdsInTurn() throws Exception {
		serve("a.png", "b.png");
		// The cache is still empty, so the first fetch returns nothing and only starts the
		// refresh.
		assertNull(fetch());
		awaitEvents("start updated true ");
		assertTrue(new File(app().getFilesDir(), FileUtils.toFileName(centre.getBaseUrl() + "/ads/b.png")).isFile());
		assertTrue(new File(app().getFilesDir(), "ad_logo.png").isFile());
		// Three fetches wrap around the two stored ads.
		assertEquals("a.png b.png a.png", fetch() + " " + fetch() + " " + fetch());
	}

	@Test
	public void aRefreshThatStoresAdsRestartsFromTheReloadedCache() throws Exception {
		serve("a.png", "b.png");
		fetch();
		awaitEvents("start updated true ");
		assertEquals("a.png", fetch());
		serve("b.png", "c.png");
		new AdRequestThread(loader, app(), "place", cb).start();
		awaitEvents("start updated true start updated false ");
		// After the second refresh the turn starts over at a, and the cache now holds a, b and c
		// in that order.
		assertEquals("a.png b.png c.png a.png", fetch() + " " + fetch() + " " + fetch() + " " + fetch());
	}

	@Test
	public void emptyAndBrokenAnswersReportTheirReason() throws Exception {
		serve();
		assertNull(fetch());
		awaitEvents("start NO_AD ");
		centre.putFile("/ads", "<html>".getBytes("UTF-8"));
		new AdRequestThread(loader, app(), "place", cb).start();
		awaitEvents("start NO_AD start OTHER_EXCEPTION ");
		// Neither failed refresh stored anything, so there is still no ad.
		assertNull(fetch());
	}
}
