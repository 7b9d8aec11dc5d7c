package com.renladex;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PatchInterface {

    /**
     * Streamed GET of a patch file, relative to the base URL or absolute.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
