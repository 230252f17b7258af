/*
 * Runs a protocol's load on a background thread via AppCommonUtil.runOnSubThread and posts any
 * non-null result on the default EventBus, so callers get responses by subscribing to the result
 * type rather than through a return value.
 */
package com.zalsavex.yiqi.manager;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;

import de.greenrobot.event.EventBus;

public class HttpManager {

    private HttpManager() {
    }

    private static class DataManagerInstance {
        private static HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return DataManagerInstance.INSTANCE;
    }


    public <T> void requestData(final BaseRequestParams baseRequestParams, final BaseProtocol<T> baseProtocol) {
        AppCommonUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                T response = baseProtocol.load(baseRequestParams);
                // A null response posts nothing, so subscribers get no event for a failed load.
                if (response != null) {
                    EventBus.getDefault().post(response);
                }
            }
        });
    }
}
