// Stand-in for RongCloud IMLib (not served by the registry): one user typing in a conversation.
package io.rong.imlib.typingmessage;

public abstract class TypingStatus {

    /** The object name of the content being typed, e.g. "RC:TxtMsg". */
    public abstract String getTypingContentType();
}
