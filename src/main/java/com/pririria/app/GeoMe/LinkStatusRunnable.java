/*
 * Sets a status TextView on the settings screen to show linked or not linked, each with its own
 * text colour.
 */
package com.pririria.app.GeoMe;

import android.widget.TextView;

/**
 * 連結狀態更新執行緒。
 *
 */
final class LinkStatusRunnable implements Runnable {
    private Settings settings;
    /**
     * Any nonzero value, including a negative one, counts as linked.
     */
    private final int linked;
    private final TextView statusView;

    /**
     * 建構子
     *
     * @param settings 設定
     * @param linked 若未連結則為 0
     * @param statusView 狀態 textview 實體物件
     */
    LinkStatusRunnable(Settings settings, int linked, TextView statusView) {
        this.settings = settings;
        this.linked = linked;
        this.statusView = statusView;
    }

    /**
     * 變更連結指定雲端服務的狀態。
     */
    @Override
    public final void run() {
        if (linked == 0) {
            statusView.setText(settings.getString(R.string.Settings_NonLink));
            // ARGB colour: opaque grey for the unlinked state; the linked branch uses another
            // opaque colour.
            statusView.setTextColor(0xff858585);
        } else {
            statusView.setText(settings.getString(R.string.Settings_Linked));
            statusView.setTextColor(0xff2E5D74);
        }
    }
}
