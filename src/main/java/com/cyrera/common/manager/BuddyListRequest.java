package com.cyrera.common.manager;

/**
 * The answer of a buddy request: forBiz is the caller's own code, resultCode 0 on success (data set), 1 on
 * failure (data null).
 */
public class BuddyListRequest {
    public interface Callback<T> {
        void onUserInfoResult(int forBiz, int resultCode, T data);
    }

    static <T> RequestManager.RequestListener<T> listener(final Callback<T> callback) {
        return new RequestManager.RequestListener<T>() {
            @Override
            public void processResult(int requestCode, int resultCode, T data) {
                callback.onUserInfoResult(requestCode, resultCode, data);
            }
        };
    }
}
