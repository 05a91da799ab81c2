package com.pririria.app.GeoMe.util;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Filter that keeps the data maps in which one of the bound values has a word
 * starting with the given prefix.
 */
final class MapFilter extends Filter {
	private MapAdapter owner;
	
	MapFilter(MapAdapter owner) {
		this.owner = owner;
	}

	/**
	 * Filter runs this on a worker thread and publishResults on the UI thread.
	 */
	@Override
	protected FilterResults performFiltering(CharSequence prefix) {

		// The first pass snapshots the full list. Every later pass starts from that snapshot, so
		// list changes after it are not seen.
		if (owner.originalData == null) {
			owner.originalData = new ArrayList(owner.data);
		}

		return match(owner.originalData, owner.fromKeys, owner.toIds.length, prefix);
	}

	/**
	 * The maps of values whose bound values (the first len keys) have a word starting with the
	 * prefix. ItemMapFilter shares it.
	 */
	static FilterResults match(ArrayList originalData, String[] fromKeys, int len, CharSequence prefix) {
		FilterResults results = new FilterResults();

		// An empty or null prefix restores the full snapshot.
		if (prefix == null || prefix.length() == 0) {
			results.values = originalData;
			results.count = originalData.size();
		} else {
			String prefixString = prefix.toString().toLowerCase();

			int count = originalData.size();

			ArrayList newValues = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				final Map m = (Map)originalData.get(i);
				boolean add = false;
				if (m != null) {
					for (int t = 0; t < len && !add; t++) {
						// Bound values must be Strings, split on single spaces. "John Doe" matches
						// "jo" and "do", but not "hn".
						String[] words = ((String) m.get(fromKeys[t])).split(" ");
						int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							final String word = words[k];
							if (word.toLowerCase().startsWith(prefixString)) {
								add = true;
								break;
							}
						}
					}
					if (add) {
						newValues.add(m);
					}
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Swaps the adapter's list reference to the snapshot or to the new filtered list.
		owner.data = (List) results.values;
		// Zero matches invalidates the data set instead of reporting a change.
		if (results.count > 0) {
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}
}
