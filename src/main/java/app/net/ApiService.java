/*
 * Declares the Retrofit endpoints, resolved against the base URL set in ApiClientFactory, for
 * reading and creating cloud backup records and for fetching the app version. Each method returns
 * a Call that sends nothing until it is executed or enqueued.
 */
package app.net;

import com.google.gson.JsonObject;
import com.midero.chat.Backup.BackupListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("cloudinformation")
    Call<BackupListResponse> getCloudInformation(@Query("username") String username,
                                                 @Query("password") String password);

    /**
     * The POST sends its five fields as a form-encoded body, while both GET methods put username
     * and password into the query string.
     */
    @FormUrlEncoded
    @POST("cloudinformation")
    Call<JsonObject> createCloudBackup(@Field("username") String username,
                            @Field("password") String password,
                            @Field("emailaddress") String emailAddress,
                            @Field("identifier") String identifier,
                            @Field("cloudtype") String cloudType);

    @GET("getappversion")
    Call<JsonObject> getAppVersion(@Query("username") String username,
                                                                       @Query("password") String password);
}
