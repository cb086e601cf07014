/*
 * Runs MoreAppsActivity once under Robolectric against the local server and prints each laid-out
 * row with whether its icon is still the placeholder. It prints the toast text when loading
 * failed.
 */
package com.solvefen.whatsapp.moreapps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Executor;

import whatsapp.lastversion.update.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MoreAppsActivity under Robolectric against the stand-in and prints its rows.
 * Run with {@code mvn -q test -Dtest=MoreAppsLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsLauncher {

	@Test
	public void launch() throws Exception {
		// Needed here as well, because the launcher runs on its own without the other test
		// classes.
		StubServer.start();
		// AsyncTask work runs in line; its onPostExecute then waits on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				// Work runs right away on the calling thread, so by the time setup returns the
				// results wait only on the main looper.
				command.run();
			}
		});
		MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		// One idle delivers the posted results; icon loads queued while binding also run inline,
		// and their results are posted to the same looper.
		shadowOf(Looper.getMainLooper()).idle();
		// A null adapter means the error path ran, so the toast holds the reason.
		if (activity.getListAdapter() == null) {
			System.out.println(ShadowToast.getTextOfLatestToast());
		}
		ListView list = activity.getListView();
		// Only rows the ListView has laid out are children, so the output can hold fewer rows than
		// the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			// Comparing constant states tells the placeholder drawable apart from a bitmap made
			// from a download.
			boolean placeholder = icon.getDrawable().getConstantState() == activity.getDrawable(R.drawable.icon_placeholder).getConstantState();
			System.out.println(((TextView) row.findViewById(R.id.title)).getText() + ": " + ((TextView) row.findViewById(R.id.description)).getText()
					+ (placeholder ? " [placeholder icon]" : " [downloaded icon]"));
		}
	}
}
