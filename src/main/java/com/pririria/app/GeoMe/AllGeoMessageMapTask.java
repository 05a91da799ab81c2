package com.pririria.app.GeoMe;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.pririria.app.GeoMe.contact.Contact;
import com.pririria.app.GeoMe.util.GeoLocation;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.location.GeoPoint2;

/** The Class AllGeoMessageMapTask. */
final class AllGeoMessageMapTask implements Runnable {
    final AllGeoMessage activity;
    
    /** The user's own location. */
    private final GeoPoint2 myLocation;

    /**
     * Instantiates a new all geo message map task.
     *
     * @param activity the activity
     * @param myLocation the user's own location
     */
    AllGeoMessageMapTask(AllGeoMessage activity, GeoPoint2 myLocation) {
        this.activity = activity;
        this.myLocation = myLocation;
    }

    @Override
    public final void run() {
        MapController controller = activity.mapView.getController();
        LayoutInflater inflater = LayoutInflater.from(activity);
        int size = activity.contacts.length;
        // Bounds start at the opposite extremes, so the first point recorded replaces them. With
        // no point recorded, the zoom below is skipped and the map keeps its zoom and centre.
        activity.minLatE6 = Integer.MAX_VALUE;
        activity.minLngE6 = Integer.MAX_VALUE;
        activity.maxLatE6 = Integer.MIN_VALUE;
        activity.maxLngE6 = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            Contact contact = activity.contacts[i];
            // Group entries get no pin. A person can get two pins, one for lastLoc and one for
            // lastGeoLoc, each only when non-null.
            if (!contact.group) {
                GeoLocation lastLoc = contact.lastLoc;
                GeoLocation lastGeoLoc = contact.lastGeoLoc;
                if (lastLoc != null) {
                    activity.addPin(inflater, contact.getDisplayName(), contact.photo, lastLoc.getLat(), lastLoc.getLon(),
                            lastLoc.getName(), lastLoc.getTime());
                }
                if (lastGeoLoc != null) {
                    activity.addPin(inflater, contact.getDisplayName(), contact.photo, lastGeoLoc.getLat(), lastGeoLoc.getLon(),
                            lastGeoLoc.getName(), lastGeoLoc.getTime());
                }
            }
        }
        // myLocation is the user's own position, shown with the status icon and counted in the bounds.
        // Alignment 81 is bottom plus horizontal centre, so the pin's base sits on the point.
        if (myLocation != null) {
            activity.extendBounds(myLocation.getLatitude(), myLocation.getLongitude());
            View myPin = inflater.inflate(R.layout.pin_my_loc, null);
            myPin.setOnClickListener(new MyLocToastListener(this));
            ((ImageView) myPin.findViewById(R.id.Pin_GeoMsgPhoto))
                    .setImageResource(EditProfile.getStatusIcon(activity, PrefsStore.getMyStatus(activity)));
            MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, new GeoPoint(myLocation.getLatE6(), myLocation.getLonE6()), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            activity.mapView.addView(myPin, params);
        }
        // Zooms to the span of all points and centres on the midpoint. Example: lat E6 from
        // 25000000 to 25100000 gives span 100000 and centre 25050000. Sums of valid E6 values stay
        // within int.
        if (activity.maxLatE6 >= activity.minLatE6) {
            controller.zoomToSpan(activity.maxLatE6 - activity.minLatE6, activity.maxLngE6 - activity.minLngE6);
            controller.setCenter(new GeoPoint((activity.maxLatE6 + activity.minLatE6) / 2, (activity.maxLngE6 + activity.minLngE6) / 2));
        }
    }
}
