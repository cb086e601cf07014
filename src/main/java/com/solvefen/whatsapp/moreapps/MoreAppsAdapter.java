/*
 * Binds each MoreAppsModel to a row whose views the holder stores under KEY_TITLE, KEY_DESCRIPTION
 * and KEY_ICON, so the view-id map must map those keys to two TextViews and an ImageView. The
 * title and the HTML description are set directly. The icon first shows the default drawable, then
 * a copy cached in the files directory, or else it is downloaded on a background task, saved there
 * and shown if the row still belongs to that URL. Tapping a row opens the item's app URL.
 */
package com.solvefen.whatsapp.moreapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import k.gcm.lib.model.MoreAppsModel;

public class MoreAppsAdapter extends BaseCustomArrayAdapter<MoreAppsModel> {

	/**
	 * Neither short constructor sets a layout, inflater or view-id map, so only the five-argument
	 * one prepares the adapter for getView.
	 */
	public MoreAppsAdapter(Context ctx) {
		super(ctx, 0);
	}

	public MoreAppsAdapter(Context ctx, int viewResourceId) {
		super(ctx, viewResourceId);
	}

	public static final String KEY_TITLE = "key_title";
	public static final String KEY_ICON = "key_icon";
	public static final String KEY_DESCRIPTION = "key_desc";
	private int colorTitle = Color.BLACK;
	private int colorDescription = Color.BLACK;
	private Typeface typeFace;
	private int defaultDrawableRes;

	public MoreAppsAdapter(Context ctx, int row_list, List<MoreAppsModel> data, HashMap<String, Integer> viewIds, int defaultDrawableRes) {
		super(ctx, row_list, data, viewIds);
		this.defaultDrawableRes = defaultDrawableRes;
	}

	@Override
	public View getCustomView(int position, View view, ViewGroup parent, BaseViewHolder mViewHolder, final MoreAppsModel item) {
		TextView tvTitle = (TextView) mViewHolder.views.get(KEY_TITLE);
		TextView tvDesc = (TextView) mViewHolder.views.get(KEY_DESCRIPTION);
		final ImageView ivIcon = (ImageView) mViewHolder.views.get(KEY_ICON);

		// Without a typeface, the views keep whatever typeface the layout or an earlier bind gave
		// them.
		if (typeFace != null) {
			tvTitle.setTypeface(typeFace);
			tvDesc.setTypeface(typeFace);
		}
		tvTitle.setTextColor(colorTitle);
		tvTitle.setText(item.getAppName());
		tvDesc.setTextColor(colorDescription);
		tvDesc.setText(Html.fromHtml(item.getAppDescription()));
		final String url = item.getAppImageUrl();
		// The URL tag lets the download callback tell whether this ImageView has since been bound
		// to another item.
		ivIcon.setTag(url);
		// Reset first so a recycled row never shows the previous item's icon while its own loads.
		ivIcon.setImageResource(defaultDrawableRes);
		// Icons are cached in the app files directory, keyed by the url hash
		final File icon = new File(getContext().getFilesDir(), String.valueOf(url.hashCode()));
		Bitmap b = null;
		if (icon.exists()) {
			b = BitmapFactory.decodeFile(icon.getAbsolutePath());
		}
		// A missing or undecodable cache file leaves b null and falls through to a fresh download.
		if (b != null) {
			ivIcon.setImageBitmap(b);
		} else {
			// A new task starts on every bind that finds no cached icon, so a row bound twice
			// before the first download finishes fetches the same URL twice.
			new AsyncTask<Void, Void, Integer>() {
				private Bitmap b;

				@Override
				protected Integer doInBackground(Void... params) {
					try {
						b = BitmapLoader.decodeBitmap(new URL(url).openStream(), ivIcon.getLayoutParams().width, ivIcon.getLayoutParams().height);

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Returning null on a failed fetch or decode leaves the default drawable in
					// place.
					if (b == null) {
						return null;
					} else {
						try (FileOutputStream fos = new FileOutputStream(icon)) {
							b.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The bitmap is shown even if writing the cache file failed; only the next
						// bind of that URL downloads again.
						return 1;
					}
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					if (result != null && result > 0) {
						// Skip if the view has been recycled for another item
						String tag = (String) ivIcon.getTag();
						if (TextUtils.equals(tag, url)) {
							ivIcon.setImageBitmap(b);
						}
					}
				}
			}.execute();
		}
		// Set on every bind so a recycled row opens its current item, not the one it was first
		// built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAppUrl())));
			}
		});
		return view;
	}

	/**
	 * Like the color and typeface setters, this affects only rows bound after the call.
	 */
	public void setDefaultDrawableRes(int defaultDrawableRes) {
		this.defaultDrawableRes = defaultDrawableRes;
	}

	public void setColorTitle(int colorTitle) {
		this.colorTitle = colorTitle;
	}

	public void setColorDescription(int colorDescription) {
		this.colorDescription = colorDescription;
	}

	public void setTypeFace(Typeface typeFace) {
		this.typeFace = typeFace;
	}
}
