/*
 * Follows up a join request for one room on a given host. A reply with the room's details moves on
 * to the membership check, and errors pick the next step, so a -100 error starts the add again
 * with the same room id and host.
 */
package com.pririria.app.GeoMe;

import com.pririria.app.GeoMe.api.RoomInfoCallback;

/**
 * 向後台儲存服務請求動作的回呼操作。
 *
 */
final class JoinChatroomCallback implements RoomInfoCallback {
    /**
     * The room id and host given at construction are reused unchanged by every follow-up request.
     */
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
     * 聊天室回覆後執行指定成員能否在指定聊天室中的動作檢查。
     *
     * @param roomName 聊天室名稱
     * @param members 聊天室成員
     * @param roomPicture 聊天室圖片
     * @param roomType 聊天室種類
     */
    @Override
    public final void onRoomInfo(String roomName, String[] members, String roomPicture, int roomType) {
        // Only the membership check runs; the room's details are unused.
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
