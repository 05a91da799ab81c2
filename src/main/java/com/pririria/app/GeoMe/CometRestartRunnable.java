package com.pririria.app.GeoMe;

/**
 * 定期重啟 Comet 連線的執行緒。
 *
 */
final class CometRestartRunnable implements Runnable {
    private GMCometService service;

    /**
     * 建構子
     *
     * @param service Comet 背景服務
     */
    CometRestartRunnable(GMCometService service) {
        this.service = service;
    }

    /**
     * 重啟 Comet 連線。
     */
    @Override
    public final void run() {
        // Reschedules itself, so one post keeps it repeating; 1800000 ms is 30 × 60 × 1000.
        service.restart();
        // 30 分鐘後再次重啟
        service.handler.postDelayed(
                service.restartTask, 1800000L);
    }
}
