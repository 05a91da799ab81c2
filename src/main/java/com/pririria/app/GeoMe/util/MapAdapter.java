package com.pririria.app.GeoMe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An adapter that maps entries of a Map to views defined in an XML file. You provide
 * access to the data to map, the XML file defining the views, and the mapping
 * from the map to the views.
 *
 * The list should contain one map for each row of data. The map keys are used
 * by this adapter to get the data to put in the views. The XML file defines the
 * look of one row in the list.
 * 
 * <p>To create a MapAdapter, the caller must specify the list of maps,
 * the resource ID of the XML file that defines the item's look, an array of
 * strings corresponding to keys in the maps, and an array of IDs of
 * views that should be populated with the data from the entries in the Map.</p>
 *
 * <p>The first time a range of elements are bound, they are fully inflated.
 * Later re-bindings will reuse the inflated views.</p>
 */
public final class MapAdapter extends BaseAdapter implements Filterable {
    /**
     * The list of maps to display.
     */
    List data;

    /**
     * The resource ID of the layout defining the row views.
     */
    private int itemResId;

    /**
     * The resource ID of the drop down layout.
     */
    private int dropDownResId;

    /**
     * The map keys whose values are bound to the views.
     */
    String[] fromKeys;

    /**
     * The parallel array of IDs of views that will be populated by columns from the data map.
     */
    int[] toIds;

    /**
     * When set and locked, the views are left unbound.
     */
    private BindingLock guard;

    /**
     * The LayoutInflater used to inflate the row layouts.
     */
    private LayoutInflater inflater;

    /**
     * The constraint filter used to filter entries.
     */
    private MapFilter filter;

    /**
     * The full list of maps, used by the filter.
     */
    ArrayList originalData;

    /**
     * Constructor. You have to provide a list of maps, a list of keys to extract
     * from each map, and a parallel array of view IDs.
     *
     * @param context the application's context.
     * @param data a list of maps containing the data to display.
     * @param resource resource identifier of the row layout, also used for the drop down.
     * @param from The map keys whose values are shown in the views.
     * @param to The views that should display the values of the keys in the "from"
     *        parameter. The first N views in this list are given the values of the
     *        first N keys in the from parameter.
     */
    public MapAdapter(Context context, List data, int resource,
            String[] from, int[] to) {
        // The same layout serves both rows and drop-down items. The list is held by reference, and
        // filtering later replaces this reference rather than changing the list.
        this.data = data;
        this.dropDownResId = resource;
        this.itemResId = resource;
        this.fromKeys = from;
        this.toIds = to;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates or reuses a row view and binds the values of its map to the child views.
     * 
     * @see #getView(int, View, ViewGroup)
     */
    private View bindView(int position, View convertView, ViewGroup parent, int resource) {
        // A reused convertView must come from the same layout, because child views are found by
        // the IDs in toIds.
        View view;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // A null map leaves the view as it was inflated or last bound, so a reused view keeps the
        // previous row's values.
        Map dataSet = (Map) data.get(position);

        if (dataSet == null) {
            return view;
        }

        final BindingLock dataGuard = guard;
        final String[] keys = fromKeys;
        final int[] ids = toIds;
        // The loop is driven by toIds alone, so fromKeys must have at least as many entries.
        final int count = ids.length;

        for (int i = 0; i < count; i++) {
            // Child IDs missing from the layout are skipped silently.
            final View v = view.findViewById(ids[i]);
            if (v != null) {
                boolean locked = false;
                final String key = keys[i];
                Object newValue = dataSet.get(key);
                // A missing value, a null value, or a toString() returning null all become empty
                // text.
                String text = newValue == null ? "" : newValue.toString();
                if (text == null) {
                    text = "";
                }
                // The lock is asked once per child view. While it is locked, the view keeps
                // whatever it showed before.
                if (dataGuard != null) {
                    locked = dataGuard.isLocked();
                }
                if (!locked) {
                    // Listener values are attached rather than displayed and take precedence over
                    // the view type. A value implementing several listener types gets only the
                    // first match.
                    if (newValue instanceof View.OnClickListener) {
                    	v.setOnClickListener((View.OnClickListener)newValue);
                    } else if (newValue instanceof View.OnTouchListener) {
                    	v.setOnTouchListener((View.OnTouchListener)newValue);
                    } else if (newValue instanceof View.OnLongClickListener) {
                    	v.setOnLongClickListener((View.OnLongClickListener)newValue);
                    } else if (v instanceof Checkable) {
                        if (newValue instanceof Boolean) {
                            ((Checkable) v).setChecked((Boolean) newValue);
                        } else if (v instanceof TextView) {
                            ((TextView) v).setText(text);
                        } else {
                            throw new IllegalStateException(v.getClass().getName() +
                                    " should be bound to a Boolean, not a " +
                                    (newValue == null ? "<unknown type>" : newValue.getClass()));
                        }
                    } else if (v instanceof TextView) {
                        // Note: keep the instanceof TextView check at the bottom of these
                        // ifs since a lot of views are TextViews (e.g. CheckBoxes).
                    	if (newValue instanceof Integer) {
                    		// An Integer on a TextView is taken as a background drawable resource,
                    		// not as text; a value of 5 never shows "5".
                    		v.setBackgroundResource(((Integer)newValue).intValue());
                        } else {
                        	((TextView) v).setText(text);
                        }
                    } else if (v instanceof ImageView) {
                        // Nothing is set on the view here. The LazyImage is given a callback built
                        // from this adapter, the row's map, the keys, the key index and the view.
                        if (newValue instanceof LazyImage) {
                        	((LazyImage)newValue).load(new ImageLoadCallback(this, dataSet, keys, i, v));
                        } else if (newValue instanceof Integer) {
                            ((ImageView) v).setImageResource(((Integer) newValue).intValue());
                        } else if (newValue instanceof Bitmap) {
                        	((ImageView) v).setImageBitmap((Bitmap)newValue);
                        } else if (newValue instanceof String) {
                        	// The string must hold a decimal integer. It is set as the background
                        	// resource, not the image, and a non-numeric string makes
                        	// Integer.valueOf throw NumberFormatException.
                        	v.setBackgroundResource(Integer.valueOf(String.valueOf(newValue)));
                        } else if (newValue != null) {
                            // Any other value: its text is tried as a resource ID first and
                            // otherwise parsed as a URI. For example, a Long 42 becomes resource
                            // 42.
                            ImageView iv = (ImageView) v;
                            try {
                                iv.setImageResource(Integer.parseInt(text));
                            } catch (NumberFormatException nfe) {
                                iv.setImageURI(Uri.parse(text));
                            }
                        } else {
                            ((ImageView) v).setImageResource(0);
                            // With a null value both image and background are set to 0 (no
                            // resource), so a reused view shows nothing from the previous row.
                            v.setBackgroundResource(0);
                        }
                    }
                }
            }
        }

        return view;
    }

    /**
     * Returns the number of maps in the list.
     *
     * @return The number of maps in the list.
     */
    public int getCount() {
        // This counts the current list, which after filtering is the filtered one.
        return data.size();
    }

    /**
     * Returns the content map at the specified position in the data set.
     *
     * @param position The position of the item whose data we want within the adapter's
     *        data set.
     * @return The content map at the specified position in the data set.
     */
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Returns the row ID of the content map at the specified position in the data set.
     *
     * @param position The position of the item whose row ID we want in the adapter's
     *        data set.
     * @return The content map's row ID at the specified position in the data set.
     */
    public long getItemId(int position) {
        // Positions serve as IDs, so an item's ID changes when filtering changes its position.
        return position;
    }

    /**
     * Returns a view for the content map at the specified position in the data set.
     * 
     * It is an error to call this method with an invalid position.
     *
     * @param position The position of the item within the adapter's data set
     *        of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check
     *        that this view is non-null and of an appropriate type before
     *        using. If it is not possible to convert this view to display
     *        the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, itemResId);
    }

    /**
     * Returns a filter to filter items using a constraint. Currently, the
     * filter matches the constraint against any of the words the items. For
     * instance, if an item contains the words "John Doe" and the constraint
     * is "jo", the item passes the filter.
     *
     * @see #originalData
     * @see #data
     */
    public Filter getFilter() {
        // Created once and reused, so every filtering pass works from the same originalData
        // snapshot.
        if (filter == null) {
        	filter = new MapFilter(this);
        }
        return filter;
    }

    /**
     * Returns a view for each item in the drop down list.
     *
     * @see #getView(int, View, ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, dropDownResId);
    }
}
