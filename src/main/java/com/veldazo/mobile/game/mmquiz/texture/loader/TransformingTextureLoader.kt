/*
 * Gets an image's bytes from the cache directory or over HTTP with OkHttp, then decodes them into
 * a Pixmap and applies the optional transform on the calling thread. It then creates the texture
 * on the GL thread while the caller waits. loadAsync runs the same load on an IO thread and
 * delivers the result on the GL thread through loadInBackground, which TextureCache also uses. A
 * failure is logged and becomes null, or an error on the async path.
 */
package com.veldazo.mobile.game.mmquiz.texture.loader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.veldazo.mobile.game.mmquiz.callOnMainThreadAndWait
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Loads images from http(s) URLs into textures. With a cache directory set, the downloaded files are kept there
 * (under local storage, named by the URL's SHA-1) and read from there next time. A transform (such as a CircleCrop)
 * reworks each image before it becomes a texture, on the GL thread. The same class is the loader's configuration
 * (TextureLoaderConfig, AvatarLoaderOptions: transformation, config) and the loader made from one.
 */
open class TransformingTextureLoader(var transform: ((Pixmap) -> Pixmap)? = null) : TextureLoader, Downloader {
    private var cacheDirectory: String? = null

    /** A loader with the transform and cache directory of the given one. */
    constructor(config: TransformingTextureLoader) : this(config.transform) {
        cacheDirectory = config.cacheDirectory
    }

    /**
     * All three are aliases of transform: setting any one of them replaces the transform that load
     * applies.
     */
    var transformation by this::transform
    var circleCrop by this::transform
    var config by this::transform

    fun setCacheDirectory(directory: String) {
        cacheDirectory = directory
    }

    /**
     * Same as setCacheDirectory; the directory is used exactly as given.
     */
    fun withCacheSuffix(directory: String) = setCacheDirectory(directory)

    /**
     * The file name is the hex form of the URL's SHA-1 read as a positive number. Leading zero
     * digits drop out, so names can be shorter than 40 characters, but one URL always maps to one
     * name.
     */
    private fun cacheFile(url: String): FileHandle? = cacheDirectory?.let { directory ->
        val hash = BigInteger(1, MessageDigest.getInstance("SHA-1").digest(url.toByteArray())).toString(16)
        Gdx.files.local("$directory/$hash")
    }

    override fun delete(url: String) {
        cacheFile(url)?.delete()
    }

    /** The image's bytes, from the cache directory if they are there, else downloaded (and kept there). */
    private fun fetch(url: String): ByteArray {
        val file = cacheFile(url)
        // A file kept earlier is used without any request, even if the image on the server has
        // changed; delete removes it.
        if (file != null && file.exists()) return file.readBytes()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
            val bytes = response.body()!!.bytes()
            // Written only after a successful response, replacing any earlier file; without a
            // cache directory nothing is written.
            file?.writeBytes(bytes, false)
            return bytes
        }
    }

    /** Blocks until the texture is made; null when the image can't be had or read. */
    override fun load(url: String): Texture? = try {
        val bytes = fetch(url)
        // Decoding and the transform run on the caller's thread; only creating the texture needs
        // the GL thread.
        val pixmap = Pixmap(bytes, 0, bytes.size).let { transform?.invoke(it) ?: it }
        callOnMainThreadAndWait {
            Texture(pixmap, Pixmap.Format.RGBA8888, false).apply { setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear) }
        }.also { pixmap.dispose() }
    } catch (e: Exception) {
        // Network errors, non-success HTTP answers and bytes that cannot be decoded all end here
        // as null.
        logger.warn("no texture from $url: $e")
        null
    }

    override fun loadAsync(textureUrl: String) = loadInBackground { load(textureUrl) }

    companion object {
        private val logger = Logger2(TransformingTextureLoader::class.java, Logger2.LogLevel.WARN)
        private val client = OkHttpClient()
        /**
         * A scheduler whose tasks are posted to the libGDX render thread, so observeOn hands
         * results to code that may touch GL and scene2d.
         */
        private val glThread = Schedulers.from { Gdx.app.postRunnable(it) }

        /** Loads on an IO thread and hands the texture over on the GL thread; a failed load is an error. */
        internal fun loadInBackground(load: () -> Texture?): Single<Texture> = Single.fromCallable { load() ?: throw IOException("no texture") }
                .subscribeOn(Schedulers.io()).observeOn(glThread)
    }
}

/** A loader made from the configuration. */
fun TextureLoader(config: TransformingTextureLoader) = TransformingTextureLoader(config)
