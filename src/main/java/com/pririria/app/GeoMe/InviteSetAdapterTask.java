package com.pririria.app.GeoMe;

/** The Class InviteSetAdapterTask. */
final class InviteSetAdapterTask implements Runnable {
    
    /** The activity. */
    private InviteToGeoMe inviteActivity;

    /**
     * Instantiates a new invite set adapter task.
     *
     * @param activity the activity
     */
    InviteSetAdapterTask(InviteToGeoMe activity) {
        this.inviteActivity = activity;
    }

    @Override
    public final void run() {
        // 將選單列表資料配置到 ListView 上
        this.inviteActivity.listView.setAdapter(inviteActivity.adapter);
    }
}
