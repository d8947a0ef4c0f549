/*
 * Encodes the map given to setParams as a form body, sends it with one shared OkHttp client, and
 * hands the outcome to a RequestListener on the main thread. setParams must run before
 * startRequestNetwork. A bad URL or method, or a network failure, ends in onErrorResponse. A
 * completed exchange of any HTTP status ends in onResponse, with the body as text and the headers
 * as a map.
 */
package com.calvonor.khelolalsobuj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request on a background thread and answers on the activity's UI thread.
 */
public class RequestNetwork {

	/**
	 * Static, so every instance shares one client and its connection pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	private final Activity activity;
	private HashMap<String, Object> params = new HashMap<>();

	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}

	public void setParams(HashMap<String, Object> params, int requestType) {
		this.params = params;
	}

	public void startRequestNetwork(String method, String url, final String tag, final RequestListener listener) {
		// The params are read here, before the caller clears its map.
		FormBody.Builder form = new FormBody.Builder();
		for (java.util.Map.Entry<String, Object> entry : params.entrySet()) {
			// Null values are left out rather than sent as the text null; other values go through
			// String.valueOf, so an Integer 5 is sent as "5".
			if (entry.getValue() != null) {
				form.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		Request request;
		try {
			// OkHttp also throws IllegalArgumentException for a body on GET, so that case takes
			// the same catch as a malformed URL.
			request = new Request.Builder().url(url).method(method, form.build()).build();
		} catch (final IllegalArgumentException e) {
			// A malformed URL fails like the network does: later, on the UI thread.
			new Handler(Looper.getMainLooper()).post(() -> listener.onErrorResponse(tag, e.getMessage()));
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				activity.runOnUiThread(() -> listener.onErrorResponse(tag, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Reads the whole body here, off the UI thread; 4xx and 5xx answers arrive here
				// too, not in onFailure.
				final String body = response.body().string();
				final HashMap<String, Object> headers = new HashMap<>();
				for (String name : response.headers().names()) {
					// response.header returns the last value, so a header sent twice keeps only
					// one value.
					headers.put(name, response.header(name));
				}
				response.close();
				activity.runOnUiThread(() -> listener.onResponse(tag, body, headers));
			}
		});
	}

	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);

		void onErrorResponse(String tag, String message);
	}
}
