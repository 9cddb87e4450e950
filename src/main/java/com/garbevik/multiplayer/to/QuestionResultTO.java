/*
 * Per-question tally of how players answered. It holds counts for options A to D, missing answers
 * and the total, plus who is still playing and the defeated players grouped under a long key. It
 * also maps a string key to each player's PlayerResultTO. The counts are independent setters, so
 * nothing here forces totalAnswers to equal the sum of the others.
 */
package com.garbevik.multiplayer.to;

import com.garbevik.multiplayer.to.players.PlayerResultTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionResultTO {

    private long questionId;
    private int totalAnswers;
    private int aAnswers;
    private int bAnswers;
    private int cAnswers;
    private int dAnswers;
    private int missingAnswers;
    /**
     * playersStillPlaying and defeatedPlayers start as empty collections. playerResultTOMap starts
     * null until its setter is called.
     */
    private List<String> playersStillPlaying = new ArrayList<>();
    private Map<Long, List<String>> defeatedPlayers = new HashMap<>();
    private Map<String, PlayerResultTO> playerResultTOMap;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public int getTotalAnswers() {
        return totalAnswers;
    }

    public void setTotalAnswers(int totalAnswers) {
        this.totalAnswers = totalAnswers;
    }

    public int getAAnswers() {
        return aAnswers;
    }

    public void setAAnswers(int aAnswers) {
        this.aAnswers = aAnswers;
    }

    public int getBAnswers() {
        return bAnswers;
    }

    public void setBAnswers(int bAnswers) {
        this.bAnswers = bAnswers;
    }

    public int getCAnswers() {
        return cAnswers;
    }

    public void setCAnswers(int cAnswers) {
        this.cAnswers = cAnswers;
    }

    public int getDAnswers() {
        return dAnswers;
    }

    public void setDAnswers(int dAnswers) {
        this.dAnswers = dAnswers;
    }

    public List<String> getPlayersStillPlaying() {
        // Callers get a read-only view, or an empty list if the setter stored null. Changes made
        // through the setter's original list still show through this view.
        return playersStillPlaying == null ? Collections.emptyList() : Collections.unmodifiableList(playersStillPlaying);
    }

    public void setPlayersStillPlaying(List<String> playersStillPlaying) {
        this.playersStillPlaying = playersStillPlaying;
    }

    public Map<Long, List<String>> getDefeatedPlayers() {
        // Unlike playersStillPlaying, this returns the live map, so callers can change the stored
        // contents.
        return defeatedPlayers;
    }

    public void setDefeatedPlayers(Map<Long, List<String>> defeatedPlayers) {
        this.defeatedPlayers = defeatedPlayers;
    }

    public int getMissingAnswers() {
        return missingAnswers;
    }

    public void setMissingAnswers(int missingAnswers) {
        this.missingAnswers = missingAnswers;
    }

    public Map<String, PlayerResultTO> getPlayerResultTOMap() {
        return playerResultTOMap;
    }

    public void setPlayerResultTOMap(Map<String, PlayerResultTO> playerResultTOMap) {
        this.playerResultTOMap = playerResultTOMap;
    }

    /**
     * Copies the map's values into a new list whose order follows the map's iteration order. It
     * needs setPlayerResultTOMap to have stored a non-null map first; otherwise values() throws
     * NullPointerException.
     */
    public List<PlayerResultTO> getPlayerResultTOList() {
        return new ArrayList<>(playerResultTOMap.values());
    }

}
