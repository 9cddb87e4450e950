/*
 * Read-only question record with the text, four answers, a picture address and author details,
 * exposed only through getters.
 */
package com.garbevik.multiplayer.to;

/**
 * A room question. correctAnswer is answer A; authorId and i18nAuthorId start with "PLAYER:" when a player
 * wrote or translated it.
 */
public class QuestionTO {

    /**
     * With no constructor or setters, only direct field writes fill these; a plain new instance
     * has id 0 and null strings.
     */
    private long id;
    private String questionContent;
    /**
     * correctAnswer, answerB, answerC and answerD together form the four choices.
     */
    private String correctAnswer;
    private String answerB;
    private String answerC;
    private String answerD;
    private String pictureUrl;
    private String authorId;
    private String i18nAuthorId;
    private String authorName;

    public long getId() {
        return id;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getAnswerB() {
        return answerB;
    }

    public String getAnswerC() {
        return answerC;
    }

    public String getAnswerD() {
        return answerD;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getI18nAuthorId() {
        return i18nAuthorId;
    }

    public String getAuthorName() {
        return authorName;
    }
}
