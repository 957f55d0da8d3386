/*
 * Volley calls getBody and parseNetworkResponse on its network thread, then deliverResponse on the
 * main thread with the parsed object. A body or charset failure ends as an exception or a
 * ParseError, and the ParseError goes to the error listener.
 */
package com.ralbetec.payment.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts its fields form-encoded (fields whose value is null are left out) and hands the JSON
 * answer to the listener.
 */
public class RalbetecPostRequest extends Request<JSONObject> {

	private List<BasicNameValuePair> params;
	private Response.Listener<JSONObject> listener;

	public RalbetecPostRequest(int method, String url, List<BasicNameValuePair> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	@Override
	public byte[] getBody() {
		// Null values let callers keep optional fields in the list. For example, [(a, 1), (b,
		// null)] posts just "a=1".
		List<NameValuePair> present = new ArrayList<NameValuePair>();
		for (BasicNameValuePair param : params) {
			if (param.getValue() != null) {
				present.add(param);
			}
		}
		try {
			// The same params encoding both percent-encodes the pairs and turns the text into
			// bytes.
			return URLEncodedUtils.format(present, getParamsEncoding()).getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the response headers, and parseCacheHeaders lets Volley cache
			// the reply as those headers allow.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
