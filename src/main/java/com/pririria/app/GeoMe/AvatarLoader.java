/*
 * Fetches a contact's avatar from the server and caches it. While image is null, load starts a
 * PictureSearchRequest on a new thread; its AvatarCallback fills image and posts the result. Once
 * image is set, load posts AvatarDeliverRunnable with the cached value.
 */
package com.pririria.app.GeoMe;

import android.content.Context;

import com.pririria.app.GeoMe.util.LazyImage;
import com.pririria.app.GeoMe.util.PrefsStore;
import com.pririria.app.GeoMe.util.ResultCallback;
import com.pririria.app.GeoMe.api.PictureSearchRequest;

/**
 * 向伺服器端需求聊天對象頭像時的動作。
 *
 */
final class AvatarLoader implements LazyImage {
    final ContactListUpdater updater;
    private final String searchUserId;
    /**
     * Null until a response arrives; after that it holds a decoded image or the nophoto2 resource
     * id.
     */
    Object image;

    /**
     * 建構子
     *
     * @param updater 收到聊天訊息時對聯絡人 view 的更新器
     * @param searchUserId 要搜尋頭像的聯絡人網路編號
     */
    AvatarLoader(ContactListUpdater updater, String searchUserId) {
        this.updater = updater;
        this.searchUserId = searchUserId;
    }

    /**
     * 向伺服器端需求聊天對象頭像。
     *
     * @param callback 指定的呼叫訊息資料實體物件
     */
    @Override
    public final void load(ResultCallback callback) {
        if (image == null) {
            Context context = updater.owner.activity.getApplicationContext();
            PictureSearchRequest action = new PictureSearchRequest(
                    new AvatarCallback(this, callback),
                    PrefsStore.getToken(context),
                    searchUserId);
            // The request runs on its own thread, not on the UI thread.
            new Thread(action).start();
        } else {
            updater.owner.activity.handler.post(new AvatarDeliverRunnable(this, callback));
        }
    }
}
