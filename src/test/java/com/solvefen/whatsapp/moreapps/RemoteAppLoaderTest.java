/*
 * Calls RemoteAppLoader directly against the local server, with no Android runtime. It checks the
 * order and content of the list, that unreadable addresses throw JSONException, and how one app is
 * filled from its store page.
 */
package com.solvefen.whatsapp.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import k.gcm.lib.model.MoreAppsModel;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The app list and the store pages, read from the stand-in in stubs/.
 */
public class RemoteAppLoaderTest {

	/**
	 * The shared instance is the one the activity also uses.
	 */
	private final RemoteAppLoader loader = RemoteAppLoader.getInstance();

	@BeforeClass
	public static void startStandIn() throws Exception {
		StubServer.start();
	}

	@Test
	public void readsTheAppListInOrder() throws Exception {
		// These names come from the list file itself; the activity test sees other names once the
		// store pages have been read.
		List<MoreAppsModel> apps = loader.readJsonData();
		assertEquals(3, apps.size());
		String[] names = { "One", "Two", "Three" };
		String[] ids = { "one", "two", "three" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], apps.get(i).getAppName());
			assertEquals(StubServer.BASE_URL + "store/" + ids[i] + ".html?id=stub." + ids[i], apps.get(i).getAppUrl());
		}
	}

	@Test
	public void anAddressWithNoAppListThrows() {
		String url = System.getProperty("moreapps.url");
		try {
			// Both an HTML page and a missing path must end in JSONException, whether the fault is
			// in parsing or in reading.
			for (String bad : new String[] { StubServer.BASE_URL + "store/one.html", StubServer.BASE_URL + "missing.json" }) {
				System.setProperty("moreapps.url", bad);
				try {
					loader.readJsonData();
					// Reached only when readJsonData returned normally for a bad address.
					fail(bad);
				} catch (JSONException expected) {
				}
			}
		} finally {
			// Restored even when an assertion fails, so other tests keep the original address.
			System.setProperty("moreapps.url", url);
		}
	}

	@Test
	public void fillsTheAppFromItsStorePage() throws Exception {
		MoreAppsModel app = new MoreAppsModel();
		// Only the url is set; the other three fields must be filled from the page.
		app.setAppUrl(StubServer.BASE_URL + "store/two.html?id=stub.two");
		loader.readPlayStoreData(app);
		assertEquals("Green Tasks", app.getAppName());
		assertEquals("A task list in green.", app.getAppDescription());
		// The icon address from the page is absolute, under the server's base url.
		assertEquals(StubServer.BASE_URL + "icons/two.png", app.getAppImageUrl());
	}
}
