// Stand-in for Google Play services' sign-in API: the signed-in Google account's identity.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    /**
     * The id is stored but cannot be read here, unlike the real getId().
     */
    private final String id, email, displayName, givenName, familyName, idToken;

    public GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }
}
