/*
 * Keeps in memory the current chat user's friends and groups, fetched through the api client by a
 * private RequestPresenter. init stores the user id, cancels the previous user's pending loads,
 * empties both lists and starts two loads: one friend request and a chain of group page requests.
 * Replies arrive on the main thread and are appended as they come, so a search made before loading
 * ends sees only part of the lists. Both searches match by plain, case-sensitive substring and
 * return a new list each call.
 */
package com.velrotix.h5.rongyun.db;

import android.content.Context;
import android.text.TextUtils;

import com.velrotix.h5.api.ApiClient;
import com.velrotix.h5.model.ContactInfo;
import com.velrotix.h5.model.GroupInfo;
import com.velrotix.h5.model.UserModel;
import com.velrotix.h5.presenter.RequestCallback;
import com.velrotix.h5.presenter.RequestPresenter;
import com.velrotix.h5.rongyun.db.model.FriendShipInfo;
import com.velrotix.h5.rongyun.db.model.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The chat user's local copy of their friends and groups, which the IM search looks through.
 * init fills it from the server when the user's chat connects.
 */
public class RongDbHelper {

    private static RongDbHelper instance;

    private final Context context;
    private final RequestPresenter presenter;
    private String userId;
    private final List<FriendShipInfo> friends = new ArrayList<>();
    private final List<GroupEntity> groups = new ArrayList<>();

    private RongDbHelper(Context context) {
        this.context = context;
        presenter = new RequestPresenter(context);
    }

    public static synchronized RongDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an activity;
            // later calls ignore their context argument.
            instance = new RongDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Opens the store for this user, dropping the previous user's, and loads it. */
    public void init(String userId) {
        this.userId = userId;
        // Cancels the previous user's pending loads before the lists are emptied and refilled.
        presenter.unsubscribe();
        friends.clear();
        groups.clear();
        loadFriends();
        loadGroups(1);
    }

    /** Friends whose name, or the name the user gave them, contains the keyword. */
    public List<FriendShipInfo> searchFriends(String keyword) {
        List<FriendShipInfo> result = new ArrayList<>();
        for (FriendShipInfo friend : friends) {
            // A friend with a null or empty name can still match through the display name, and the
            // other way round.
            if (contains(friend.getUser().getName(), keyword) || contains(friend.getDisplayName(), keyword)) {
                result.add(friend);
            }
        }
        return result;
    }

    /** Groups whose name contains the keyword. */
    public List<GroupEntity> searchGroups(String keyword) {
        List<GroupEntity> result = new ArrayList<>();
        for (GroupEntity group : groups) {
            if (contains(group.getName(), keyword)) {
                result.add(group);
            }
        }
        return result;
    }

    private static boolean contains(String text, String keyword) {
        // Null or empty text never matches, and matching is case-sensitive: keyword "Ann" does not
        // find "ann".
        return !TextUtils.isEmpty(text) && text.contains(keyword);
    }

    private void loadFriends() {
        presenter.addSubscription(presenter.subscribe(new RequestCallback<ContactInfo>() {
            @Override
            public Observable<ContactInfo> createObservable() {
                return ApiClient.getInstance().getService(context).getFriendList(userId, "");
            }

            @Override
            public void onNext(ContactInfo contactInfo) {
                // A non-200 code or missing data drops the reply silently and the friend list
                // stays empty.
                if (contactInfo.code != 200 || contactInfo.data == null) {
                    return;
                }
                // The list comes grouped by initial letter.
                for (ContactInfo.Contact.ContactBean letter : contactInfo.data.list) {
                    for (UserModel user : letter.list) {
                        // my_name becomes the display name; id, name and portrait become the
                        // friend's own user record.
                        friends.add(new FriendShipInfo(user.my_name,
                                new FriendShipInfo.User(user.id, user.name, user.portrait)));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    /** Loads the groups page by page; data.total counts pages. */
    private void loadGroups(final int page) {
        presenter.addSubscription(presenter.subscribe(new RequestCallback<GroupInfo>() {
            @Override
            public Observable<GroupInfo> createObservable() {
                return ApiClient.getInstance().getService(context).getGroupList(userId, page);
            }

            @Override
            public void onNext(GroupInfo groupInfo) {
                if (groupInfo.code != 200 || groupInfo.data == null || groupInfo.data.list == null) {
                    return;
                }
                for (GroupInfo.DataBean.GruopModel group : groupInfo.data.list) {
                    groups.add(new GroupEntity(group.id, group.name, group.avatar));
                }
                // total counts pages, so with total 3 the chain requests pages 1, 2 and 3 one
                // after another, each started from the previous page's reply.
                if (page < groupInfo.data.total) {
                    loadGroups(page + 1);
                }
            }

            // Errors are ignored; a failed page also ends the chain, keeping the groups of earlier
            // pages.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        }));
    }
}
