/*
 * Builds the phone book JSON with MyApp.phoneBookJson and passes it to Main.uploadPhoneBook, both
 * on this thread. It uses the activity held by the given ShowUploadingDialogListener.
 */
package com.pririria.app.GeoMe;

/** The Class UploadPhoneBookThread. */
final class UploadPhoneBookThread extends Thread {
    
    /** The holder. */
    private ShowUploadingDialogListener holder;

    /**
     * Instantiates a new upload phone book thread.
     *
     * @param holder the holder
     */
    UploadPhoneBookThread(ShowUploadingDialogListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The upload runs on this background thread, and its result string is passed to Main.
        String result = MyApp.phoneBookJson(holder.activity);
        Main.uploadPhoneBook(holder.activity, result);
    }
}
