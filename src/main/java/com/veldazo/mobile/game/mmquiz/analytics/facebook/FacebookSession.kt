/*
 * Keeps the player's server identity and the Facebook sign-in in GamePrefs. The friends list is
 * kept both there, as Moshi JSON, and in memory. getPlayerId is the one path that creates a
 * player: it reads the stored id, and when that is blank it runs one shared request that stores
 * the token and the id before handing the id on. The friends map loads from the JSON on the first
 * friends() call, saveFriends replaces it and clear drops it. Those three methods synchronize on
 * the object.
 */
package com.veldazo.mobile.game.mmquiz.analytics.facebook

import com.garbevik.facebook.model.StringPair
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.LoginEvent
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The player's session: the player id and token the server gave (a new player gets them from
 * v2/getNewPlayerId), and the Facebook user and friends signed in through the platform. The other
 * names callers give it (session FacebookSession, FacebookService, PlayerService, FacebookCache,
 * FacebookUtils) are this object.
 */
object FacebookSession {
    private const val FRIENDS = "facebook_friends"
    private val friendsAdapter by lazy {
        Moshi.Builder().build().adapter<List<StringPair>>(Types.newParameterizedType(List::class.java, StringPair::class.java))
    }
    /**
     * Null until first loaded. It is keyed by StringPair.first and keeps insertion order, so a
     * repeated id replaces the earlier entry in place.
     */
    private var friends: MutableMap<String, StringPair>? = null
    /**
     * The request that concurrent getPlayerId callers share. It is null while no request is
     * running.
     */
    private var newPlayerId: Observable<String>? = null

    fun getInstance() = this

    /** The stored player id, "" before the server gave one. */
    @JvmStatic fun playerId(): String = GamePrefs.getString(AccountKeys.playerIdKey()) ?: ""
    @JvmStatic fun getPlayerId() = playerId()
    @JvmStatic fun currentPlayerId() = playerId()
    val userId get() = playerId()

    /**
     * Hands the player id to onOk, asking the server for a new player first when none is stored.
     * Callers waiting at the same time share one request.
     */
    @JvmStatic
    fun getPlayerId(onOk: (String) -> Unit, onError: (Throwable) -> Unit) {
        val id = playerId()
        // A stored id is handed over at once, on the caller's thread, with no request.
        if (id.isNotBlank()) return onOk(id)
        // Under the lock, checking for a running request and creating one are a single step. Two
        // callers arriving together subscribe to one Observable and ask the server once.
        val request = synchronized(this) {
            newPlayerId ?: Observable.fromCallable { ClientInfo.countryCode() }
                    .flatMap { country -> GenericServiceFactory.getInstance(PlayerService::class.java).getNewPlayerId(country) }
                    .map { player ->
                        GamePrefs.putString(AccountKeys.playerTokenKey(), player.token)
                        // The token is written before the id, so by the time playerId() is
                        // non-blank the token has been written.
                        GamePrefs.putString(AccountKeys.playerIdKey(), player.playerId)
                        player.playerId
                    }
                    // once answered, the id is in the preferences; a later call without one asks again
                    .doOnTerminate { synchronized(this) { newPlayerId = null } }
                    .subscribeOn(Schedulers.io())
                    .cache().also { newPlayerId = it }
        }
        // cache() hands the same id or error to every caller that subscribed. The callbacks are
        // not moved onto the game's thread.
        request.subscribe(onOk, onError)
    }

    /** Calls listener with the player id once there is one. */
    @JvmStatic fun listen(listener: (String) -> Unit) = getPlayerId(listener, Throwable::printStackTrace)

    @JvmStatic fun isLoggedIn() = GamePrefs.getBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false)

    /** The signed-in user: the Facebook profile, else the player's own name. */
    @JvmStatic
    fun currentUser() = StringPair().apply {
        // Here first is always the server's player id, unlike setUser, where first is the Facebook
        // id.
        first = playerId()
        if (isLoggedIn()) {
            name = GamePrefs.getString(GamePrefs.PrefKey.FACEBOOK_PROFILE_NAME, "")
            picture = GamePrefs.getString(GamePrefs.PrefKey.FACEBOOK_PROFILE_PICTURE, "")
        } else {
            name = GamePrefs.getString(AccountKeys.username())
        }
    }

    /** Keeps the Facebook user the platform signed in (first = Facebook id, label = picture). */
    @JvmStatic
    fun setUser(user: StringPair) {
        GamePrefs.setString(GamePrefs.PrefKey.FACEBOOK_PROFILE_ID, user.first ?: "")
        GamePrefs.setString(GamePrefs.PrefKey.FACEBOOK_PROFILE_NAME, user.name ?: "")
        // label wins over picture, so a user from the platform's sign-in, which puts the picture
        // URL in label, keeps that URL.
        GamePrefs.setString(GamePrefs.PrefKey.FACEBOOK_PROFILE_PICTURE, user.label ?: user.picture ?: "")
        GamePrefs.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, true)
    }

    /** Keeps the user a Facebook sign-up answered for: the player is signed in from now on (MainScreen reads it and hears LoginEvent). */
    @JvmStatic fun saveUser(user: StringPair) {
        setUser(user)
        // setUser alone only links Facebook. This also marks the account signed in, and the event
        // is posted after both writes so listeners see them.
        GamePrefs.putBoolean(AccountKeys.signedInKey(), true)
        EventBus.post(LoginEvent())
    }

    /** The Facebook friends, by Facebook id. */
    @JvmStatic
    @Synchronized
    fun friends(): Map<String, StringPair> = friends ?: LinkedHashMap<String, StringPair>().also { loaded ->
        GamePrefs.getString(FRIENDS)?.let { json -> friendsAdapter.fromJson(json)?.forEach { loaded[it.first] = it } }
        // The map is kept even when nothing was stored, so later calls never parse again until
        // saveFriends or clear.
        friends = loaded
    }

    @JvmStatic
    @Synchronized
    fun saveFriends(list: List<StringPair>) {
        // The memory map and the stored JSON are replaced together under the lock. For a repeated
        // id the map keeps the last entry, while the JSON keeps all of them; a reload again keeps
        // the last.
        friends = list.associateByTo(LinkedHashMap()) { it.first }
        GamePrefs.putString(FRIENDS, friendsAdapter.toJson(list))
    }

    /** Loads the stored Facebook session. */
    @JvmStatic fun init() { friends() }

    /** Runs a Facebook action: only in a signed-in Facebook session, then onSuccess. */
    @JvmStatic
    fun execute(action: () -> Unit, onSuccess: () -> Unit) {
        // When not signed in, neither the action nor onSuccess runs, and the caller is told
        // nothing.
        if (isLoggedIn()) {
            action()
            onSuccess()
        }
    }

    /** Signs the Facebook user out; the player stays. */
    @JvmStatic
    @Synchronized
    fun clear() {
        // Name, picture and the signed-in flag are left as they are. The friends JSON becomes an
        // empty list, so the next friends() loads none.
        GamePrefs.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false)
        GamePrefs.setString(GamePrefs.PrefKey.FACEBOOK_PROFILE_ID, "")
        GamePrefs.putString(FRIENDS, "[]")
        friends = null
    }
}
