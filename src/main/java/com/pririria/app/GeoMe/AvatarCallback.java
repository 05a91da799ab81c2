/*
 * Handles the server's avatar reply for one contact. It turns the reply into an image or a
 * fallback drawable id, caches that on the loader, and posts delivery to the activity's handler.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.TextCallback;
import com.pririria.app.GeoMe.util.BitmapUtil;
import com.pririria.app.GeoMe.util.ResultCallback;

/**
 * 向伺服器端需求聊天對象頭像的回呼操作。
 *
 */
final class AvatarCallback implements TextCallback {
    private AvatarLoader loader;
    private final ResultCallback callback;

    /**
     * 建構子
     *
     * @param loader 向伺服器端需求聊天對象頭像的實體物件
     * @param callback 指定的呼叫訊息資料實體物件
     */
    AvatarCallback(AvatarLoader loader, ResultCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    /**
     * 解析伺服器端回應的頭像資料內容，同時通知聊天列表的更新動作。
     *
     * @param result 伺服器端回應的頭像資料
     */
    @Override
    public final void onText(String result) {
        // The literal "n/a" is treated as no avatar and becomes null before decoding.
        if (result.equals("n/a")) {
            result = null;
        }
        Object image = BitmapUtil.decodeBase64(result);
        // A null decode result is replaced by the nophoto2 resource id, so image is non-null from
        // here on.
        if (image == null) {
            image = R.drawable.nophoto2;
        }
        // Caching on the loader lets later load calls skip the server request.
        loader.image = image;
        loader.updater.owner.activity.handler.post(new ChatCallbackRunnable(this, callback, image));
    }
}
