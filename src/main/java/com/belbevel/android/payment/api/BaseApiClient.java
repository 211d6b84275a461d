/*
 * Builds the Retrofit ApiService that subclasses use to call the backend. Each call to
 * getAPIServiceInterface assembles a fresh OkHttp client with two interceptors and a longer read
 * timeout, points Retrofit at the backend base URL with a Gson converter, and returns the
 * generated service, with nothing cached between calls.
 */
package com.belbevel.android.payment.api;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class BaseApiClient {

	protected ApiService getAPIServiceInterface() {

		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

		okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
		// Level NONE keeps the logger in the chain but makes it log nothing; raising the level
		// turns on request and response logging.
		logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
		httpClient.addInterceptor(logging);

		// Added as a network interceptor, so it runs on each request actually sent over the wire,
		// redirects and retries included.
		httpClient.addNetworkInterceptor(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				// rebuild the request with a gzip Accept-Encoding header and pass it on
				return chain.proceed(chain.request().newBuilder()
						.addHeader("Accept-Encoding", "gzip").build());

			}
		});

		// set custom timeout
		httpClient.readTimeout(30, TimeUnit.SECONDS);

		// Only the read timeout is changed; connect and write timeouts keep OkHttp defaults. Gson
		// maps JSON bodies to and from the model classes.
		Retrofit.Builder builder =
				new Retrofit.Builder()
						.baseUrl(com.obreza.apphelpers.AppUtils.backendUrl(com.obreza.apphelpers.AppUtils.appContext, ""))
						.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
						.client(httpClient.build());

		Retrofit retrofit = builder.build();

		ApiService service = retrofit.create(ApiService.class);

		return service;
	}

}
