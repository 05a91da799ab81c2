package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.LoginResultCallback;

/**
 * 向後台儲存服務請求動作的回呼操作。
 *
 */
final class JoinChatroomCallback implements LoginResultCallback {
    private GMRequestService service;
    private final String roomId;
    private final String roomHost;

    /**
     * 建構子
     *
     * @param service 請求服務
     * @param roomId 聊天室網路編號
     * @param roomHost 聊天室主機
     */
    JoinChatroomCallback(GMRequestService service, String roomId, String roomHost) {
        this.service = service;
        this.roomId = roomId;
        this.roomHost = roomHost;
    }

    /**
     * 登入動作完成後執行指定成員能否在指定聊天室中的動作檢查。
     *
     * @param userId 登入的使用者編號
     * @param cometTsList Comet 時間戳記集合
     * @param cometUrl Comet URL
     * @param transport 網路連接種類
     */
    @Override
    public final void onLoggedIn(String userId, String[] cometTsList, String cometUrl, int transport) {
        // After login only the membership check runs; the login details are unused.
        GMRequestService.checkChatroomMember(service, roomId, roomHost);
    }

    /**
     * 依照指定的錯誤型態執行後續操作，若為 logout 的錯誤時就執行登出動作。
     *
     * @param error 錯誤型態
     */
    @Override
    public final void onError(int error) {
        // -2 logs out, -6 repeats the membership check and -100 adds the member to the chatroom;
        // any other code is ignored.
        switch (error) {
        case -2:
            GMRequestService.requestLogout(service);
            break;

        case -6:
            GMRequestService.checkChatroomMember(service, roomId, roomHost);
            break;

        case -100:
            GMRequestService.addToChatroom(service, roomId, roomHost);
            break;
        }
    }
}
