// Stand-in for RongCloud IMLib (not served by the registry): who a message mentions with "@".
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {

    public enum MentionedType { PART }

    private final MentionedType type;
    private final List<String> mentionedUserIdList;
    private final String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.mentionedUserIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

}
