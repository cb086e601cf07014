/*
 * Drives MoreAppsActivity under Robolectric against the local server from StubServer. AsyncTask
 * work is parked in a queue, so each test can look at the activity before and after loading.
 * runTasks then alternates running queued work with idling the main looper, because finished tasks
 * post results that bind rows, which may queue icon downloads.
 */
package com.solvefen.whatsapp.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import k.gcm.lib.model.MoreAppsModel;
import whatsapp.lastversion.update.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * MoreAppsActivity as it starts, loads from the stand-in in stubs/, shows its rows and opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StubServer.start();
	}

	/**
	 * Expected colour of pixel 0,0 for the placeholder icon; BLUE is the expected colour for the
	 * first app's downloaded icon.
	 */
	private static final int PLACEHOLDER = Color.rgb(150, 150, 150);
	private static final int BLUE = Color.rgb(30, 90, 200);

	/**
	 * A fresh list for each test instance, so no work leaks between tests.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	/**
	 * AsyncTask work waits in tasks until runTasks.
	 */
	@Before
	public void queueTasks() {
		// Replaces the executor so no AsyncTask work runs on its own.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				tasks.add(command);
			}
		});
	}

	/**
	 * Runs the queued AsyncTask work and then the main looper, until no task is left.
	 */
	private void runTasks() {
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			// Delivers what the task posted to the main thread, such as onPostExecute, which can
			// queue more work.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private MoreAppsActivity loaded() {
		// setup runs the lifecycle to resumed, which starts the loader task but leaves its work
		// queued.
		MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		runTasks();
		return activity;
	}

	/**
	 * The colour of the row's icon: grey for the placeholder, the app's colour once downloaded.
	 */
	private static int iconColor(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void loadsTheAppsBehindTheProgressDialog() {
		MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		// Checked before runTasks, so the dialog must be showing while the work is still pending.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.async_loading_apps), shadowOf(dialog).getMessage().toString());
		runTasks();
		assertFalse(dialog.isShowing());
		ListAdapter adapter = activity.getListAdapter();
		// Names come from the store pages, not from the list file, so all three store reads must
		// have finished.
		assertEquals(3, adapter.getCount());
		String[] names = { "Blue Notes", "Green Tasks", "Red Clock" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((MoreAppsModel) adapter.getItem(i)).getAppName());
		}
	}

	@Test
	public void showsTheErrorWhenTheAppListCannotBeRead() {
		String url = System.getProperty("moreapps.url");
		// Points the list address at a path the server doesn't have, and restores the old value
		// afterwards so later tests see it.
		System.setProperty("moreapps.url", StubServer.BASE_URL + "missing.json");
		try {
			MoreAppsActivity activity = loaded();
			assertEquals(activity.getString(R.string.error_loading_apps), ShadowToast.getTextOfLatestToast());
			// No adapter is set, because the success listener never ran.
			assertNull(activity.getListAdapter());
		} finally {
			System.setProperty("moreapps.url", url);
		}
	}

	@Test
	public void rowsShowTheStorePageAndTheDownloadedOrPlaceholderIcon() {
		MoreAppsActivity activity = loaded();
		ListView list = activity.getListView();
		View row = list.getChildAt(0);
		assertEquals("Blue Notes", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Notes on a blue page.", ((TextView) row.findViewById(R.id.description)).getText().toString());
		assertEquals(BLUE, iconColor(row));
		// 192 px on the stand-in, sampled down to the 48 dp view
		assertEquals(48, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
		// The third row keeps the grey placeholder after all work has run.
		assertEquals(PLACEHOLDER, iconColor(list.getChildAt(2)));
		String iconUrl = ((MoreAppsModel) list.getItemAtPosition(0)).getAppImageUrl();
		// A downloaded icon is saved in the files directory under the hash code of its url.
		assertTrue(new File(activity.getFilesDir(), String.valueOf(iconUrl.hashCode())).exists());
		// Bound again, the row reads the saved icon at once and downloads nothing.
		assertEquals(BLUE, iconColor(list.getAdapter().getView(0, null, list)));
		// Binding from the saved file queued no download.
		assertTrue(tasks.isEmpty());
	}

	@Test
	public void tappingARowOpensItsStorePage() {
		MoreAppsActivity activity = loaded();
		// The view comes straight from getView, so a click on a row built by the adapter must
		// start the activity.
		activity.getListAdapter().getView(1, null, activity.getListView()).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store url read from the list is opened unchanged as the intent data.
		assertEquals(StubServer.BASE_URL + "store/two.html?id=stub.two", intent.getDataString());
	}
}
