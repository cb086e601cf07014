package com.solvefen.whatsapp.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Contains helper methods to generate the list view with the given layout.
 *
 * @param <T>
 *            Object used as a pojo to represent the entity of each list item.
 */
public abstract class BaseCustomArrayAdapter<T> extends ArrayAdapter<T> {

	protected LayoutInflater mInflater;
	protected int mViewResourceId;
	/**
	 * Maps each holder key to a view id inside the row layout; subclasses read views back by these
	 * keys.
	 */
	protected HashMap<String, Integer> viewIds;

	protected class BaseViewHolder {
		protected HashMap<String, View> views = new HashMap<String, View>();

		public BaseViewHolder() {
		}

	}

	/**
	 * Used to initialize any list item view holder.
	 * 
	 * @param convertView
	 *            The view of the concrete item.
	 * @return The holder containing all the views needed.
	 */
	protected BaseViewHolder initHolder(View convertView) {
		BaseViewHolder holder = new BaseViewHolder();
		Set<String> keys = viewIds.keySet();
		for (String key : keys) {
			// findViewById returns null for an id that is not in the layout, so that key then maps
			// to null.
			holder.views.put(key, convertView.findViewById(viewIds.get(key)));
		}
		return holder;
	}

	/**
	 * @see ArrayAdapter#ArrayAdapter(android.content.Context, int)
	 */
	public BaseCustomArrayAdapter(Context context, int textViewResourceId) {
		// Only the four-argument constructor sets the inflater, layout and view ids that getView
		// and initHolder rely on.
		super(context, 0);
	}

	/**
	 * Creates the controller to handle a given layout and views for each list
	 * item.
	 * 
	 * @param ctx
	 *            Activity Context.
	 * @param row_list
	 *            Layout with the views that should be retrieved.
	 * @param data
	 *            List of pojos with the data to be shown into the views.
	 * @param viewIds
	 *            View ids to access each view into the given layout.
	 */
	public BaseCustomArrayAdapter(final Context ctx, int row_list, List<T> data, HashMap<String, Integer> viewIds) {
		super(ctx, row_list, data);
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mViewResourceId = row_list;
		this.viewIds = viewIds;
	}

	protected View getInflatedView() {
		return mInflater.inflate(mViewResourceId, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder mBaseViewHolder;
		// The holder is built once per new row and kept as its tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = getInflatedView();
			mBaseViewHolder = initHolder(convertView);
			convertView.setTag(mBaseViewHolder);
		} else {
			// Recycled rows come from this adapter, so their tag is always the BaseViewHolder
			// stored above.
			mBaseViewHolder = (BaseViewHolder) convertView.getTag();
		}
		return getCustomView(position, convertView, parent, mBaseViewHolder, this.getItem(position));
	}

	/**
	 * Method that should be implemented to set the data into the corresponding
	 * views.
	 * 
	 * @param position
	 *            List index that is being processed.
	 * @param convertView
	 *            Layout inflated with the given ids.
	 * @param parent
	 *            Parent view.
	 * @param mViewHolder
	 *            View holder inflated with all the references to the given
	 *            views.
	 * @param data
	 *            Pojo with the data to be shown into the views.
	 * @return View already inflated.
	 */
	public abstract View getCustomView(int position, View convertView, ViewGroup parent, BaseViewHolder mViewHolder, T data);
}
