/*
 * Player accounts, sign-up and passwords, key/value properties, statistics, avatar upload and
 * Facebook linking, all reached through HTTP calls declared on the nested API interface. Most
 * public methods forward their arguments unchanged to the matching method on getService() and
 * return its Observable as is. A few reshape input first: the property setters strip protected
 * keys from the caller's map and serialize what is left to JSON with the shared Moshi adapter, and
 * the list-taking methods join their elements into one comma-separated string. The two overrides
 * at the end give the superclass the API interface class and the service name "players".
 */
package com.garbevik.multiplayer.players;

import io.reactivex.Observable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.garbevik.multiplayer.GenericService;
import com.garbevik.multiplayer.to.StringResponse;
import com.garbevik.multiplayer.to.category.SuperCategory;
import com.garbevik.multiplayer.to.players.PlayerProperty;
import com.garbevik.multiplayer.to.players.PlayerStatistic;
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class PlayerService extends GenericService<PlayerService.API> {

	/**
	 * Moshi instance used only to build the raw Map adapter below; both setProperties overloads
	 * use that adapter to turn the filtered map into the JSON string sent as the properties query
	 * parameter.
	 */
	Moshi moshi = new Moshi.Builder().build();
	JsonAdapter<Map> mapAdapter = moshi.adapter(Map.class);

	public interface API {

		/**
		 * The email, country and playerId go in the query string, while the password and
		 * playerToken go in the form body.
		 */
		@POST("mp/players/signUp/email")
		@FormUrlEncoded
		Observable<SignUpResponseTO> signUpWithEmail(@Query("email") String email, @Field("password") String password, @Query("country") String country, @Query("playerId") String playerId, @Field("playerToken") String playerToken);

		@GET("mp/players/v2/getNewPlayerId")
		Observable<SignUpResponseTO> getNewPlayerId(@Query("country") String country);

		@GET("mp/players/resetPassword")
		Observable<StringResponse> resetPassword(@Query("email") String email);

		@GET("mp/players/player/setProperty/{playerId}")
		Observable<Boolean> setProperty(@Path("playerId") String playerId, @Query("propertyName") String property, @Query("value") String value, @Query("playerToken") String playerToken);

		/**
		 * Version-checked variant of setProperty that sends an extra ver query parameter to the v2
		 * path.
		 */
		@GET("mp/players/v2/player/setProperty/{playerId}")
		Observable<Boolean> setProperty(@Path("playerId") String playerId, @Query("propertyName") String property, @Query("value") String value, @Query("playerToken") String playerToken, @Query("ver") String ver);

		@GET("mp/players/player/getProperty/{playerId}")
		Observable<StringResponse> getProperty(@Path("playerId") String playerId, @Query("propertyName") String propertyName);

		/**
		 * Same path and parameters as getProperty, under a second method name.
		 */
		@GET("mp/players/player/getProperty/{playerId}")
		Observable<StringResponse> getPropertyAsObservable(@Path("playerId") String playerId, @Query("propertyName") String propertyName);

		@GET("mp/players/player/getProperties/{playerId}")
		Observable<Map<String, String>> getProperties(@Path("playerId") String playerId, @Query("propertyNames") String propertyNames);

		@GET("mp/players/statistics/get/{playerId}")
		Observable<Double> getStatistics(@Path("playerId") String playerId, @Query("playerStatistic") String playerStatistics);

		@GET("mp/players/player/startSession/{playerId}")
		Observable<String> startSession(@Path("playerId") String playerId);

		@POST("mp/players/avatar/uploadAvatar/{playerId}")
		@Multipart
		Observable<StringResponse> uploadAvatar(@Path("playerId") String playerId, @Part("waitForSizes") String waitForSizes, @Part("playerToken") String playerToken, @Part MultipartBody.Part file);

		@GET("mp/players/join/{playerId}")
		Observable<String> join(@Path("playerId") String playerId, @Query("playerFriendsFacebookIds") String facebookIds);

		/**
		 * Overload of getStatistics on the same path that adds a superCategory query parameter.
		 */
		@GET("mp/players/statistics/get/{playerId}")
		Observable<Double> getStatistics(@Path("playerId") String playerId, @Query("playerStatistic") String playerStatistics, @Query("superCategory") String superCategory);

		@GET("mp/players/statistics/getMany/{playerId}")
		Observable<Map<String, Double>> getManyStatistics(@Path("playerId") String playerId, @Query("prefixes") String prefixes);

		@GET("mp/players/statistics/getAll/{playerId}")
		Observable<Map<PlayerStatistic, Double>> getAllStatistics(@Path("playerId") String playerId);

		@GET("mp/players/facebookId2PlayerId")
		Observable<StringResponse> facebookId2PlayerId(@Query("facebookId") String facebookId);

		@GET("mp/players/facebookIds2PlayerIds")
		Observable<Map<String, String>> facebookIds2PlayerIds(@Query("facebookIds") String facebookIds);

		@GET("mp/players/signUp/facebook")
		Observable<SignUpResponseTO> signUpWithFacebook(@Query("facebookId") String facebookId, @Query("name") String name, @Query("country") String country, @Query("playerId") String playerId, @Query("playerToken") String playerToken);

		/**
		 * The v2 path takes the version as a long ver parameter; the overload below sends no
		 * version.
		 */
		@GET("mp/players/v2/player/setProperties/{playerId}")
		Observable<Boolean> setProperties(@Path("playerId") String playerId, @Query("properties") String properties, @Query("playerToken") String playerToken, @Query("ver") long ver);

		@GET("mp/players/player/setProperties/{playerId}")
		Observable<Boolean> setProperties(@Path("playerId") String playerId, @Query("properties") String properties, @Query("playerToken") String playerToken);

		/**
		 * Both password-change methods post to the same path. They differ only in the form field
		 * that proves the caller's right to change it: playerToken here, oldPassword below.
		 */
		@FormUrlEncoded
		@POST("mp/players/changePassword")
		Observable<StringResponse> changePasswordWithToken(@Query("playerId") String playerId, @Field("newPassword") String newPassword, @Field("newPasswordRepeated") String newPasswordRepeated, @Field("playerToken") String playerToken);

		@FormUrlEncoded
		@POST("mp/players/changePassword")
		Observable<StringResponse> changePasswordWithOldPassword(@Query("playerId") String playerId, @Field("newPassword") String newPassword, @Field("newPasswordRepeated") String newPasswordRepeated, @Field("oldPassword") String oldPassword);

		@GET("mp/players/changeName")
		Observable<StringResponse> changeName(@Query("playerId") String playerId, @Query("suggestedName") String suggestedName);

		@GET("mp/players/changeCountry/{playerId}")
		Observable<StringResponse> changeCountry(@Path("playerId") String playerId, @Query("country") String country);

		@GET("mp/players/player/getAllProperties/{playerId}")
		Observable<Map<String, String>> getAllProperties(@Path("playerId") String playerId);

		@GET("mp/players/addFacebookId")
		Observable<StringResponse> addFacebookId(@Query("playerId") String playerId, @Query("facebookId") String facebookId, @Query("playerToken") String playerToken, @Query("name") String name);

		/**
		 * The subUrl value is substituted into the {test} path segment, so the request path is mp/
		 * followed by that value.
		 */
		@GET("mp/{test}")
		Observable<String> test(@Path("test") String subUrl);
	}

	public Observable<String> test() {
		// The request goes to mp/test4.jsp.
		String subUrl = "test4.jsp";
		return getService().test(subUrl);
	}

	public Observable<SignUpResponseTO> signUpWithEmailAndPassword(final String email, final String password, String country, String playerId, String playerToken) {
		return getService().signUpWithEmail(email, password, country, playerId, playerToken);
	}

	public Observable<SignUpResponseTO> signUpWithFacebook(String facebookId, String name, String country, String playerId, String playerToken) {
		return getService().signUpWithFacebook(facebookId, name, country, playerId, playerToken);
	}

	/**
	 * Links the Facebook id, and the name, to the player.
	 */
	public Observable<StringResponse> addFacebookId(String playerId, String facebookId, String playerToken, String name) {
		return getService().addFacebookId(playerId, facebookId, playerToken, name);
	}

	public Observable<StringResponse> changeName(String playerId, String suggestedName) {
		return getService().changeName(playerId, suggestedName);
	}

	public Observable<SignUpResponseTO> getNewPlayerId(String country) {
		return getService().getNewPlayerId(country);
	}

	public Observable<StringResponse> changePasswordWithToken(String playerId, String newPassword, String newPasswordRepeated, String playerToken) {
		return getService().changePasswordWithToken(playerId, newPassword, newPasswordRepeated, playerToken);
	}

	public Observable<StringResponse> changePasswordWithOldPassword(String playerId, String newPassword, String newPasswordRepeated, String oldPassword) {
		return getService().changePasswordWithOldPassword(playerId, newPassword, newPasswordRepeated, oldPassword);
	}

	public Observable<StringResponse> resetPassword(String email) {
		return getService().resetPassword(email);
	}

	/**
	 * Only an exact, case-sensitive match with the NAME enum constant's name is rejected, so
	 * "name" in lowercase is forwarded. The exception is thrown synchronously, before any
	 * Observable exists. A null propertyName throws NullPointerException. Names are changed
	 * through changeName instead.
	 */
	public Observable<Boolean> setProperty(final String playerId, final String propertyName, final String value, String playerToken) {
		if (propertyName.equals(PlayerProperty.NAME.name())) {
			throw new RuntimeException("You cannot set name through this API");
		} else {

			return getService().setProperty(playerId, propertyName, value, playerToken);
		}
	}

	/**
	 * Mutates the caller's map: every key equal to NAME or "ver", ignoring case, is removed, so an
	 * unmodifiable map throws UnsupportedOperationException. The version travels only as the
	 * separate ver parameter. Example: {"NAME":"x","ver":"3","color":"red"} becomes
	 * {"color":"red"}, which is sent as JSON next to ver.
	 */
	public Observable<Boolean> setProperties(String playerId, Map<String, String> properties, long ver, String playerToken) {
		Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> property = iterator.next();
			if (PlayerProperty.NAME.name().equalsIgnoreCase(property.getKey()) || "ver".equalsIgnoreCase(property.getKey())) {
				// Iterator.remove is used because removing through the map during iteration would
				// throw ConcurrentModificationException.
				iterator.remove();
			}
		}
		return getService().setProperties(playerId, mapAdapter.toJson(properties), playerToken, ver);
	}

	/**
	 * Unversioned variant: only NAME keys (any case) are removed from the caller's map, so a "ver"
	 * key stays in the JSON sent to the non-v2 path.
	 */
	public Observable<Boolean> setProperties(String playerId, Map<String, String> properties, String playerToken) {
		Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> property = iterator.next();
			if (PlayerProperty.NAME.name().equalsIgnoreCase(property.getKey())) {
				iterator.remove();
			}
		}
		return getService().setProperties(playerId, mapAdapter.toJson(properties), playerToken);
	}

	public Observable<StringResponse> getProperty(String playerId, String property) {
		return getService().getProperty(playerId, property);
	}

	public Observable<Map<String, String>> getProperties(String playerId, String propertyNames) {
		return getService().getProperties(playerId, propertyNames);
	}

	public Observable<Map<String, String>> getAllProperties(String playerId) {
		return getService().getAllProperties(playerId);
	}

	public Observable<StringResponse> changeCountry(final String playerId, String country) {
		return getService().changeCountry(playerId, country);
	}

	public Observable<String> startSession(final String playerId) {
		return getService().startSession(playerId);
	}

	public Observable<StringResponse> uploadAvatarFile(String playerId, List<String> sizesToWaitFor, String playerToken, File file) {
		// The file becomes a form-data part named "file" with the filename "file" and the media
		// type multipart/form-data.
		final MultipartBody.Part requestBodyFile = MultipartBody.Part.createFormData("file", "file", RequestBody.create(MediaType.parse("multipart/form-data"), file));
		StringBuilder waitFor = new StringBuilder();
		// Joins the sizes with commas and no trailing separator: ["64","128"] gives "64,128" and
		// an empty list gives "". A null list throws NullPointerException.
		for (int i = 0; i < sizesToWaitFor.size(); i++) {
			waitFor.append(sizesToWaitFor.get(i));
			if (i + 1 < sizesToWaitFor.size()) {
				waitFor.append(",");
			}
		}
		return getService().uploadAvatar(playerId, waitFor.toString(), playerToken, requestBodyFile);
	}

	public Observable<String> join(String playerId, List<String> playerFriendsFacebookIds) {
		final StringBuilder facebookIds = new StringBuilder();
		// A null friend list is treated like an empty one, so the request carries an empty
		// facebookIds string.
		if (playerFriendsFacebookIds != null) {
			int size = playerFriendsFacebookIds.size();
			for (int i = 0; i < size; i++) {
				String friendFacebookId = playerFriendsFacebookIds.get(i);
				facebookIds.append(friendFacebookId);
				if (i + 1 < size) {
					facebookIds.append(",");
				}
			}
		}
		return getService().join(playerId, facebookIds.toString());
	}

	public Observable<Double> getStatistic(String playerId, final PlayerStatistic statistic) {
		// The enum constant's name() is what the server receives as playerStatistic.
		return getService().getStatistics(playerId, statistic.name());
	}

	public Observable<Map<String, Double>> getManyStatistic(String playerId, List<String> playerStatistics) {
		// Stays null for an empty list, and Retrofit leaves a null @Query value out of the URL
		// entirely.
		String stats = null;
		// A single element is sent as is, without going through the builder.
		if (playerStatistics.size() == 1) {
			stats = playerStatistics.get(0);
		} else if (playerStatistics.size() > 1) {
			StringBuilder sb = new StringBuilder();
			// With more than one element they are comma-joined: ["wins","losses","draws"] gives
			// "wins,losses,draws".
			for (int i = 0, size = playerStatistics.size(); i < size; i++) {
				sb.append(playerStatistics.get(i));
				if (i + 1 < size) {
					sb.append(",");
				}
			}
			stats = sb.toString();
		}
		return getService().getManyStatistics(playerId, stats);
	}

	public Observable<Double> getStatistic(String playerId, SuperCategory category) {
		// Calls the two-argument getStatistics, so the category's enum name is sent as the
		// playerStatistic value.
		return getService().getStatistics(playerId, category.name());
	}

	public Observable<Map<PlayerStatistic, Double>> getAllStatistics(String playerId) {
		return getService().getAllStatistics(playerId);
	}

	public Observable<StringResponse> facebookId2PlayerId(String facebookId) {
		return getService().facebookId2PlayerId(facebookId);
	}

	public Observable<Map<String, String>> facebookIds2PlayerIds(List<String> facebookIds) {
		String ids = "";
		// Every id gets a trailing comma, and the final comma is trimmed below: ["1","2"] gives
		// "1,2," and then "1,2".
		for (final String id : facebookIds) {
			ids += id + ",";
		}
		// Guards the trim so that an empty list sends "" rather than failing on substring.
		if (ids.endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return getService().facebookIds2PlayerIds(ids);
	}

	@Override
	protected Class<API> getAPIClass() {
		// The interface class whose annotations describe every endpoint of this service.
		return API.class;
	}

	@Override
	protected String getServiceName() {
		// Service name handed to the superclass, which identifies this as the players service.
		return "players";
	}
}
