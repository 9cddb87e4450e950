/*
 * Forwards leaderboard calls to a Retrofit HTTP interface and hands back RxJava Observables of the
 * server's replies. Each public method passes its arguments to the matching method on the
 * inherited service proxy of type API, which builds a GET request. The monthly score overload
 * first packs year and month into one yearAndMonth string. The reading methods instead expect that
 * string ready-made. getAPIClass and getServiceName give GenericService the interface to use and
 * the name for this service.
 */
package com.garbevik.multiplayer.leaderboards

import io.reactivex.Observable

import com.garbevik.multiplayer.GenericService
import com.garbevik.multiplayer.to.leaderboards.CompleteLeaderboardPlayerTO
import com.garbevik.multiplayer.to.leaderboards.LeaderboardPlayerTO

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class LeaderboardsService : GenericService<LeaderboardsService.API>() {

    /**
     * Used to increment score for a given user.
     */
    fun incrementScore(LeaderboardsName: String, category: String, playerId:String, playerCountry: String, score: Double?): Observable<String>
            = service.incrementScore(LeaderboardsName, category, playerId, playerCountry, score)

    /**
     * Used to increment score for a given user in the leaderboard of the given year and month.
     */
    fun incrementScore(LeaderboardsName: String, category: String, playerId:String, playerCountry: String, score: Double?, year: Int, month: Int): Observable<String> {
        // Joins year and month with a colon and no zero padding, so year 7 and month 3 give "7:3".
        val yearAndMonth = year.toString() + ":" + month
        // Calls the API overload that adds yearAndMonth as a query parameter; the other
        // incrementScore sends no yearAndMonth at all.
        return service.incrementScore(LeaderboardsName, category, playerId, playerCountry, score, yearAndMonth)
    }

    /**
     * yearAndMonth is taken as a finished string here, unlike the monthly incrementScore, so the
     * caller must format it the way the server expects.
     */
    fun getPlayerRank(leaderboardsName: String, category: String, yearAndMonth: String, country: String, playerId: String): Observable<Long>
            = service.getPlayerRank(leaderboardsName, category, yearAndMonth, country, playerId)

    /**
     * page and count go to the server unchanged as query parameters; no bounds are checked here.
     */
    fun getScores(leaderboardsName: String, category: String, yearAndMonth: String, country: String, page: Int, count: Int): Observable<List<LeaderboardPlayerTO>>
            = service.getScores(leaderboardsName, category, yearAndMonth, country, page, count)

    /**
     * Get leaderboard players ranked between start and end
     */
    fun getScoresRange(leaderboardsName: String, category: String, yearAndMonth: String, country: String, start: Long, end: Long): Observable<List<LeaderboardPlayerTO>>
            = service.getScoresRange(leaderboardsName, category, yearAndMonth, country, start, end)

    fun getCompletePlayerScore(LeaderboardsName: String, category: String, yearAndMonth: String, country: String, topPlayersCount: Int?, playersNextToCount: Int?, playerId: String): Observable<CompleteLeaderboardPlayerTO>
            = service.getCompletePlayerScore(LeaderboardsName, category, yearAndMonth, country, topPlayersCount, playersNextToCount, playerId)

    /**
     * The interface class handed to GenericService.
     */
    override fun getAPIClass(): Class<API>
            = API::class.java

    override fun getServiceName(): String = "leaderboards"

    /**
     * Every endpoint here is an HTTP GET, including the score-changing ones, so all data travels
     * in the path or the query string.
     */
    interface API {

        @GET("mp/leaderboards/incrementScore/{LeaderboardsName}")
        fun incrementScore(@Path("LeaderboardsName") leaderboardsName: String, @Query("category") category: String, @Query("playerId") playerId:String, @Query("playerCountry") playerCountry: String, @Query("score") score: Double?): Observable<String>

        @GET("mp/leaderboards/incrementScore/{LeaderboardsName}")
        fun incrementScore(@Path("LeaderboardsName") leaderboardsName: String, @Query("category") category: String, @Query("playerId") playerId:String, @Query("playerCountry") playerCountry: String, @Query("score") score: Double?, @Query("yearAndMonth") yearAndMonth: String): Observable<String>

        @GET("mp/leaderboards/getPlayerRank/{LeaderboardsName}")
        fun getPlayerRank(@Path("LeaderboardsName") leaderboardsName: String, @Query("category") category: String, @Query("yearAndMonth") yearAndMonth: String, @Query("country") country: String, @Query("playerId") playerId: String): Observable<Long>

        @GET("mp/leaderboards/getScores/{LeaderboardsName}")
        fun getScores(@Path("LeaderboardsName") leaderboardsName: String, @Query("category") category: String, @Query("yearAndMonth") yearAndMonth: String, @Query("country") country: String, @Query("page") page: Int, @Query("count") count: Int): Observable<List<LeaderboardPlayerTO>>

        /**
         * start and end are ranks, not page numbers. The server decides whether end is inclusive.
         */
        @GET("mp/leaderboards/getScoresRange/{LeaderboardsName}")
        fun getScoresRange(@Path("LeaderboardsName") leaderboardsName: String, @Query("category") category: String, @Query("yearAndMonth") yearAndMonth: String, @Query("country") country: String, @Query("start") start: Long, @Query("end") end: Long): Observable<List<LeaderboardPlayerTO>>

        @GET("mp/leaderboards/getCompletePlayerScore/{leaderboardsName}")
        fun getCompletePlayerScore(@Path("leaderboardsName") leaderboardsName: String, @Query("category") category: String, @Query("yearAndMonth") yearAndMonth: String, @Query("country") country: String, @Query("topPlayersCount") topPlayersCount: Int?, @Query("playersNextToCount") playersNextToCount: Int?, @Query("playerId")  playerId: String): Observable<CompleteLeaderboardPlayerTO>
    }
}
