// Stand-in for the Facebook SDK: receives the outcome of a Facebook sign-in.
package com.facebook;

import com.facebook.FacebookException;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
