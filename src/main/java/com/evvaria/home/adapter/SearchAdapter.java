package com.evvaria.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evvaria.home.R;
import com.evvaria.home.api.APIManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Suggestions live in the JSONArray `objects` rather than in ArrayAdapter's own list, so getCount,
 * getItem and getView all read `objects`.
 */
public class SearchAdapter extends ArrayAdapter<String> {

	@Override
	public Filter getFilter() {
		return filter;
	}

	private JSONArray objects;
	private Context context;
	private Filter filter = new AutoCompleteFilter();

	public SearchAdapter(Context context) {
		super(context, R.layout.layout_simple_text);
		this.context = context;
		objects = new JSONArray();
	}

	// Fetches autocomplete suggestions from the API instead of filtering locally
	private class AutoCompleteFilter extends Filter {

		/**
		 * Runs on the Filter's worker thread, so the blocking API call is allowed here. A null
		 * constraint or any failure returns empty results, and publishResults then leaves
		 * `objects` unchanged.
		 */
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			if (constraint != null) {

				try {
					String result = APIManager.executeAPIRequest(APIManager
							.getAutoComplete(constraint.toString()));
					JSONArray array = new JSONArray(result);
					if (array != null) {
						filterResults.values = array;
						filterResults.count = array.length();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return filterResults;
		}

		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The new suggestions replace `objects` here, on the UI thread that reads them. A
			// count of zero, including after a failed request, invalidates the dropdown instead
			// of refreshing it.
			if (results != null && results.values != null) {
				objects = (JSONArray) results.values;
			}
			if (results != null && results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	@Override
	public int getCount() {
		return objects.length();
	}

	@Override
	public String getItem(int position) {
		// An index out of range or an entry without a "value" string yields "" instead of
		// throwing.
		String val = "";
		try {
			val = objects.getJSONObject(position).getString("value");
		} catch (JSONException e) {
		}
		return val;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView textView = (TextView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_simple_text, null);
		textView.setPadding(10, 10, 10, 10);

		try {
			textView.setText(objects.getJSONObject(position).getString("value"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return textView;
	}

	/**
	 * `data` must not be null, because getCount calls length() on it.
	 */
	public void changeData(JSONArray data) {
		objects = data;
		notifyDataSetChanged();
	}

}
