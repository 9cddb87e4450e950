/*
 * Sends one communication-log entry per call through a Retrofit GET, passing every field as a
 * query parameter and returning the server's reply as a String Observable.
 */
package com.garbevik.multiplayer.log

import io.reactivex.Observable

import com.garbevik.multiplayer.GenericService

import retrofit2.http.GET
import retrofit2.http.Query

class LogService : GenericService<LogService.API>() {

    fun log(roomId: Int, playerId: String, communicationMessageStatus: String, extra: String): Observable<String>
            = service.log(roomId, playerId, communicationMessageStatus, extra)

    override fun getAPIClass(): Class<API>
            = API::class.java

    /**
     * The service name "log" is separate from the request URL, which lives under
     * mp/multiplayer/communicationLogger.
     */
    override fun getServiceName(): String = "log"

    interface API {
        /**
         * Always uses the join path; the status travels only in the communicationMessageStatus
         * query parameter.
         */
        @GET("mp/multiplayer/communicationLogger/join")
        fun log(@Query("roomId") roomId: Int, @Query("playerId") playerId: String, @Query("communicationMessageStatus") communicationMessageStatus: String, @Query("extra") extra: String): Observable<String>

    }
}
