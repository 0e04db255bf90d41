/*
 * Retrofit interface whose calls each take the full request address through @Url and return the
 * raw ResponseBody as an Observable, leaving parsing to the caller.
 */
package com.miribex.business.utils.api;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 开票网页的请求(路径相对开票服务器)
 */
public interface InvoiceService {

    @GET
    Observable<ResponseBody> doGet(@Url String url);

    @GET
    Observable<ResponseBody> doGet(@Url String url, @Header("Referer") String referer);

    /**
     * The field map is form-encoded into the POST body.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> doPost(@Url String url, @Header("Referer") String referer, @FieldMap Map<String, String> fields);
}
