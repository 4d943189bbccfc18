package com.velrotix.h5.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs a screen's requests: subscribe starts the callback's call on an io thread and delivers its
 * outcome on the main thread; addSubscription keeps it until unsubscribe, which the screen calls
 * when it goes away. The context may be null (fragments build their presenter before they are
 * attached).
 */
public class RequestPresenter {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    protected Context context;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public RequestPresenter(Context context) {
        this.context = context;
    }

    public <T> Subscription subscribe(final RequestCallback<T> callback) {
        return callback.createObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        callback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        callback.onNext(t);
                    }
                });
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Cancels every request still pending; the presenter stays usable.
     */
    public void unsubscribe() {
        subscriptions.clear();
    }
}
