/*
 * Builds the app list in two steps. readJsonData fetches a JSON feed, from the moreapps.url system
 * property when set, and turns each entry of the first menu's atributos array into a model with a
 * name and a URL. readPlayStoreData then fetches the page at that URL and fills in its image,
 * title and description, which the list adapter needs.
 */
package com.solvefen.whatsapp.moreapps;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

import k.gcm.lib.model.MoreAppsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RemoteAppLoader {

	private static RemoteAppLoader instance;
	private JSONParser jsonParser = new JSONParser();

	public static RemoteAppLoader getInstance() {
		if (instance == null) {
			instance = new RemoteAppLoader();
		}
		return instance;
	}

	private RemoteAppLoader() {

	}

	public static final String URL_MORE_APPS = "https://moreapps.example/appwall.json";

	public LinkedList<MoreAppsModel> readJsonData() throws JSONException {
		JSONObject json = jsonParser.makeHttpRequest(System.getProperty("moreapps.url", URL_MORE_APPS));
		// getJSONArray and getJSONObject throw JSONException when a key or the first menu is
		// missing.
		JSONArray jsonSubmenues = json.getJSONArray("menus").getJSONObject(0).getJSONArray("atributos");

		LinkedList<MoreAppsModel> apps = new LinkedList<MoreAppsModel>();
		for (int j = 0; j < jsonSubmenues.length(); j++) {
			JSONObject jsonApp = jsonSubmenues.getJSONObject(j);
			String name = jsonApp.getString("name");
			String value = jsonApp.getString("valor");
			MoreAppsModel app = new MoreAppsModel();
			app.setAppName(name);
			app.setAppUrl(value);
			apps.add(app);
		}
		return apps;
	}

	public void readPlayStoreData(MoreAppsModel app) throws IOException {
		// The URL must already carry a query, since hl is appended with &; under a Spanish locale
		// a URL ending in id=x becomes id=x&hl=es.
		String url = app.getAppUrl() + "&hl=" + Locale.getDefault().getLanguage();
		// The timeout is 30000 ms, and any network failure propagates as IOException.
		Document doc = Jsoup.connect(url).timeout(30000).get();
		String description = doc.select("div[class=id-app-orig-desc]").first().ownText();
		String urlImage = doc.select("div.cover-container img").first().attr("src");
		// For example, an image URL ending in abc-rw is cut to end in abc.
		if (urlImage.endsWith("-rw")) {
			urlImage = urlImage.substring(0, urlImage.length() - "-rw".length());
		}
		Element name = doc.select("div.document-title div").first();
		String appName = name.ownText();

		app.setAppImageUrl(urlImage);
		// The page title replaces the name read from the JSON feed.
		app.setAppName(appName);
		app.setAppDescription(description);
	}
}
