package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.Toast;

import com.pririria.app.GeoMe.util.EmoticonText;

/** Shows the pin's text in a toast. */
final class AllGeoMessageToastListener implements View.OnClickListener {
    
    /** The text. */
    private final String text;
    
    /** The message activity. */
    private AllGeoMessage messageActivity;

    /**
     * Instantiates a new all geo message toast listener.
     *
     * @param activity the activity
     * @param text the text
     */
    AllGeoMessageToastListener(AllGeoMessage activity, String text) {
        this.messageActivity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        // Reusing one toast replaces the text of one still showing instead of queueing a toast per
        // tap. Emoticons are inserted in both branches.
        if (messageActivity.toast != null) { // 重用既有的 Toast
            messageActivity.toast.setText(EmoticonText.insertEmoticons(messageActivity, text));
        } else {
            messageActivity.toast = Toast.makeText(messageActivity, EmoticonText.insertEmoticons(messageActivity, text),
                    Toast.LENGTH_LONG);
        }
        messageActivity.toast.show();
    }
}
