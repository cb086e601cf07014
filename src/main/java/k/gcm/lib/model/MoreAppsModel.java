/*
 * Holds one app of the list as four mutable strings, all null until set. In the tests,
 * readJsonData sets the name and store url, and readPlayStoreData fills the name, description and
 * icon url.
 */
package k.gcm.lib.model;

/**
 * An app shown in the more apps list: its name, store page url, icon url and description.
 */
public class MoreAppsModel {

	private String appName;
	private String appUrl;
	private String appImageUrl;
	private String appDescription;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppImageUrl() {
		return appImageUrl;
	}

	public void setAppImageUrl(String appImageUrl) {
		this.appImageUrl = appImageUrl;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}
}
