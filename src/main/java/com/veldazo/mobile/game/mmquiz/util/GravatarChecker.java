/*
 * Gravatar helpers: building an avatar URL from the MD5 of an email, checking whether that address
 * has an image, and converting RGB to HSV. hasGravatar stores its answer in GamePrefs with the
 * time of the check; the request goes out asynchronously through a shared OkHttp client and the
 * calling thread waits on a latch for at most 250 ms. The method is synchronized on the class, so
 * concurrent callers check one at a time.
 */
package com.veldazo.mobile.game.mmquiz.util;

import com.badlogic.gdx.graphics.Color;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.logger.Logger2;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.shared.mobile.game.tools.utils.StringUtils;

public class GravatarChecker {
	private static Logger2 logger = new Logger2(GravatarChecker.class, Logger2.LogLevel.WARN);

	private static OkHttpClient httpClient = new OkHttpClient.Builder().build();

	/**
	 * Returns {hue, saturation, value}, each 0..1, from 0..255 channels. Example: (255, 0, 0)
	 * gives max 255, min 0, s 1, v 1, and since r is max, h = bc - gc = 1 - 1 = 0.
	 */
	public static float[] rgbToHsv(int r, int g, int b) {
		float h = 0, s, v;
		float[] ret = new float[3];

		int max = r > g ? r : g;
		max = max > b ? max : b;

		int min = r < g ? r : g;
		min = min < b ? min : b;
		v = (float) max / 255.0f;

		s = max != 0 ? (float) (max - min) / max : 0;
		// Grey or black input has no hue, so h stays 0.
		if (s == 0)
			h = 0;
		else {
			float rc = (float) (max - r) / (max - min);
			float gc = (float) (max - g) / (max - min);
			float bc = (float) (max - b) / (max - min);
			if (r == max)
				h = bc - gc;
			else if (g == max)
				h = 2 + rc - bc;
			else
				h = 4 + gc - rc;
			h = h / 6.0f;
			// Red-led colors with more blue than green give a negative h that wraps into 0..1:
			// (255, 0, 51) gives (0.8 - 1) / 6 ≈ -0.033, stored as ≈ 0.967.
			if (h < 0)
				h = 1 + h;
		}

		ret[0] = h;
		ret[1] = s;
		ret[2] = v;
		return ret;
	}

	public static Color slateColor(int red, int green, int blue) {
		return new Color(115 / 255f, 115 / 255f, 149 / 255f, 1);
	}

	/**
	 * Checks if the player has a gravatar image. Gravatar's API returns a 404 if there is no image for the address, so that is used to determine if the user
	 * has an image. The result is kept in the preferences and the request is made at most once a day.
	 * 
	 * @param email A valid email address.
	 * @return True if the user has a gravatar image, false otherwise.
	 */
	public synchronized static boolean hasGravatar(String email) {
		if (StringUtils.isBlank(email))
		{
			logger.debug("dont have gravatar - email is null");
			return false;
		}

		boolean hasImage = false;

		// Defaults to 0 when never stored, so the first call goes to the network.
		long lastGravatarCheckTime = GamePrefs.instance.getLong(GamePrefs.PrefKey.LAST_GRAVATR_IMAGE_CHECK_TIME.name(), 0L);

		// 1000 * 60 * 60 * 24 is 86,400,000 ms.
		if ((System.currentTimeMillis() - lastGravatarCheckTime) < 1000L * 60 * 60 * 24) {
			logger.debug("last gravatar check in less than 24h");
			
			// Only picks the cached branch; the stored flag replaces it below.
			hasImage = true;
		} else {
			logger.debug("last gravatar check in more than 24h");
		}

		if (hasImage) {
			hasImage = GamePrefs.instance.getBoolean(GamePrefs.PrefKey.HAS_GRAVATAR_IMAGE, false);
		} else {
			String url = gravatarUrl(email, 1);
			// Lets this thread wait for OkHttp's callback; failure and response both count it
			// down.
			final CountDownLatch latch = new CountDownLatch(1);
			Request request = new Request.Builder().url(url).build();

			// A one-element array so the callback can write a result this method reads.
			final boolean[] isSuccessful = {false};

			httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public final void onFailure(Call call, IOException e) {
					latch.countDown();
				}

				@Override
				public final void onResponse(Call call, Response response) throws IOException {
					// true only for a 2xx status.
					isSuccessful[0] = response.isSuccessful();
					latch.countDown();
					response.body().close();
				}
			});

			try {
				// If no callback arrives within 250 ms, isSuccessful is still false, so the method
				// reports no image and stores that.
				latch.await(250, TimeUnit.MILLISECONDS);
			} catch (InterruptedException ignored) {
			}

			hasImage = isSuccessful[0];

			GamePrefs.instance.putBoolean(GamePrefs.PrefKey.HAS_GRAVATAR_IMAGE, hasImage);
			GamePrefs.put(GamePrefs.PrefKey.LAST_GRAVATR_IMAGE_CHECK_TIME.name(), String.valueOf(System.currentTimeMillis()));

			logger.debug("has gravatar? " + hasImage);
		}

		return hasImage;
	}

	/**
	 * The address is trimmed and lower-cased before hashing, so case and surrounding spaces do not
	 * change the URL. %032x pads the hash to 32 hex digits, keeping leading zeros BigInteger
	 * drops; s sets the image size in pixels and d=404 asks for a 404 instead of a default image.
	 */
	public static String gravatarUrl(String email, int size) {
		MessageDigest emailDigest = null;
		try {
			emailDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		byte[] emailDigestBytes = emailDigest.digest(email.trim().toLowerCase().getBytes());
		String emailHash = String.format("%032x", new BigInteger(1, emailDigestBytes));

		return AVATAR_URL + emailHash + "?s=" + size + "&d=404";
	}

	private static final String AVATAR_URL = "http://www.gravatar.com/avatar/";
}
