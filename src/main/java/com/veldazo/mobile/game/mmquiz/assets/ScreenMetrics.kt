/*
 * Holds the screen values the layout reads, as mutable fields that init overwrites from
 * Gdx.graphics. init sets scale to the density and width to the screen width, and copies scale
 * into screenSize.density for Java. It then classes the screen by its size in dp. The getters and
 * nested objects only read scale or sizeCategory.multiplier, so their values change once init
 * runs.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.Gdx

/** Android's screen size classes, by the screen's size in density-independent pixels. */
enum class SizeCategory(@JvmField val multiplier: Float) {
    /**
     * multiplier scales normal-class sizes: small gives three quarters of them and xlarge doubles
     * them.
     */
    small(0.75f), normal(1f), large(1.5f), xlarge(2f)
}

/**
 * The device's screen values. A size on screen is (size factor) * (pixel factor) * a normal-class
 * size: the size factor is sizeCategory.multiplier, the pixel factor is scale, and callers read
 * them under the aliases below. The defaults hold until the game calls init.
 */
object ScreenMetrics {

    const val ATLAS_PATH = "atlas/game.atlas"

    enum class BuildType { TEST, PRODUCTION }

    /** Device pixels per density-independent pixel. */
    @JvmField var scale = 1f
    @JvmField var sizeCategory = SizeCategory.normal
    /** The stage's width in world units (device pixels). */
    @JvmField var width = 480
    @JvmField var buildType = BuildType.PRODUCTION
    /**
     * Read and written through ScreenConfig.lowPerformanceMode.
     */
    @JvmField var lowPerformance = false

    /** Reads density and screen size from Gdx.graphics; Dimen must not be touched before this. */
    @JvmStatic
    fun init() {
        scale = Gdx.graphics.density
        width = Gdx.graphics.width
        screenSize.density = scale
        // Both sides are in dp, whatever the orientation. A 1080x1920 screen at density 3 gives
        // 360 by 640, which is normal: 360 is under large's 480 but meets normal's 320.
        val shortSide = minOf(Gdx.graphics.width, Gdx.graphics.height) / scale
        val longSide = maxOf(Gdx.graphics.width, Gdx.graphics.height) / scale
        // The tests run from the largest class down, and both sides must pass, so a long, thin
        // screen falls to the class its short side allows.
        sizeCategory = when {
            longSide >= 960 && shortSide >= 720 -> SizeCategory.xlarge
            longSide >= 640 && shortSide >= 480 -> SizeCategory.large
            longSide >= 470 && shortSide >= 320 -> SizeCategory.normal
            else -> SizeCategory.small
        }
    }

    /**
     * density here returns the size factor; the pixel factor is scale.
     */
    val density get() = sizeCategory.multiplier
    val uiScale get() = scale
    val unitScale get() = scale
    val unit get() = scale
    val fontScale get() = scale
    val textCompensationFactor get() = scale
    val screenWidth get() = width

    /** The size factor under the holder names callers read it from. */
    object Size {
        val density get() = sizeCategory.multiplier
        val scale get() = sizeCategory.multiplier
        val unit get() = sizeCategory.multiplier
        val pixels get() = sizeCategory.multiplier
    }
    /**
     * Each of these names refers to the same Size object.
     */
    val display = Size
    val screen = Size
    val nearest = Size
    val instance = Size
    val dimen = Size
    val current = Size
    val layout = Size

    /** The pixel factor, read from Java by Fonts. */
    object screenSize {
        @JvmField var density = 1f
    }

    /** The base text size: a text of size f is textSize * scale * f. */
    object dimensions {
        val textSize get() = sizeCategory.multiplier
    }
}
