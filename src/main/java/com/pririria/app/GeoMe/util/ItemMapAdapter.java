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
 * access to the data to map, the XML files defining the views, and the mapping
 * from the map to the views.
 *
 * The list should contain one map for each row of data. The map keys are used
 * by this adapter to get the data to put in the views. Each map holds, under the
 * key "resource", the layout resource defining the look of its row.
 * 
 * <p>To create a ItemMapAdapter, the caller must specify the list of maps,
 * an array of strings corresponding to keys in the maps, and an array of IDs of
 * views that should be populated with the data from the entries in the Map.</p>
 *
 * <p>Every row is inflated anew each time it is bound.</p>
 */
public final class ItemMapAdapter extends BaseAdapter implements Filterable {
    /**
     * The list of maps to display.
     */
    List data;

    /**
     * The map keys whose values are bound to the views.
     */
    String[] fromKeys;

    /**
     * The parallel array of IDs of views that will be populated by columns from the data map.
     */
    int[] toIds;

    /**
     * When set and reporting hidden, no child view of the row is bound.
     */
    private VisibilityGuard guard;

    /**
     * The LayoutInflater used to inflate the row layouts.
     */
    private LayoutInflater inflater;

    /**
     * The constraint filter used to filter entries.
     */
    private ItemMapFilter filter;

    /**
     * The full list of maps, used by the filter.
     */
    ArrayList originalData;


    /**
     * Every map in data must hold its row layout ID as an Integer under the key "resource".
     */
    public ItemMapAdapter(Context context, List data, String[] from, int[] to) {
        this.data = data;
        this.fromKeys = from;
        this.toIds = to;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates the row layout named by the map and binds the values of the map to the child views.
     * 
     * @see #getView(int, View, ViewGroup)
     */
    private View bindView(int position, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. The entry must be a Map
        // whose "resource" value is an Integer.
        View view = inflater.inflate((Integer)((Map) data.get(position)).get("resource"), parent, false);
        Map dataSet = (Map) data.get(position);

        if (dataSet == null) {
            return view;
        }

        final VisibilityGuard dataGuard = guard;
        final String[] keys = fromKeys;
        final int[] ids = toIds;
        // The loop is driven by toIds alone, so fromKeys must have at least as many entries.
        final int count = ids.length;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(ids[i]);
            if (v != null) {
                final String key = keys[i];
                Object value = dataSet.get(key);
                String text = value == null ? "" : value.toString();
                if (text == null) {
                    text = "";
                }
                // With no guard, binding always happens; with a guard, only while it is not
                // hidden.
                if (dataGuard == null || !dataGuard.isHidden()) {
                	// Null values are skipped, so the fresh view keeps its layout defaults,
                	// including visibility.
                	if (value != null) {
                        if (value instanceof View.OnClickListener) {
                        	// A supplied listener makes the view visible, so a layout can declare
                        	// a control hidden and have it appear only when a listener is given.
                        	v.setVisibility(View.VISIBLE);
                        	v.setOnClickListener((View.OnClickListener)value);
                        } else if (v instanceof ImageView) {
                        	if (value instanceof Integer) {
                        		((ImageView) v).setImageResource(((Integer) value).intValue());
                            } else if (value instanceof Bitmap) {
                            	((ImageView) v).setImageBitmap((Bitmap)value);
                            } else if (value instanceof String) {
                            	// The string must hold a decimal integer, used as a background
                            	// resource ID.
                            	v.setBackgroundResource(Integer.valueOf(String.valueOf(value)));
                            } else {
                                ImageView iv = (ImageView) v;
                                try {
                                    // Any other value: its text is tried as a resource ID first
                                    // and otherwise parsed as a URI.
                                    iv.setImageResource(Integer.parseInt(text));
                                } catch (NumberFormatException nfe) {
                                    iv.setImageURI(Uri.parse(text));
                                }
                            }
                        } else {
                        	// For views other than images, an Integer is a background resource. It
                        	// is tested before Checkable and TextView, so it is never shown as
                        	// text.
                        	if (value instanceof Integer) {
                        		v.setBackgroundResource(((Integer)value).intValue());
                            } else {
	                            // Checkable comes before TextView because views such as CheckBox
	                            // are both.
	                            if (v instanceof Checkable) {
	                                if (value instanceof Boolean) {
	                                    ((Checkable) v).setChecked((Boolean) value);
	                                } else if (v instanceof TextView) {
	                                    ((TextView) v).setText(text);
	                                } else {
	                                    throw new IllegalStateException(v.getClass().getName() +
	                                            " should be bound to a Boolean, not a " +
	                                            (value == null ? "<unknown type>" : value.getClass()));
	                                }
	                            } else if (v instanceof TextView) {
	                                // Note: keep the instanceof TextView check at the bottom of these
	                                // ifs since a lot of views are TextViews (e.g. CheckBoxes).
	                                if (!text.equals("")) {
	                                    // Only non-empty text makes the view visible; empty text
	                                    // leaves the layout's visibility unchanged.
	                                    v.setVisibility(View.VISIBLE);
	                                }
	                                // A CharSequence is set as-is so spans, such as those from
	                                // EmoticonText, survive; toString() would drop them.
	                                if (value instanceof CharSequence) {
	                                    ((TextView) v).setText((CharSequence) value);
	                                } else {
	                                    ((TextView) v).setText(text);
	                                }
	                            }
                            }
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
        // Positions serve as IDs, so they shift when filtering changes the list.
        return position;
    }

    /**
     * Returns a view for the content map at the specified position in the data set.
     * 
     * It is an error to call this method with an invalid position.
     *
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView Not used; a new view is always inflated.
     * @param parent The parent that this view will eventually be attached to.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, parent);
    }

    /**
     * Returns the filter used to filter the items.
     *
     * @see #originalData
     * @see #data
     */
    public Filter getFilter() {
        if (filter == null) {
        	filter = new ItemMapFilter(this);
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
        return bindView(position, parent);
    }
}
