/*
 * Runs a loader task that fetches the app list and then fills each app from its store page, one
 * request after another. On success it binds the list to MoreAppsAdapter; on failure it shows the
 * error text as a long toast. Both listeners are set before execute, so neither result can arrive
 * without a receiver.
 */
package com.solvefen.whatsapp.moreapps;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import k.gcm.lib.model.MoreAppsModel;
import whatsapp.lastversion.update.R;

/**
 * Loads the apps of the app wall and their store pages behind the progress dialog, then shows them
 * in the list.
 */
public class MoreAppsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseCustomLoaderTask<Void, Void, List<MoreAppsModel>> task = new BaseCustomLoaderTask<Void, Void, List<MoreAppsModel>>(this) {
			@Override
			protected List<MoreAppsModel> doInBackgroundCustom(Void... params) throws Exception {
				List<MoreAppsModel> apps = RemoteAppLoader.getInstance().readJsonData();
				for (MoreAppsModel app : apps) {
					RemoteAppLoader.getInstance().readPlayStoreData(app);
				}
				return apps;
			}
		};
		task.setOnOperationPerformedListener(new BaseCustomLoaderTask.OnOperationPerformedListener<List<MoreAppsModel>>() {
			@Override
			public void onOperationPerformed(List<MoreAppsModel> apps) {
				HashMap<String, Integer> viewIds = new HashMap<String, Integer>();
				// Maps each adapter key to the view that shows it in row_more_apps;
				// icon_placeholder is what a row shows until its icon is available.
				viewIds.put(MoreAppsAdapter.KEY_TITLE, R.id.title);
				viewIds.put(MoreAppsAdapter.KEY_DESCRIPTION, R.id.description);
				viewIds.put(MoreAppsAdapter.KEY_ICON, R.id.icon);
				setListAdapter(new MoreAppsAdapter(MoreAppsActivity.this, R.layout.row_more_apps, apps, viewIds, R.drawable.icon_placeholder));
			}
		});
		task.setOnLoaderErrorListener(new BaseCustomLoaderTask.OnLoaderErrorListener() {
			@Override
			public void onLoaderError(String errorMessage) {
				Toast.makeText(MoreAppsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
			}
		});
		task.execute();
	}
}
