package cz.elvorio.tipar.ws;

import cz.elvorio.tipar.dto.PhoningResponseDTO;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.MortgageTip;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * This is a separate client for a second base URL, carrying insurance and mortgage tips. It is
 * created once, when the class loads.
 */
public class NewRestClient {
    /**
     * Retrofit requires the base URL to end with "/". The relative paths below are appended to it.
     * The system property tipar.newrest.url points it elsewhere.
     */
    public static final String API_BASE_URL = System.getProperty("tipar.newrest.url", "https://api.tipar-service.example/api/");

    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    private static NewRestClient instance = new NewRestClient();

    private MMTiparService service;

    private NewRestClient() {
        // Requests carry the clients' personal details and auth tokens, so they are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL).addConverterFactory(GsonConverterFactory.create()).client(httpClient.build()).build();
        service = retrofit.create(MMTiparService.class);
    }

    /**
     * Every caller shares the same service instance and HTTP client.
     */
    public static MMTiparService getService() {
        return instance.service;
    }

    public interface MMTiparService {

        @POST("insurance-tip")
        @Headers({"Accept:  application/json", "Content-Type: application/json"})
        Call<PhoningResponseDTO> sendInsurance(@Body InsuranceTip insurance);

        @POST("mortage-tip")
        @Headers({"Accept:  application/json", "Content-Type: application/json"})
        Call<PhoningResponseDTO> sendMortage(@Body MortgageTip mortgage);
    }
}
