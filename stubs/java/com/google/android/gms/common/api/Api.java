// Stand-in for Google Play services base (com.google.android.gms.common.api.Api): the type of an API
// a GoogleApiClient is built with (LocationServices.API). Part of the Play services replacement.
package com.google.android.gms.common.api;

public final class Api {
}
