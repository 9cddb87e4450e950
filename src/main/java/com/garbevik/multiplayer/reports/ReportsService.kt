/*
 * Sends question ratings, question reports and category opinions to a remote report service
 * through Retrofit GET endpoints declared in API. Each public method calls getService(), which is
 * inherited from GenericService. It passes along its own arguments plus the shared region endpoint
 * and returns the resulting Observable<String> unchanged. The endpoint is resolved from
 * RegionProvider on first use and cached for every call after that. The overrides at the end give
 * GenericService the API interface class and the name "report".
 */
package com.garbevik.multiplayer.reports

import app.util.lazy
import io.reactivex.Observable
import com.veldazo.mobile.game.mmquiz.android.continent.RegionProvider
import com.garbevik.multiplayer.GenericService
import com.garbevik.multiplayer.to.category.CategoryOpinion
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calls go through the API client supplied by GenericService; each wrapper returns the Observable<String>
 * the API method produces.
 */
class ReportsService : GenericService<ReportsService.API>() {

    interface API {

        @GET("mp/content/question/rate/{questionId}")
        fun rate(
            @Path("questionId") questionId: Long,
            @Query("positiveRating") positiveRating: Boolean,
            @Query("country") country: String?,
            @Query("language") language: String?,
            @Query("endpoint") endpoind: String
        ): Observable<String>

        @GET("mp/content/sendReport/{questionId}")
        fun sendReport(
            @Path("questionId") questionId: Long,
            @Query("type") type: String,
            @Query("user") user: String?,
            @Query("country") country: String?,
            @Query("language") language: String?,
            @Query("endpoint") endpoind: String
        ): Observable<String>

        /**
         * This is a second rate overload, told apart from the question one by its String opinion
         * and Float userRate parameters. Its path value goes into categoryId.
         */
        @GET("mp/content/category/opinion/{categoryId}")
        fun rate(
            @Path("categoryId") questionId: Long,
            @Query("opinion") opinion: String,
            @Query("userRate") userRate: Float,
            @Query("country") country: String?,
            @Query("language") language: String?,
            @Query("endpoint") endpoind: String
        ): Observable<String>
    }

    fun sendReport(questionId: Long, type: String, user: String?, country: String?, language: String?):
            Observable<String> {
        return getService().sendReport(questionId, type, user, country, language, endpoint)
    }

    /**
     * Sends a positive or negative question rating through API.rate, not through API.sendReport.
     * The overload differs from the one above by its Boolean parameter.
     */
    fun sendReport(questionId: Long, positiveRating: Boolean, country: String?, language: String?):
            Observable<String> {
        return getService().rate(questionId, positiveRating, country, language, endpoint)
    }

    fun sendOpinion(categoryId: Long, opinion: CategoryOpinion, userRate: Float, country: String?, language: String?):
            Observable<String> {
        // Sends opinion.name as the opinion query value and categoryId as the path segment, so
        // this matches the category rate overload.
        return getService().rate(categoryId, opinion.name, userRate, country, language, endpoint)
    }

    companion object {

        /**
         * Resolved once through app.util.lazy. Any exception from RegionProvider yields "not-set",
         * so the initializer cannot throw and the value is fixed after the first access.
         */
        val endpoint: String by lazy {
            try {
                RegionProvider.getRegion()
            } catch (e: Exception) {
                "not-set"
            }
        }

    }

    override fun getAPIClass(): Class<API> = API::class.java

    override fun getServiceName() = "report"

}
