package com.pririria.app.GeoMe;

import java.util.HashMap;

import com.pririria.app.GeoMe.api.MapCallback;

/**
 * 向後台儲存服務請求動作的回呼操作。
 *
 */
final class ServiceCallback implements MapCallback {
    private GMRequestService service;

    /**
     * 建構子
     *
     * @param service 請求服務
     */
    ServiceCallback(GMRequestService service) {
        this.service = service;
    }

    /**
     * 收到回應資料時不做任何處理。
     *
     * @param results 回應資料
     */
    @Override
    public final void onResults(HashMap results) {
        // do nothing
    }

    /**
     * 依照指定的錯誤型態執行後續操作，若為 logout 的錯誤時就執行登出動作。
     *
     * @param error 錯誤型態
     */
    @Override
    public final void onError(int error) {
        // Only codes -6 and -2 act, both by requesting logout; every other error code is dropped.
        switch (error) {
        case -6:
        case -2:
            GMRequestService.requestLogout(service);
            break;
        }
    }
}
