/*
 * Wraps the multiplayer room endpoints for joining, answering and leaving rooms, listing rooms,
 * and reading questions, players and per-question results. Each public method calls getService(),
 * inherited from GenericService, and forwards its arguments. It returns the proxy's Observable as
 * is, with no mapping, retries or error handling here. A few wrappers adapt arguments on the way:
 * the room id is turned into text, the order of parameters is swapped, or non-null ids are widened
 * to the API's nullable ones. getAPIClass and getServiceName give GenericService the interface and
 * the name "room".
 */
package com.garbevik.multiplayer.room

import io.reactivex.Observable
import com.garbevik.multiplayer.GenericService
import com.garbevik.multiplayer.to.AnswerVariant
import com.garbevik.multiplayer.to.CurrentRoomsTO
import com.garbevik.multiplayer.to.DeviceDetails
import com.garbevik.multiplayer.to.QuestionTO
import com.garbevik.multiplayer.to.RoomTO
import com.garbevik.multiplayer.to.players.BestPendingPlayerTO
import com.garbevik.multiplayer.to.players.RoomPendingPlayersTO
import com.garbevik.multiplayer.to.result.QuestionResultNewTO
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class RoomService : GenericService<RoomService.API>() {

    interface API {
        @GET("mp/multiplayer/users/{user}/repos")
        fun listRepos(@Path("playerId") playerId: String): Observable<RoomTO>

        /**
         * The room id arrives as a String path value. A null playerFriendsFacebookIds is left out
         * of the query by Retrofit.
         */
        @GET("mp/multiplayer/room/join/{roomId}")
        fun join(
                @Path("roomId") roomId: String, @Query("playerId") playerId: String, @Query("lang") lang: String,
                @Query("country") country: String, @Query("playerFriendsFacebookIds") playerFriendsFacebookIds: String?
        ): Observable<RoomTO>

        /**
         * A null answerVariant would be dropped from the query by Retrofit, but the answer wrapper
         * always passes a non-null one.
         */
        @GET("mp/multiplayer/room/answer")
        fun answer(
                @Query("roomId") roomId: Long, @Query("playerId") playerId: String, @Query("questionId") questionId: Long, @Query("time") time: Long,
                @Query("answerVariant") answerVariant: AnswerVariant?
        ): Observable<String>

        /**
         * Takes playerId first and roomId second. The leave wrapper receives them in the opposite
         * order, so keep both in step when editing.
         */
        @GET("mp/multiplayer/room/leave")
        fun leave(@Query("playerId") playerId: String, @Query("roomId") roomId: Long): Observable<String>

        @GET("mp/multiplayer/currentRooms/pendingRooms")
        fun pendingRooms(): Observable<List<RoomTO>>

        @GET("mp/multiplayer/currentRooms/nextRooms")
        fun nextRooms(): Observable<List<RoomTO>>

        @GET("mp/multiplayer/currentRooms")
        fun currentRooms(): Observable<CurrentRoomsTO>

        @GET("mp/multiplayer/currentRooms/register")
        fun registerToCurrentRooms(@Query("playerId") playerId: String): Observable<String>

        @GET("mp/multiplayer/currentRooms/unregister")
        fun unregisterToCurrentRooms(@Query("playerId") playerId: String): Observable<String>

        @GET("mp/multiplayer/room/questions/{roomId}")
        fun getRoomQuestions(
                @Path("roomId") roomId: Long, @Query("lang") lang: String,
                @Query("country") country: String
        ): Observable<List<QuestionTO>>

        @GET("mp/multiplayer/bestPlayers/getBestPlayers/{roomId}")
        fun getBestPlayers(@Path("roomId") roomId: Long?): Observable<List<BestPendingPlayerTO>>

        @GET("mp/multiplayer/bestPlayers/getPendingPlayers/{roomId}")
        fun getPendingPlayers(@Path("roomId") roomId: Long?): Observable<RoomPendingPlayersTO>

        @GET("mp/multiplayer/room/questionResults/{roomId}/{questionId}")
        fun getQuestionResult(
                @Path("roomId") roomId: Long?,
                @Path("questionId") questionId: Long?
        ): Observable<QuestionResultNewTO>
    }

    override fun getAPIClass() = API::class.java

    override fun getServiceName() = "room"

    /**
     * Converts the Long room id to its decimal text for the {roomId} path segment; for example, 42
     * becomes "42".
     */
    fun join(
            roomId: Long, playerId: String, lang: String, country: String, facebookIds: String?,
            details: DeviceDetails?
    ): Observable<RoomTO> {
        return getService().join(roomId.toString(), playerId, lang, country, facebookIds)
    }

    /**
     * Because answerVariant is non-null here, the nullable API parameter always receives a value.
     */
    fun answer(roomId: Long, playerId: String, questionId: Long, time: Long, answerVariant: AnswerVariant): Observable<String> {
        return getService().answer(roomId, playerId, questionId, time, answerVariant)
    }

    /**
     * Reorders (roomId, playerId) into the API's (playerId, roomId) order.
     */
    fun leave(roomId: Long, playerId: String): Observable<String> {
        return getService().leave(playerId, roomId)
    }

    fun pendingRooms(): Observable<List<RoomTO>> {
        return getService().pendingRooms()
    }

    fun nextRooms(): Observable<List<RoomTO>> {
        return getService().nextRooms()
    }

    fun currentRooms(): Observable<CurrentRoomsTO> {
        return getService().currentRooms()
    }

    fun unregisterToCurrentRooms(playerId: String): Observable<String> {
        return getService().unregisterToCurrentRooms(playerId)
    }

    /**
     * lang and country become query parameters that select the question set for roomId.
     */
    fun getRoomQuestions(roomId: Long, lang: String, country: String): Observable<List<QuestionTO>> {
        return getService().getRoomQuestions(roomId, lang, country)
    }

    fun getBestPlayers(roomId: Long?): Observable<List<BestPendingPlayerTO>> {
        return getService().getBestPlayers(roomId)
    }

    /**
     * Takes a non-null roomId and widens it to the API's Long? path parameter.
     */
    fun getPendingPlayers(roomId: Long): Observable<RoomPendingPlayersTO> {
        return getService().getPendingPlayers(roomId)
    }

    /**
     * Both non-null ids widen to Long? path parameters, with roomId first in the path and then
     * questionId.
     */
    fun getQuestionResult(roomId: Long, questionId: Long): Observable<QuestionResultNewTO> {
        return getService().getQuestionResult(roomId, questionId)
    }
}
