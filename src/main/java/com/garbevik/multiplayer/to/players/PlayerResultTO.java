/*
 * Carries one player's outcome for a single game: answer counts, players beaten, winner flag,
 * average correct-answer time, coins, leaderboard change and any leaderboard star earned. Every
 * field is a plain value with a getter and setter and no validation, so nothing keeps the counts
 * consistent with one another. A freshly built instance has 0 in every number, false for winner
 * and a null star.
 */
package com.garbevik.multiplayer.to.players;

import com.garbevik.multiplayer.to.leaderboards.stars.LeaderboardStar;

public class PlayerResultTO {

    private int beatenPlayers;
    /**
     * Not checked against correctAnswers or fastestAnswers; a caller can set correct answers above
     * the total and no setter objects.
     */
    private int totalAnswers;
    private int correctAnswers;
    private int fastestAnswers;
    private boolean winner;
    /**
     * Stored as given and never recomputed here from correctAnswers, so the two can disagree if
     * only one is updated.
     */
    private double averageCorrectAnswerTime;
    private int coins;
    /**
     * Plain int, so it can hold a negative change as well as a positive one.
     */
    private int leaderboardDelta;
    private int difficultQuestionCorrectAnswers;
    /**
     * Stays null unless setLeaderboardStar is called, so readers must handle a null star.
     */
    private LeaderboardStar leaderboardStar;

    public int getBeatenPlayers() {
        return beatenPlayers;
    }

    public void setBeatenPlayers(int beatenPlayers) {
        this.beatenPlayers = beatenPlayers;
    }

    public int getTotalAnswers() {
        return totalAnswers;
    }

    public void setTotalAnswers(int totalAnswers) {
        this.totalAnswers = totalAnswers;
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(int correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public boolean isWinner() {
        return winner;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public double getAverageCorrectAnswerTime() {
        return averageCorrectAnswerTime;
    }

    public void setAverageCorrectAnswerTime(double averageCorrectAnswerTime) {
        this.averageCorrectAnswerTime = averageCorrectAnswerTime;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getLeaderboardDelta() {
        return leaderboardDelta;
    }

    public void setLeaderboardDelta(int leaderboardDelta) {
        this.leaderboardDelta = leaderboardDelta;
    }

    public int getDifficultQuestionCorrectAnswers() {
        return difficultQuestionCorrectAnswers;
    }

    public void setDifficultQuestionCorrectAnswers(int difficultQuestionCorrectAnswers) {
        this.difficultQuestionCorrectAnswers = difficultQuestionCorrectAnswers;
    }

    public LeaderboardStar getLeaderboardStar() {
        return leaderboardStar;
    }

    public void setLeaderboardStar(LeaderboardStar leaderboardStar) {
        this.leaderboardStar = leaderboardStar;
    }

    public int getFastestAnswers() {
        return fastestAnswers;
    }

    public void setFastestAnswers(int fastestAnswers) {
        this.fastestAnswers = fastestAnswers;
    }
}
