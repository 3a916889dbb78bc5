/*
 * Reads an HTTP response body as text and maps its JSON onto a BannerBean with Gson, so subclasses
 * of this abstract OkHttpUtils callback receive a parsed banner object as the network result.
 */
package com.dradaria.banner;

import com.google.gson.Gson;
import com.dradaria.beans.BannerBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class BannerCallback extends Callback {
	@Override
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		return parseBanner(response, id);
	}

	public BannerBean parseBanner(Response response, int id)
			throws IOException {
		String string = response.body().string();
		Gson gson = new Gson();
		BannerBean bannerBean = gson.fromJson(string, BannerBean.class);
		return bannerBean;
	}
}
