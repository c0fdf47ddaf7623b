// Stand-in for the Facebook SDK: receives the outcome of a Facebook sign-in.
package unnamed;

import com.facebook.FacebookException;

public interface LoginCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
