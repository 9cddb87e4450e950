/*
 * Wraps a Retrofit interface for reporting and reading live metrics, returning RxJava Observables.
 * Each wrapper method passes its arguments to the matching method on the inherited API proxy.
 */
package com.garbevik.multiplayer.livestats

import io.reactivex.Observable

import com.garbevik.multiplayer.GenericService
import com.garbevik.multiplayer.to.livestats.MetricStatisticsTO

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class LiveStatsService : GenericService<LiveStatsService.API>() {

    fun putMetricData(name: String, value: Double?): Observable<String>
            = service.putMetricData(name, value)
    fun getStatistics(@Path(value = "metricName") metricName: String, @Path(value = "periodInMillis") periodInMillis: Long?): Observable<MetricStatisticsTO>
            = service.getStatistics(metricName, periodInMillis)

    fun getLiveObjects(liveObjectType: String): Observable<Double>
            = service.getLiveObjects(liveObjectType)

    override fun getAPIClass(): Class<API>
            = API::class.java

    override fun getServiceName(): String = "livestats"

    interface API {
        @GET("mp/livestats/putMetricData")
        fun putMetricData(@Query("name") name: String, @Query("value") value: Double?): Observable<String>

        /**
         * periodInMillis is nullable but fills a path segment. Retrofit throws
         * IllegalArgumentException for a null path value instead of sending the request.
         */
        @GET("mp/livestats/getStatistics/{metricName}/{periodInMillis}")
        fun getStatistics(@Path("metricName") metricName: String, @Path("periodInMillis") periodInMillis: Long?): Observable<MetricStatisticsTO>

        @GET("mp/livestats/getLiveObjects/{liveObjectType}")
        fun getLiveObjects(@Path("liveObjectType") liveObjectType: String): Observable<Double>
    }
}
