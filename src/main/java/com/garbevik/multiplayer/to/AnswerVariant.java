/*
 * Enumerates the possible outcomes of one answer: the correct option, options B to D, or no
 * answer.
 */
package com.garbevik.multiplayer.to;

public enum AnswerVariant {
    CORRECT,
    B,
    C,
    D,
    MISSING,
}
