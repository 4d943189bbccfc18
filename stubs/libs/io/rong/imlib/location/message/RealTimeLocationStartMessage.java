// Stand-in for RongCloud IMLib (not served by the registry): the start of a shared real-time location, as a type only (the store carries no media).
package io.rong.imlib.location.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RLStart", flag = MessageTag.ISCOUNTED)
public class RealTimeLocationStartMessage extends MessageContent {

    public RealTimeLocationStartMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
