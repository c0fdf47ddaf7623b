// Stand-in for Google Play services' common API: the outcome of an API call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
