/*
 * Looks up the device's country from two IP geolocation services over HTTP. getCountryCode builds
 * one Callable per service through createLookupTask and runs them in parallel on a two-thread
 * pool. It returns the first code either service yields, or null when both fail or five seconds
 * pass. Each Callable parses its service's JSON into a CountryCodeResponse type whose annotated
 * field matches that service's key.
 */
package com.veldazo.mobile.game.mmquiz.android.geo

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class NetworkCountryProvider : CountryCodeProvider {
    /**
     * Three-second connect and read timeouts bound each request, so a single call can finish
     * within the five-second overall wait.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
        .build()

    private val moshi = Moshi.Builder().build()

    // Queries both services in parallel and returns the first successful answer.
    override fun getCountryCode(): String? {
        // A new pool is made for each lookup and shut down in finally, so its threads end once the
        // lookup is over.
        val threadPool = Executors.newFixedThreadPool(2)
        val callables = listOf(
            createLookupTask("http://ip-api.com/json", IpApiResponse::class.java),
            createLookupTask("http://freegeoip.net/json/", FreeGeoIpResponse::class.java)
        )

        var result: String? = null
        try {
            // invokeAny returns the first task that finishes without throwing and cancels the
            // other. A task with no country code throws, so it cannot win.
            result = threadPool.invokeAny(callables, 5, TimeUnit.SECONDS)
        } catch (e: Exception) {
            // A timeout, an interruption or both tasks failing ends up here and leaves result
            // null.
            e.printStackTrace()
        } finally {
            threadPool.shutdown()
        }

        return result
    }

    private fun <T : CountryCodeResponse> createLookupTask(url: String, clazz: Class<T>): Callable<String?> {
        class PingCallable : Callable<String?> {
            override fun call(): String? {
                val request = Request.Builder().url(url).build()
                val response = client.newCall(request).execute()
                var countryCode: String? = null
                // A non-2xx response leaves the code null, and a null code throws below.
                if (response.isSuccessful) {
                    countryCode = response.body()?.string()
                    val jsonAdapter = moshi.adapter(clazz)
                    // The clazz argument picks the key that is read, countryCode or country_code,
                    // and a parse failure throws, so this task loses like one with no code.
                    countryCode = jsonAdapter.fromJson(countryCode).getCountryCode()
                }
                // Closes the body on the non-2xx path too, where it was never read.
                response.body()?.close()
                return countryCode ?: throw IOException("no country code from $url")
            }
        }

        return PingCallable()
    }

    interface CountryCodeResponse {
        fun getCountryCode(): String?
    }

    data class IpApiResponse(@field:com.squareup.moshi.Json(name = "countryCode") private val myCountryCode: String?) :
        CountryCodeResponse {
        override fun getCountryCode() = myCountryCode
    }

    data class FreeGeoIpResponse(@field:com.squareup.moshi.Json(name = "country_code") private val myCountryCode: String?) :
        CountryCodeResponse {
        override fun getCountryCode() = myCountryCode
    }
}
