/*
 * Read-only pair of a question id and its status, with the status kept as plain text.
 */
package com.garbevik.multiplayer.to.factory;

/**
 * A question a player submitted; questionStatus is a QuestionStatus name.
 */
public class FactoryQuestionTO {

    private long questionId;
    private String questionStatus;

    public long getQuestionId() {
        return questionId;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }
}
