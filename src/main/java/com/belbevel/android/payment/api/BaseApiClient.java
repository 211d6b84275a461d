package com.belbevel.android.payment.api;

import d.s;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class BaseApiClient {

	/**
	 * Builds a new HTTP client, interceptor chain and service on every call and caches nothing, so
	 * callers should keep the returned service rather than rebuild it per request.
	 */
	protected ApiService getAPIServiceInterface() {

		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

		okhttp3.a.a_2 logging = new okhttp3.a.a_2();
		logging.a(okhttp3.a.a_2.a_3.NONE);
		httpClient.a(logging);

		httpClient.b(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				// rebuild the request with a gzip Accept-Encoding header and pass it on
				return chain.a(chain.a().b()
						.b("Accept-Encoding", "gzip").a());

			}
		});

		// set custom timeout
		httpClient.b(30, TimeUnit.SECONDS);

		s.a_2 builder =
				new s.a_2()
						.a("https://www.payment-gateway.example")
						.a(d.a.a.a_2.a())
						.a(httpClient.C());

		s retrofit = builder.a();

		ApiService service = retrofit.a(ApiService.class);

		return service;
	}

}
