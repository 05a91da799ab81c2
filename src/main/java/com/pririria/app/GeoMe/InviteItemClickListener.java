package com.pririria.app.GeoMe;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/** Toggles the selection image of the clicked contact. */
final class InviteItemClickListener implements AdapterView.OnItemClickListener {
    
    /** The activity. */
    private InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite item click listener.
     *
     * @param activity the activity
     */
    InviteItemClickListener(InviteToGeoMe activity) {
        this.inviteActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        HashMap map = (HashMap) inviteActivity.contacts.get(position);
        int selectImgId;
        if (InviteToGeoMe.isSelect(map)) {
            selectImgId = R.drawable.btn_chose;
        } else {
            selectImgId = R.drawable.btn_chose_click;
        }
        map.put("selectImg", Integer.valueOf(selectImgId));
        inviteActivity.adapter.notifyDataSetChanged();
    }
}
