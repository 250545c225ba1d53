/*
 * Builds the Retrofit Api client. Each read of instance creates a fresh OkHttpClient and Retrofit
 * and reads BASE_URL from preferences at that moment. A changed api_base_url setting therefore
 * applies to the next read, while Api objects obtained earlier keep their old base. Responses pass
 * through a network interceptor that rewrites their caching headers before conversion.
 */
package com.evsaro.vpnn.remote

import com.evsaro.vpnn.Application
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class NetworkCaller {
    companion object {
        val instance: Api
            get() {
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                // Level NONE means the logging interceptor passes traffic through without writing
                // anything.
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
                val httpClient = OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .addNetworkInterceptor(object : Interceptor {

                        // Let responses be cached for two minutes, whatever the server says
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val response = chain.proceed(chain.request())

                            val cacheControl = CacheControl.Builder()
                                .maxAge(2, TimeUnit.MINUTES)
                                .build()

                            return response.newBuilder()
                                .header("Cache-Control", cacheControl.toString())
                                .removeHeader("Pragma")
                                .build()
                        }
                    })
                    .build()
                val retrofit: Retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(httpClient)
                    .build()
                // Retrofit generates a proxy that implements every Api method from its
                // annotations.
                return retrofit.create(Api::class.java)
            }

        const val BASE_URL_KEY = "api_base_url"

        /**
         * Retrofit needs the base to end in "/", and the paths in Api resolve beneath it. The
         * BASE_URL_KEY setting points it at another server.
         */
        @JvmStatic
        val BASE_URL: String
            get() = Application.prefs.getString(BASE_URL_KEY, null) ?: "https://vpn-api.example/api/v1/"
    }
}
