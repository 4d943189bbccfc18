// Stand-in for RongCloud Push (not served by the registry): the channel a push came through.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI
}
