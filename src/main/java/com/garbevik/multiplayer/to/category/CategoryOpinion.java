/*
 * Lists the opinions a player can give about a category. suveySets groups them into two fixed
 * surveys, and getRandomSurvey picks one of them uniformly.
 */
package com.garbevik.multiplayer.to.category;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public enum CategoryOpinion {
    DIFFICULTY_EASY,
    DIFFICULTY_OK,
    DIFFICULTY_HARD,
    DIFFICULTY_TOO_EASY,
    DIFFICULTY_JUST_RIGHT,
    DIFFICULTY_TOO_HARD,
    INTERESTING,
    BORING;

    /**
     * Both the outer and inner lists are unmodifiable. The first three difficulty constants appear
     * in no survey.
     */
    public static final List<? extends List<CategoryOpinion>> suveySets = Collections.unmodifiableList(Arrays.asList(
            Collections.unmodifiableList(Arrays.asList(DIFFICULTY_TOO_EASY, DIFFICULTY_JUST_RIGHT, DIFFICULTY_TOO_HARD)),
            Collections.unmodifiableList(Arrays.asList(INTERESTING, BORING))));

    public static List<CategoryOpinion> getRandomSurvey() {
        // A new Random is created on each call, and nextInt(size) returns an index from 0 to size
        // - 1.
        return suveySets.get(new Random().nextInt(suveySets.size()));
    }
}
