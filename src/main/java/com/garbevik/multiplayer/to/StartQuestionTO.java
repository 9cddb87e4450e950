/*
 * Mutable bean telling a client that a question has started in a room. It carries the question and
 * room ids plus two long timestamps: when the question ends and when the message was sent. The
 * bean holds the values as given and does no conversion or checking.
 */
package com.garbevik.multiplayer.to;

public class StartQuestionTO {
    private long questionId;
    private long roomId;
    private long questionEndTime;
    private long sentTimestamp;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getQuestionEndTime() {
        return questionEndTime;
    }

    public void setQuestionEndTime(long questionEndTime) {
        this.questionEndTime = questionEndTime;
    }

    public long getSentTimestamp() {
        return sentTimestamp;
    }

    public void setSentTimestamp(long sentTimestamp) {
        this.sentTimestamp = sentTimestamp;
    }

    @Override
    public String toString() {
        // sentTimestamp is not printed, so logged output shows only the ids and the end time.
        return "StartQuestionTO{" +
                "questionId=" + questionId +
                ", roomId=" + roomId +
                ", questionEndTime=" + questionEndTime +
                '}';
    }
}
