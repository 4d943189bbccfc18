// Stand-in for the Tencent lbssearch SDK (it needs the Tencent web service): the answer of one search.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {

    void onSuccess(int statusCode, T result);

    void onFailure(int statusCode, String message, Throwable throwable);
}
