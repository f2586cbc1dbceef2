/*
 * Builds one Retrofit service for the tipster backend when the class loads and hands it out
 * through getService. Its endpoints cover login by phone number and authorization code, fetching
 * the tipster profile and tip list, submitting phoning data with file uploads, and registering
 * users and devices.
 */
package cz.elvorio.tipar.ws;

import cz.elvorio.tipar.dto.PhoningResponseDTO;
import cz.elvorio.tipar.model.AuthData;
import cz.elvorio.tipar.model.Authorization;
import cz.elvorio.tipar.model.PhoningData;
import cz.elvorio.tipar.model.RegData;
import cz.elvorio.tipar.model.RegisterDevice;
import cz.elvorio.tipar.model.TipList;
import cz.elvorio.tipar.model.Tipster;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public class RestClient {

    /**
     * The trailing "/" is required by Retrofit. Relative endpoint paths are appended after
     * "appTipster/". The system property tipar.rest.url points it elsewhere.
     */
    public static final String API_BASE_URL = System.getProperty("tipar.rest.url", "https://www.tipar-backend.example/api/webservices/appTipster/");

    /**
     * This must stay declared before instance, because static fields initialise in textual order
     * and the constructor configures it.
     */
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    /**
     * The service is created eagerly and shared by every caller of getService.
     */
    private static RestClient instance = new RestClient();

    private MMTiparService service;

    private RestClient() {
        // Requests carry auth tokens and authorization codes, so they are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        // The Gson converter maps JSON bodies to and from the model classes named in the
        // interface.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL).addConverterFactory(GsonConverterFactory.create()).client(httpClient.build()).build();
        service = retrofit.create(MMTiparService.class);
    }

    public static MMTiparService getService() {
        return instance.service;
    }

    public interface MMTiparService {

        /**
         * Call<Void> means only the response status matters and the body is discarded.
         */
        @GET("sendAuthorizationCode")
        @Headers({"Accept:  application/json", "Content-Type: application/json"})
        Call<Void> sendAuthorisationCode(@Query("phoneNumber") String phoneNumber);

        /**
         * Takes the same phone number together with the authorization code and returns the
         * Authorization holding the token.
         */
        @GET("getAuthToken")
        @Headers({"Accept:  application/json", "Content-Type: application/json"})
        Call<Authorization> getAuthorisationToken(@Query("phoneNumber") String phoneNumber, @Query("authorizationCode") String authorizationCode);

        @PUT("phoning")
        @Headers({"Accept:  application/json", "Content-Type: application/json"})
        Call<PhoningResponseDTO> sendPhoning(@Body PhoningData phoning);

        /**
         * The auth token travels as a URL query parameter here.
         */
        @GET("authenticate")
        @Headers({"Accept: application/json", "Content-Type: application/json"})
        Call<Tipster> getAuthenticate(@Query("authToken") String authToken);

        /**
         * Here the token is sent inside the JSON body instead.
         */
        @POST("tipsterTipList")
        @Headers({"Accept: application/json", "Content-Type: application/json"})
        Call<TipList> postTipsterTipList(@Body AuthData authData);

        /**
         * Content-Type is omitted because a multipart request needs the boundary Retrofit
         * generates. The map's keys become the part names of the uploaded files.
         */
        @Multipart
        @Headers("Accept:  application/json")
        @POST("phoningFile")
        Call<Void> postPhoningFile(@Part("authToken") RequestBody authToken, @Part("categoryId") RequestBody categoryId, @Part("phoningId") RequestBody phoningId, @PartMap Map<String, RequestBody> fileToUpload);

        @POST("registration")
        @Headers({"Accept: application/json", "Content-Type: application/json"})
        Call<Void> postRegistration(@Body RegData regData);

        /**
         * Only the status of the device registration is returned.
         */
        @POST("registerDevice")
        @Headers({"Accept:  application/json", "Content-Type: application/json"})
        Call<Void> postRegisterDevice(@Body RegisterDevice regData);

    }
}
