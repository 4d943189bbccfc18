package com.velrotix.h5.presenter;

import rx.Observable;

/**
 * One request: createObservable makes the call, the other three receive its outcome on the main
 * thread.
 */
public interface RequestCallback<T> {

    Observable<T> createObservable();

    void onNext(T t);

    void onError(Throwable e);

    void onCompleted();
}
