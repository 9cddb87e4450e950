/*
 * Describes named circle styles: each constant holds scaled dimensions from Dimen, hex color
 * strings and two drawing flags. The constructor doubles every size, and cacheKey condenses all
 * drawing inputs into one string per constant.
 */
package com.veldazo.mobile.game.mmquiz.assets

enum class AvatarStyle(radiusDp: Float,
                       strokeWidthDp: Float,
                       middleWidthDp: Float,
                       internal val strokeColor: String,
                       val middleColor: String,
                       private val centerColor: String,
                       internal val drawStroke: Boolean,
                       /**
                        * True if center should be drawn with top color, false otherwise;
                        */
                       internal val drawCenter: Boolean = false) {

    // styles used in game
    AVATAR_SMALL(Dimen.AVATAR_BCKG_SMALL_RADIUS.scaled,
            0f,
            Dimen.AVATAR_BCKG_SMALL_MIDDLE_WIDTH.scaled,
            "111111",
            "423d52",
            "423d52",
            false, false),

    WAITING_SCREEN(Dimen.WAITING_SCREEN_PROGRESS_BAR_DIMEN.scaled,
            Dimen.WAITING_SCREEN_PROGRESS_BAR_STROKE_WIDTH.scaled,
            Dimen.WAITING_SCREEN_PROGRESS_BAR_MIDDLE_WIDTH.scaled,
            "3d3d55",
            "1d1d2c",
            "1d1d2c",
            false, false),

    /**
     * An empty centerColor is paired with drawCenter false; in this enum centerColor only feeds
     * cacheKey.
     */
    GAME_SCREEN(Dimen.GAME_SCREEN_QUESTION_CIRCLE_RADIUS.scaled,
            Dimen.GAME_SCREEN_QUESTION_CIRCLE_STROKE.scaled,
            Dimen.GAME_SCREEN_QUESTION_CIRCLE_MIDDLE.scaled,
            "1f1f2d",
            "1f1f2d",
            "",
            true, false),

    GAME_PLAYER_TIMER(Dimen.GAME_SCREEN_TIMER_RADIUS.scaled,
            Dimen.GAME_SCREEN_TIMER_STROKE.scaled,
            Dimen.GAME_SCREEN_TIMER_MIDDLE.scaled,
            "2a2a3c",
            "2a2a3c",
            "",
            true, false),

    RESULT_SCREEN_AVATAR(Dimen.RESULT_SCREEN_AVATAR_RADIUS.scaled,
            0f,
            Dimen.RESULT_SCREEN_AVATAR_MIDDLE.scaled,
            "3d3d55",
            "3d3d55",
            "",
            true, false),

    /**
     * Half the width becomes the radius: a width of 81 gives 40.5, which the radius field
     * truncates to 40 and doubles to 80.
     */
    AVATAR_LARGE(Dimen.RESULT_SCREEN_LARGE_AVATAR_WIDTH.scaled * 0.5f,
            0f,
            Dimen.AVATAR_BCKG_LARGE_MIDDLE_WIDTH.scaled,
            "111111",
            "423d52",
            "423d52",
            false, false),

    QUESTION_REPORT(Dimen.QUESTION_REPORT_RADIUS.scaled,
            Dimen.QUESTION_REPORT_STROKE.scaled,
            Dimen.QUESTION_REPORT_MIDDLE.scaled,
            "3d3d55",
            "ffffff",
            "",
            true, false);


    companion object {
        /**
         * QUESTION_REPORT is the one style left out of this array.
         */
        val previewStyles = arrayOf(AVATAR_SMALL, WAITING_SCREEN, GAME_SCREEN, GAME_PLAYER_TIMER, AVATAR_LARGE, RESULT_SCREEN_AVATAR)
    }

    /**
     * Truncation happens before doubling, so 20.7 becomes 40, while strokeWidth keeps fractions:
     * 1.5 becomes 3.0.
     */
    val radius: Int = radiusDp.toInt() * 2

    /**
     * Stroke width, twice the given value
     */
    val strokeWidth: Float = strokeWidthDp * 2f

    /**
     * Drawn in color set below circle
     */
    val middleWidth: Float = middleWidthDp * 2f


    /**
     * How far in from the rim the stroke starts: it is the outermost band, so 0.
     */
    val innerRadius: Float = 0f

    /**
     * Rebuilt on every read; the hash covers every field that affects drawing, so changing any
     * value gives a new key unless two hashes collide.
     */
    val cacheKey: String
        get() {
            val values = ("${middleWidth}_$middleColor" +
                    "_$strokeWidth" +
                    "_$strokeColor" +
                    "_$radius" +
                    "_$centerColor" +
                    "_$drawStroke" +
                    "_$drawCenter")
                    .hashCode().toString()

            // The enum name prefix keeps keys distinct across constants even if their hashes
            // match; the hash text may begin with a minus sign right after the name.
            return "PC_" + name + values
        }
}
