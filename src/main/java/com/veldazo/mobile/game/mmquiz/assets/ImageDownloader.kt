/*
 * Downloads circle-cropped question images one at a time, in the order their ids were first
 * collected, and hands them to waiting listeners. startDownloading starts a thread that fetches
 * the current id through TextureCache. A TextureListener then records the result, fires the
 * callbacks queued by getTexture, moves downloadIndex and calls startDownloading again, so each
 * finished download starts the next. downloading, downloadIndex and failureCount carry this
 * chain's state between calls. After each image that is loaded or skipped, the width steps back up
 * toward the preferred width.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.graphics.Texture
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.ErrorRecord
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureCache
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureLoader
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader
import com.veldazo.mobile.game.mmquiz.util.CircleCrop
import com.veldazo.mobile.game.mmquiz.util.ImageUrls
import com.garbevik.multiplayer.to.QuestionTO
import java.util.Collections

class ImageDownloader(questions: List<QuestionTO>, width: Int) {
    private var downloading = false
    private var downloadIndex = 0

    // failed attempts for the current image
    private var failureCount = 0

    /**
     * Ids in first-seen order, indexed by downloadIndex. An id repeated within a single list
     * passed to collectQuestionIds is added once for each repeat.
     */
    private val questionIds = mutableListOf<Long>()
    private val loadedIds = Collections.synchronizedSet(HashSet<Long>())
    /**
     * Holds one list per collected id. getTexture on an id that was never collected finds no list,
     * and its listener is dropped.
     */
    private val pendingCallbacks = Collections.synchronizedMap(HashMap<Long, MutableList<(Texture?) -> Unit>>())
    private val logger = Logger2(ImageDownloader::class.java, Logger2.LogLevel.WARN)
    private val preferredImageWidth = ImageUrls.roundToQuestionSize(width)
    private var currentImageWidth = ImageUrls.roundToQuestionSize(width)

    val textureLoader: TransformingTextureLoader = TransformingTextureLoader(null).apply {
        transform = CircleCrop()
    }

    private val textureCache: TextureCache = TextureCache(textureLoader)

    init {
        collectQuestionIds(questions)
    }

    fun loadQuestions(questions: List<QuestionTO>) = collectQuestionIds(questions)

    private fun collectQuestionIds(list: List<QuestionTO>) {
        val newQuestions = list
                .filterNot { it.id in questionIds }
                .map { it.id }
        questionIds.addAll(newQuestions)

        newQuestions.forEach {
            pendingCallbacks[it] = mutableListOf()
        }
    }

    @Synchronized
    fun startDownloading() {
        // Once downloadIndex reaches the end, the chain stops. Ids added later by loadQuestions
        // wait for another startDownloading call.
        if (!downloading && downloadIndex < questionIds.size) {
            downloading = true
            val id = questionIds[downloadIndex]
            logger.debug("startDownloading $id $downloadIndex $currentImageWidth")

            val listener = TextureListener(id)
            val location = buildLocation(id)

            val download = {
                val texture = textureCache.get(location, id.toString())
                listener.onLoaded(texture)
            }
            Thread(download).start()
        }
    }

    private fun buildLocation(id: Long?) = ImageUrls.questionUrl(id!!, currentImageWidth)

    /**
     * A loaded id is answered at once from the cache. Otherwise the listener waits until that id
     * downloads, or gets null when its third try fails.
     */
    @Synchronized
    fun getTexture(id: Long, listener: (Texture?) -> Unit) {
        logger.info("getTexture $id")
        if (loadedIds.contains(id)) {
            logger.info("contains $id")
            val texture = textureCache.get(buildLocation(id), id.toString())
            // A null from the cache is reported as an ErrorRecord, and the listener still receives
            // null.
            if (texture == null) {
                EventBus.post(ErrorRecord("GameImageDownloader", "texture is null $id"))
            }
            listener(texture)
        } else {
            addPendingCallback(id, listener)
            logger.info("!contains $id")
        }
    }

    @Synchronized
    private fun addPendingCallback(id: Long, listener: (Texture?) -> Unit) = pendingCallbacks[id]?.add(listener)

    fun skipToEnd() {
        // A download already running still finishes and fires its callbacks, but the guard in
        // startDownloading starts no further one.
        downloadIndex = questionIds.size
    }

    /** Starts preloading the images, as WaitingScreen names it. */
    fun load() = startDownloading()

    fun cancel() = skipToEnd()

    /** Stops downloading and disposes the textures loaded so far. */
    fun dispose() {
        skipToEnd()
        textureCache.clear(0)
    }

    private fun increaseImageSize() {
        logger.info("increaseDownloadImageSizeIfSmallerThanPreffered")
        // Steps up once per finished image, and not at all once the preferred width is reached.
        if (currentImageWidth < preferredImageWidth) {
            currentImageWidth = ImageUrls.nextQuestionSize(currentImageWidth)
            logger.info("currentImageWidth increased to $currentImageWidth")
        }
    }

    private fun decreaseImageSize() {
        currentImageWidth = ImageUrls.roundToQuestionSize(currentImageWidth)
        logger.info("currentImageWidth decreased to $currentImageWidth")
    }

    private inner class TextureListener(private val id: Long) : TextureLoader.LoadCallback {
        private val startTime = System.currentTimeMillis()

        /**
         * This locks the listener, not the downloader, so the nested block below is what keeps
         * loadedIds and pendingCallbacks in step with getTexture. Callbacks run on the download
         * thread while that lock is held.
         */
        @Synchronized
        override fun onLoaded(texture: Texture?) {
            val elapsed = System.currentTimeMillis() - startTime
            logger.debug("onTextureFetched $elapsed $texture")

            if (texture != null) {
                synchronized(this@ImageDownloader) {
                    loadedIds.add(id)
                    pendingCallbacks[id]?.forEach { it(texture) }
                }

                failureCount = 0
                downloadIndex++
                increaseImageSize()
            } else {
                // A null texture retries the same id at a rounded width. The third failure skips
                // the id, hands its waiting callbacks null and resets the count.
                failureCount++
                if (failureCount < 3) {
                    logger.warn("texture was null decresing texture size")
                    decreaseImageSize()
                } else {
                    // For example, id 5 coming back null twice is retried with failureCount at 1
                    // and then 2; the third null lands here and moves on to the next id.
                    synchronized(this@ImageDownloader) { pendingCallbacks[id]?.forEach { it(null) } }
                    failureCount = 0
                    downloadIndex++
                    increaseImageSize()
                }
            }
            // Cleared before the call so its guard passes; the next image then loads on a fresh
            // thread.
            downloading = false
            startDownloading()
        }
    }
}
