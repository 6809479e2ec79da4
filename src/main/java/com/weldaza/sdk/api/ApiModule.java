/*
 * Builds a ServerApi for one base URL and caches it per URL, so the SDK's calls to one server
 * share a Gson and an HTTP client. getApi returns the cached module or builds and stores a new
 * one. onClear cancels the module's calls and drops it from the cache, so the next getApi builds
 * anew. The Gson registers NullStringToEmptyAdapterFactory and RedirectInfoAdapterFactory, which
 * lets the two shapes of a payment's redirect_info land in separate PaymentEntity fields.
 */
package com.weldaza.sdk.api;

import com.weldaza.sdk.entities.status.PaymentEntity;
import com.weldaza.sdk.entities.status.RedirectInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of ServerApi for one base URL, with the Gson the entities are read and
 * written with. getApi keeps one module per base URL.
 */
public class ApiModule {

    /**
     * Keyed by the exact URL string, so two spellings of one server get separate modules; reads
     * and writes run only under the class lock taken by getApi and onClear.
     */
    private static final Map<String, ApiModule> MODULES = new HashMap<>();

    private final String url;
    private final Gson gson;
    private final OkHttpClient client;
    private final ServerApi serverApi;

    public ApiModule(String url) {
        this.url = url;
        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                .registerTypeAdapterFactory(new RedirectInfoAdapterFactory())
                .create();
        // Every request carries the device and host data the server records with a payment.
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .headers(chain.request().headers().newBuilder()
                                .addUnsafeNonAscii("User-Agent", UserAgentDataComposer.composeUserAgentData())
                                .addUnsafeNonAscii("Accept-Language", UserAgentDataComposer.composeLanguageData())
                                .addUnsafeNonAscii("X-Screen-Resolution", UserAgentDataComposer.composeScreenResolutionData())
                                .addUnsafeNonAscii("X-Latitude", UserAgentDataComposer.composeLatData())
                                .addUnsafeNonAscii("X-Longitude", UserAgentDataComposer.composeLonData())
                                .addUnsafeNonAscii("X-Application", UserAgentDataComposer.composeAppData())
                                .build())
                        .build()))
                .build();
        // Retrofit rejects a base URL whose path does not end in '/', so such a URL throws here,
        // and getApi then caches nothing.
        serverApi = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ServerApi.class);
    }

    /**
     * The lookup and the insert run under the class lock, so threads asking at once for a new URL
     * all receive the same module.
     */
    public static synchronized ApiModule getApi(String url) {
        ApiModule module = MODULES.get(url);
        if (module == null) {
            module = new ApiModule(url);
            MODULES.put(url, module);
        }
        return module;
    }

    public ServerApi getServerApi() {
        return serverApi;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Cancels the requests still running on this module and forgets it, so the next getApi for its
     * URL builds a new one.
     */
    public void onClear() {
        client.dispatcher().cancelAll();
        synchronized (ApiModule.class) {
            // The two-argument remove deletes the entry only while it still maps to this module,
            // so clearing an old module leaves a newer one cached for the same URL.
            MODULES.remove(url, this);
        }
    }

    /**
     * The payment's "redirect_info" is either the URL itself or an object {url, method, body} whose
     * body is an object or an array; each form goes to its own field of PaymentEntity.
     */
    private static final class RedirectInfoAdapterFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null for every other type lets Gson move on to its next factory.
            if (type.getRawType() != PaymentEntity.class) return null;
            // getDelegateAdapter skips this factory, so the delegate does the plain field binding
            // without coming back here.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // The payment is read as a tree first, because redirect_info has to be
                    // inspected again after the delegate has bound the other fields.
                    JsonElement tree = elements.read(in);
                    T value = delegate.fromJsonTree(tree);
                    // A JSON null payment yields null and is returned untouched.
                    if (value != null && tree.isJsonObject()) {
                        JsonElement info = tree.getAsJsonObject().get("redirect_info");
                        PaymentEntity payment = (PaymentEntity) value;
                        // A string, number or boolean is kept as its string form.
                        if (info != null && info.isJsonPrimitive()) {
                            payment.setRedirectInfo(info.getAsString());
                        } else if (info != null && info.isJsonObject()) {
                            JsonObject object = info.getAsJsonObject();
                            // The object's fields are bound with this same Gson; body is then
                            // stored by its shape, and a missing body, or one that is neither an
                            // object nor an array, sets neither field.
                            RedirectInfo redirectInfo = gson.fromJson(object, RedirectInfo.class);
                            JsonElement body = object.get("body");
                            if (body != null && body.isJsonObject()) redirectInfo.setBodyObj(body.getAsJsonObject());
                            if (body != null && body.isJsonArray()) redirectInfo.setBodyArray(body.getAsJsonArray());
                            payment.setRedirectInfoObject(redirectInfo);
                        }
                    }
                    return value;
                }
            };
        }
    }
}
