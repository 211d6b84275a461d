package com.belbevel.android.payment.api;

/**
 * The payment gateway's Retrofit service, created by BaseApiClient. The app calls none of its
 * requests, so it declares none.
 */
public interface ApiService {
}
