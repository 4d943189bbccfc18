/*
 * Checks RequestPresenter against RequestCallback. subscribe takes the callback's observable, and
 * its value, error or completion lands in the callback's methods, which record into events; onNext
 * also asserts it runs on the main looper. Since results arrive through the main looper, the tests
 * idle that looper while polling. The second test shows that unsubscribe detaches the presenter
 * from a PublishSubject that has not emitted, so a value sent later records nothing.
 */
package com.velrotix.h5.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class RequestPresenterTest {

    /**
     * Shared by every callback the test makes, in arrival order. The first test clears it between
     * its two cases.
     */
    private final List<String> events = new ArrayList<>();

    private RequestCallback<String> callback(final Observable<String> observable) {
        return new RequestCallback<String>() {
            @Override
            public Observable<String> createObservable() {
                return observable;
            }

            @Override
            public void onNext(String s) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                events.add("next " + s);
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e.getMessage());
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }
        };
    }

    /**
     * Polls up to 200 times with a 10 ms sleep, about two seconds, idling the main looper each
     * pass so posted results run. It returns quietly on timeout and leaves the following assertion
     * to fail.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void resultAndFailureReachTheCallbackOnTheMainThread() throws Exception {
        RequestPresenter presenter = new RequestPresenter(null);
        presenter.addSubscription(presenter.subscribe(callback(Observable.just("ok"))));
        waitFor(2);
        // One value followed by completion gives exactly two events.
        assertEquals("[next ok, completed]", events.toString());

        events.clear();
        presenter.addSubscription(presenter.subscribe(
                callback(Observable.<String>error(new RuntimeException("boom")))));
        waitFor(1);
        // An error ends the stream, so no completion event follows it.
        assertEquals("[error boom]", events.toString());
    }

    @Test
    public void unsubscribeCancelsPendingRequests() throws Exception {
        RequestPresenter presenter = new RequestPresenter(null);
        PublishSubject<String> pending = PublishSubject.create();
        presenter.addSubscription(presenter.subscribe(callback(pending)));
        // Polls without idling the main looper until the subject has an observer, for at most
        // about two seconds.
        for (int i = 0; i < 200 && !pending.hasObservers(); i++) {
            Thread.sleep(10);
        }
        assertTrue(pending.hasObservers());

        // Right after unsubscribe the subject has no observers. A value pushed later, even with
        // the looper idled, leaves events empty.
        presenter.unsubscribe();
        assertFalse(pending.hasObservers());
        pending.onNext("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }
}
