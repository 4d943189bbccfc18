// Stand-in for the WeWork (WeCom) API (not served by the registry): the share entry of the WeCom app.
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWMediaLink;

public interface IWWAPI {

    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    /** False when the message could not be handed to WeCom. */
    boolean sendMessage(WWMediaLink message);
}
