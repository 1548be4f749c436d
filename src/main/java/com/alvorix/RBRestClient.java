/*
 * Defines the HTTP API of the app's member backend as a Retrofit interface and builds one shared
 * client for it. getClient lazily assembles an OkHttp client with request logging and 60-second
 * timeouts, wraps it in Retrofit with scalar and Gson converters, and caches the generated proxy
 * in a static field so later callers reuse it. Each endpoint method only returns a Call; nothing
 * is sent until the caller enqueues or executes it. Every endpoint sends an apicode value
 * alongside its own data.
 */
package com.alvorix;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class     RBRestClient {
    /**
     * Retrofit rejects a base URL with path segments unless it ends in '/'. Each endpoint path is
     * relative, so "checksilverkey" resolves under webservicenew/. The system property alvorix.baseUrl
     * points the app at another backend, such as the stand-in in stubs/backend.
     */
    private static String baseUrl = System.getProperty("alvorix.baseUrl", "https://api.example/mobileapp/webservicenew/");
    private static RBApiInterface apiInterface;
    private static RBApiInterface gitApiInterfaceWikipedia;

    OkHttpClient client = new OkHttpClient();

    /**
     * Returns the cached proxy, building the OkHttp and Retrofit stack on the first call only.
     * baseUrl is read from the system property once, when the class loads, so setting the property
     * later has no effect.
     */
    public static RBApiInterface getClient() {
        if (apiInterface == null) {

            // Request bodies carry the api code and member keys, so only request lines are logged
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BASIC prints request and response lines with body sizes and timing, never headers or
            // bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Connect, write and read each time out after 60 seconds, so a stalled step fails the
            // Call with an IOException instead of hanging.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(interceptor).build();
            // Retrofit consults converters in the order they are added. The scalars factory claims
            // String and primitive types, and everything else falls through to Gson. That includes
            // the Call<Object> responses below, which Gson turns into maps, lists, strings,
            // booleans and numbers read as doubles.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // create builds a dynamic proxy from the interface annotations; each method call on it
            // yields a new, unsent Call.
            apiInterface = retrofit.create(RBApiInterface.class);
        }

        return apiInterface;

    }

    /**
     * Responses are typed as Object, so callers must pick fields out of Gson's generic tree
     * themselves and cast them.
     */
    public interface RBApiInterface {
        @FormUrlEncoded
        @POST("checksilverkey")
        Call<Object> checksilverkey(@Field("memberid") String memberid, @Field("silver_key") String silverKey, @Field("apicode") String apiCode);


        @FormUrlEncoded
        @POST("checkappversion")
        Call<Object> checkappversion(@Field("version") String version, @Field("apicode") String apiCode);


        /**
         * Posts to signup. It differs from signup_with_plan by sending unique_key in place of
         * plan_id, advance_measurement and payment_mode.
         */
        @FormUrlEncoded
        @POST("signup")
        Call<Object> register(@Field("fullname") String fullname, @Field("mobile") String mobile,
                              @Field("unique_key") String unique_key, @Field("is_bank") String is_bank,
                              @Field("branch") String branch, @Field("state") String state,
                              @Field("branchcode") String branchcode, @Field("devicetype") String devicetype,
                              @Field("devicetoken") String devicetoken, @Field("apicode") String apicode);

        @FormUrlEncoded
        @POST("signup_with_plan")
        Call<Object> signup_with_plan(@Field("fullname") String fullname, @Field("mobile") String mobile,
                              @Field("plan_id") String plan_id, @Field("advance_measurement") String advance_measurement,@Field("payment_mode") String payment_mode,
                              @Field("is_bank") String is_bank, @Field("branch") String branch,
                              @Field("state") String state, @Field("branchcode") String branchcode,
                              @Field("devicetype") String devicetype, @Field("devicetoken") String devicetoken,
                              @Field("apicode") String apicode);

        @FormUrlEncoded
        @POST("checklogin")
        Call<Object> checklogin(@Field("memberid") String memberid, @Field("mobile") String mobile,
                                @Field("unique_key") String unique_key,
                                @Field("devicetype") String devicetype,
                                @Field("devicetoken") String devicetoken,
                                @Field("apicode") String apicode);

        /**
         * Same form as checklogin except that no unique_key is sent.
         */
        @FormUrlEncoded
        @POST("checklogin_with_plan")
        Call<Object> checklogin_with_plan(@Field("memberid") String memberid, @Field("mobile") String mobile,
                                @Field("devicetype") String devicetype,
                                @Field("devicetoken") String devicetoken,
                                @Field("apicode") String apicode);

        @FormUrlEncoded
        @POST("gethome")
        Call<Object> gethome(@Field("memberid") String memberid,
                             @Field("apicode") String apicode);

        @FormUrlEncoded
        @POST("purchase_advance_measurement")
        Call<Object> purchaseAdvanceMeasurement(@Field("memberid") String memberid,
                             @Field("payment_mode") String payment_mode,
                             @Field("apicode") String apicode);

        /**
         * Sends the member, the chosen plan_id and the payment mode in one form post.
         */
        @FormUrlEncoded
        @POST("renew_plan")
        Call<Object> renewPlan(@Field("memberid") String memberid, @Field("plan_id") String plan_id,
                             @Field("payment_mode") String payment_mode,
                             @Field("apicode") String apicode);

        @FormUrlEncoded
        @POST("verifyMemberKey")
        Call<Object> verifyMemberKey(@Field("memberid") String memberid,
                                     @Field("metal_type") String metal_type, @Field("unique_key") String unique_key,
                                     @Field("apicode") String apicode);

        @FormUrlEncoded
        @POST("getprofile")
        Call<Object> getprofile(@Field("memberid") String memberid,
                                @Field("apicode") String apicode);

        /**
         * getball and getsettings carry only apicode, so they can be called before any member id
         * exists.
         */
        @FormUrlEncoded
        @POST("getball")
        Call<Object> getball(@Field("apicode") String apicode);

        @FormUrlEncoded
        @POST("getsettings")
        Call<Object> getsettings(@Field("apicode") String apicode);



        @Multipart
        @POST("updateprofile")
        Call<Object> updateprofile(
                @Part("memberid") RequestBody memberid,
                @Part("fullname") RequestBody fullname,
                @Part("firm_name") RequestBody firm_name,
                @Part("email") RequestBody email,
                @Part("address") RequestBody address,
                @Part("city") RequestBody city,
                @Part("jurisdiction") RequestBody jurisdiction,
                @Part MultipartBody.Part imgtester,
                @Part MultipartBody.Part imgcustomer,
                @Part("apicode") RequestBody apicode);

    }
}
