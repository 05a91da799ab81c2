// Stand-in for the Google Maps add-on's MapActivity class, not the add-on: a plain Activity
// that map screens extend.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
