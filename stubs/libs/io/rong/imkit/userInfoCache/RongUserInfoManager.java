// Stand-in for RongCloud IMKit (not served by the registry): the cache of user and group info, filled by the app's providers.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {

    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheUsers;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private boolean cacheGroups;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** The cached user, else what the app's provider answers (cached if it asked so), else null. */
    public synchronized UserInfo getUserInfo(String userId) {
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUsers) {
                users.put(userId, info);
            }
        }
        return info;
    }

    /** The cached group, else what the app's provider answers (cached if it asked so), else null. */
    public synchronized Group getGroupInfo(String groupId) {
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroups) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    public synchronized void setUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    public synchronized void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
        cacheUsers = cache;
    }

    public synchronized void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
        cacheGroups = cache;
    }
}
