/*
 * Receives the outcome of a user search started by AddContact. Results are wrapped in a
 * ContactListUpdater that keeps this callback, and error codes become localized messages through
 * the activity's showMessage.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.UserSearchResult;
import com.pririria.app.GeoMe.api.SearchCallback;

/**
 * Search results for AddContact. Results are posted to the result list's thread; errors are shown
 * as messages.
 */
final class ContactSearchCallback implements SearchCallback {
    final AddContact activity;
    
    ContactSearchCallback(AddContact activity) {
        super();
        this.activity = activity;
    }
    
    /**
     * The array is handed over as it is, so an empty result still goes to ContactListUpdater.
     */
    @Override
    public final void onResults(UserSearchResult[] entries) {
        // post() runs the list update on the UI thread of the result list view.
        this.activity.resultList.post(new ContactListUpdater(this, entries));
    }
    
    @Override
    public final void onError(int errorCode) {
        // Each known error code maps to its own message; any other code shows the default text.
        // Placing default first does not change matching.
        switch(errorCode) {
            default:
                this.activity.showMessage(this.activity.getString(R.string.Error_Default));
                break;
            // Example: -999 shows Error_999, while a code listed nowhere here, such as -1, reaches
            // default and shows Error_Default.
            case -999:
                this.activity.showMessage(this.activity.getString(R.string.Error_999));
                break;
            case -255:
                this.activity.showMessage(this.activity.getString(R.string.Error_255));
                break;
            case -4:
                this.activity.showMessage(this.activity.getString(R.string.Error_SearchCooldown));
                break;
            case -3:
                this.activity.showMessage(this.activity.getString(R.string.Error_InvalidSearch));
                break;
            case -2:
                this.activity.showMessage(this.activity.getString(R.string.Error_Logout));
                break;
        }
    }
}
