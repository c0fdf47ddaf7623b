// Stand-in for Google Play services' Auth API: Google sign-in answers "cancelled" unless the result Intent carries an identity (extras "id"/"email", with "displayName", "givenName", "familyName", "idToken").
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    /** Status codes: 0 success, 12501 sign-in cancelled, 17 client not connected. */
    private static final int SUCCESS = 0, SIGN_IN_CANCELLED = 12501, API_NOT_CONNECTED = 17;

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .putExtra("callingPackage", client.getContext().getPackageName());
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Any result without an identity counts as cancelled here; the real API reports
            // failures, such as network errors, under their own status codes.
            if (data == null || (data.getStringExtra("id") == null && data.getStringExtra("email") == null)) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                    data.getStringExtra("displayName"), data.getStringExtra("givenName"),
                    data.getStringExtra("familyName"), data.getStringExtra("idToken"));
            return new GoogleSignInResult(account, new Status(SUCCESS));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(new Status(client.isConnected() ? SUCCESS : API_NOT_CONNECTED));
        }
    };

    private Auth() {
    }
}
