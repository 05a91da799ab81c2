/*
 * Hands the avatar already cached on an AvatarLoader to a ResultCallback. AvatarLoader posts this
 * runnable to the activity handler once an image is stored.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.util.ResultCallback;

/**
 * 頭像傳送執行緒。
 */
final class AvatarDeliverRunnable implements Runnable {
    private AvatarLoader loader;
    private final ResultCallback callback;

    /**
     * 建構子
     *
     * @param loader 向伺服器端需求聊天對象頭像的實體物件
     * @param callback 指定的呼叫訊息資料實體物件
     *
     */
    AvatarDeliverRunnable(AvatarLoader loader, ResultCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    /**
     * 將已取得的聊天對象頭像交給回呼物件。
     */
    @Override
    public final void run() {
        // The value is whatever AvatarCallback stored: the decoded result or the nophoto2 resource
        // id.
        callback.onResult(loader.image);
    }
}
