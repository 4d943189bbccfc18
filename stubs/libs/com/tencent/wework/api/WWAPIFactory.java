// Stand-in for the WeWork (WeCom) API (not served by the registry): WeCom is looked up on the device; nothing can be handed to it.
package com.tencent.wework.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.WWMediaLink;

public class WWAPIFactory {

    private static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            /** Only an installed WeCom can take the registration. */
            @Override
            public boolean registerApp(String schema) {
                return isWWAppInstalled();
            }

            /** Asks the package manager whether the WeCom app is there. */
            @Override
            public boolean isWWAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /** The WeCom hand-over protocol is not part of the stand-in, so every send fails. */
            @Override
            public boolean sendMessage(WWMediaLink message) {
                return false;
            }
        };
    }
}
