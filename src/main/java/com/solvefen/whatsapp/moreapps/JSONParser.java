/*
 * Downloads a URL's body as UTF-8 text and parses it as one JSON object, reporting read failures
 * as JSONException so callers deal with a single exception type.
 */
package com.solvefen.whatsapp.moreapps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches JSON documents over HTTP.
 */
public class JSONParser {

	/**
	 * Reads the address with an HTTP GET and parses the body.
	 * 
	 * @param url
	 *            Address of the JSON document.
	 * @return The body as a JSON object.
	 * @throws JSONException
	 *             If the address can't be read or the body is not a JSON object.
	 */
	public JSONObject makeHttpRequest(String url) throws JSONException {
		StringBuilder body = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					// readLine drops line ends, so a newline is put back to keep tokens on
					// adjacent lines apart.
					body.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new JSONException(e.toString());
		}
		return new JSONObject(body.toString());
	}
}
