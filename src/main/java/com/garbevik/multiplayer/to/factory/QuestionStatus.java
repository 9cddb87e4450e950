/*
 * Lists the states a question can be in, from upload through review to publishing or archiving.
 */
package com.garbevik.multiplayer.to.factory;

public enum QuestionStatus {
    UPLOADED,
    REUPLOADED,
    ACCEPTED,
    TODO,
    ARCHIVED,
    REJECTED,
    PUBLISHED,
    TO_COMPLETE,
    FROM_PARSER
}
