/*
 * Sends GeoMe invitations to the contacts ticked in the invite list. Rows for which
 * InviteToGeoMe.isSelect is true contribute their name and data value, and with none selected the
 * screen just closes. Depending on sendByEmail, the data values go as e-mail addresses into an
 * ACTION_SEND intent or as phone numbers into an smsto: URI. The intent is launched by a runnable
 * posted on rootView with a 100 ms delay.
 */
package com.pririria.app.GeoMe;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pririria.app.GeoMe.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Sends the invitation to the selected contacts by e-mail or SMS. */
final class InviteOkClickListener implements View.OnClickListener {
    
    /** The activity. */
    final InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite ok click listener.
     *
     * @param activity the activity
     */
    InviteOkClickListener(InviteToGeoMe activity) {
        this.inviteActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (inviteActivity.contacts != null) {
            List data = new ArrayList();
            List names = new ArrayList();
            // data and names are filled in step, so index i in both lists refers to the same
            // contact.
            for (final Object contact : inviteActivity.contacts) {
                HashMap map = (HashMap) contact;
                if (InviteToGeoMe.isSelect(map)) {
                    data.add(map.get("data"));
                    names.add(map.get("name"));
                }
            }
            int size = data.size();
            if (size == 0) {
                inviteActivity.finish();
                return;
            }
            if (inviteActivity.sendByEmail) {
                String[] recipients = new String[size];
                for (int i = 0; i < size; i++) {
                    // Each recipient is the name followed by the data in angle brackets. The 1 in
                    // %1s is a minimum width, so values are not padded.
                    recipients[i] = String.format("%1s<%2s>", names.get(i), data.get(i));
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_TEXT, inviteActivity.getString(R.string.InviteToGeoMe_InviteMessageEmail,
                        PrefsStore.getUserId(inviteActivity)));
                intent.putExtra(Intent.EXTRA_SUBJECT, inviteActivity.getString(R.string.InviteToGeoMe_InviteMessageTitle));
                intent.setType("message/rfc822");
                inviteActivity.rootView.postDelayed(new ChooseEmailRunnable(this, intent), 100L);
            } else {
                StringBuilder numbersBuffer = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    // Every number, including the last, is followed by a semicolon, so numbers 123
                    // and 456 give smsto:123;456;.
                    numbersBuffer.append((String) data.get(i)).append(";");
                }
                Uri smsUri = Uri.parse("smsto:" + numbersBuffer.toString());
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent.putExtra("sms_body", inviteActivity.getString(R.string.InviteToGeoMe_InviteMessage,
                        PrefsStore.getUserId(inviteActivity)));
                inviteActivity.rootView.postDelayed(new StartActivityRunnable(this, intent), 100L);
            }
            // finish is called here, before the runnable posted 100 ms ahead has run.
            inviteActivity.finish();
        } else {
            inviteActivity.finish();
        }
    }
}
