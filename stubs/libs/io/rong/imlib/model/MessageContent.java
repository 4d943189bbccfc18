// Stand-in for RongCloud IMLib (not served by the registry): the base of every message content type.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A content class carries a {@link io.rong.imlib.MessageTag}, writes itself with {@link #encode()}
 * and has a public constructor taking those bytes back; that pair is how a registered type
 * crosses a Parcel or arrives from outside the process.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    /** The words a message search matches against; null when the content has none. */
    public List<String> getSearchableWord() {
        return null;
    }

    /** Senders' info comes from RongUserInfoManager; nothing reads it back from a content, so it is not kept. */
    public void setUserInfo(UserInfo userInfo) {
    }

    /** Nothing reads a content's mentions back, so they are not kept. */
    public void setMentionedInfo(MentionedInfo mentionedInfo) {
    }

    /** The store has no burn-after-reading, so the time is not kept. */
    public void setDestructTime(long destructTime) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
