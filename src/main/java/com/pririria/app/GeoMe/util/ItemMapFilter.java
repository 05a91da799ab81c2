/*
 * The first performFiltering copies the adapter's data into originalData, so each later prefix is
 * matched against the full set, not the last result. MapFilter.match gets as many keys as there
 * are target ids. publishResults swaps in the matches and tells the adapter whether any rows
 * remain.
 */
package com.pririria.app.GeoMe.util;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemMapAdapter's filter: the same word-prefix match as MapFilter.
 */
final class ItemMapFilter extends Filter {
	private ItemMapAdapter owner;

	ItemMapFilter(ItemMapAdapter owner) {
		this.owner = owner;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		if (owner.originalData == null) {
			owner.originalData = new ArrayList(owner.data);
		}
		return MapFilter.match(owner.originalData, owner.fromKeys, owner.toIds.length, prefix);
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		owner.data = (List) results.values;
		if (results.count > 0) {
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}
}
