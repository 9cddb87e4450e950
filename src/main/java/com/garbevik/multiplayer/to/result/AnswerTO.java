/*
 * Carries one player's answer to a question: the player id, a time value, the chosen variant and
 * the question id.
 */
package com.garbevik.multiplayer.to.result;

import com.garbevik.multiplayer.to.AnswerVariant;

public class AnswerTO {

    private String playerId;
    private long time;
    private AnswerVariant answerVariant;
    private long questionId;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AnswerVariant getAnswerVariant() {
        return answerVariant;
    }

    public void setAnswerVariant(AnswerVariant answerVariant) {
        this.answerVariant = answerVariant;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnswerTO answer = (AnswerTO) o;

        // Equality uses only time, playerId and answerVariant. questionId is left out here and in
        // hashCode, so answers that differ only by question compare equal.
        if (time != answer.time) return false;
        if (playerId != null ? !playerId.equals(answer.playerId) : answer.playerId != null) return false;
        return answerVariant == answer.answerVariant;

    }

    @Override
    public int hashCode() {
        int result = playerId != null ? playerId.hashCode() : 0;
        // Folds the 64-bit time into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (answerVariant != null ? answerVariant.hashCode() : 0);
        return result;
    }
}
