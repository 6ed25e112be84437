/*
 * Retrofit call for data.json under the base URL, sending caller-built headers and parsing the
 * reply into Data.
 */
package mutant.zombie.mods;

import java.util.Map;

import mutant.zombie.mods.model.Data;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface Api {
    @GET("data.json")
    Call<Data> getData(@HeaderMap Map<String, String> headers);
}
