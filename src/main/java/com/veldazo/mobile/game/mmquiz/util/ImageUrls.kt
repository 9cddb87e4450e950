/*
 * Maps requested pixel sizes onto fixed ascending size ladders for question images, avatars and
 * thumbnails, and builds image URLs from them; the lookups differ in whether they take the next
 * larger, equal-or-larger or largest-below value and in their fallback.
 */
package com.veldazo.mobile.game.mmquiz.util

object ImageUrls {

    private val questionSizes = intArrayOf(170, 230, 340, 420, 540, 760, 1200)
    private val avatarSizes = intArrayOf(30, 60, 120, 240, 340, 500, 660, 1000)
    private val thumbnailSizes = intArrayOf(16, 24, 32, 48, 64, 72, 96, 128, 256, 512)

    /** Return all thumbnail sizes sorted in ascending order. */
    fun getThumbnailSizes(): IntArray {
        return thumbnailSizes
    }

    fun getAvatarSizes(): IntArray {
        return avatarSizes
    }

    /**
     * Strictly larger: 340 gives 420; 1200 or more falls back to 1200.
     */
    fun nextQuestionSize(size: Int): Int {
        var result = questionSizes[questionSizes.size - 1]
        for (s in questionSizes) {
            if (s > size) {
                result = s
                break
            }
        }
        return result
    }


    // Largest value below size, or the first value if there is none
    fun nearestAtLeast(size: Float, values: IntArray): Int  = values
            .lastOrNull { it < size } ?: values[0]

    /**
     * first throws when no size is large enough, so the catch returns 1000; 100 gives 120.
     */
    fun nearestAvatarSize(size: Int): Int = try {
        avatarSizes.first { it >= size }
    } catch (e: Throwable) {
        avatarSizes.last()
    }

    /**
     * Equal counts here: 340 gives 340, 341 gives 420.
     */
    fun roundUpQuestionSize(size: Int): Int {
        var result = questionSizes[questionSizes.size - 1]
        for (s in questionSizes) {
            if (s >= size) {
                result = s
                break
            }
        }
        return result
    }

    /**
     * 400 gives 340; 100 gives 170.
     */
    fun roundToQuestionSize(size: Int): Int = nearestAtLeast(size.toFloat(), questionSizes)

    /**
     * Takes the largest size not above minSize, or 170 when all exceed it: 500 gives 420.
     */
    fun questionUrl(id: Long, minSize: Int): String {
        var size = questionSizes[0]
        for (i in questionSizes.indices) {
            if (questionSizes[i] > minSize) {
                break
            }
            size = questionSizes[i]
        }
        return String.format("http://media.example/question/%s/%s.jpg", size, id)
    }

    fun withAvatarSize(url: String, size: Int): String {
        var result = url
        if (url.contains("/player/avatar/s500")) {
            result = result.replace("/s500/", "/s$size/")
        }
        return result
    }
}
