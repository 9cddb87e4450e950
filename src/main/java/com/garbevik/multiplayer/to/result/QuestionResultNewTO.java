/*
 * Holds the outcome of one question round in a room: answer tallies per option, the list of
 * answers, which players remain or were removed, and per-player results and player details keyed
 * by string. M2MEvent.ROOM_ROUND_RESULT names this class as its message type. The class computes
 * nothing itself. Each setter stores the value or reference it is given, so lists and maps are
 * shared with the caller and not copied.
 */
package com.garbevik.multiplayer.to.result;

import com.garbevik.multiplayer.to.players.BasePlayerTO;
import com.garbevik.multiplayer.to.players.PlayerResultTO;

import java.util.List;
import java.util.Map;

public class QuestionResultNewTO {

    private long questionId;
    /**
     * Nothing here ties totalAnswers to the per-option and missing counts; whoever fills the
     * object must keep them consistent.
     */
    private int totalAnswers;
    private int aAnswers;
    private int bAnswers;
    private int cAnswers;
    private int dAnswers;
    private int missingAnswers;

    /**
     * These lists hold plain strings; per-player objects are kept separately in playerResultTOs
     * and players.
     */
    private List<String> playersStillPlaying;
    private List<String> playersRemoved;
	/**
	 * Separate from playersRemoved; the two lists are set independently and nothing here merges
	 * them.
	 */
	private List<String> playersRemovedAfterPreviousQuestion;
    private List<AnswerTO> answers;
	private Map<String,PlayerResultTO> playerResultTOs;
	/**
	 * Defaults to 0 until it is set, like the other primitive fields, while the object fields
	 * default to null.
	 */
	private long sentTimestamp;
	private Map<String, BasePlayerTO> players;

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

    public int getaAnswers() {
        return aAnswers;
    }

    public void setaAnswers(int aAnswers) {
        this.aAnswers = aAnswers;
    }

    public int getbAnswers() {
        return bAnswers;
    }

    public void setbAnswers(int bAnswers) {
        this.bAnswers = bAnswers;
    }

    public int getcAnswers() {
        return cAnswers;
    }

    public void setcAnswers(int cAnswers) {
        this.cAnswers = cAnswers;
    }

    public int getdAnswers() {
        return dAnswers;
    }

    public void setdAnswers(int dAnswers) {
        this.dAnswers = dAnswers;
    }

    public int getMissingAnswers() {
        return missingAnswers;
    }

    public void setMissingAnswers(int missingAnswers) {
        this.missingAnswers = missingAnswers;
    }

    public List<String> getPlayersStillPlaying() {
        return playersStillPlaying;
    }

    public void setPlayersStillPlaying(List<String> playersStillPlaying) {
        this.playersStillPlaying = playersStillPlaying;
    }

    public List<String> getPlayersRemoved() {
        return playersRemoved;
    }

    public void setPlayersRemoved(List<String> playersRemoved) {
        this.playersRemoved = playersRemoved;
    }

    public List<AnswerTO> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerTO> answers) {
        this.answers = answers;
    }

    public List<String> getPlayersRemovedAfterPreviousQuestion() {
        return playersRemovedAfterPreviousQuestion;
    }

    public void setPlayersRemovedAfterPreviousQuestion(List<String> playersRemovedAfterPreviousQuestion) {
        this.playersRemovedAfterPreviousQuestion = playersRemovedAfterPreviousQuestion;
    }

	public Map<String, PlayerResultTO> getPlayerResultTOs() {
		return playerResultTOs;
	}

	public void setPlayerResultTOs(Map<String, PlayerResultTO> playerResultTOs) {
		this.playerResultTOs = playerResultTOs;
	}

	public long getSentTimestamp() {
		return sentTimestamp;
	}

	public void setSentTimestamp(long sentTimestamp) {
		this.sentTimestamp = sentTimestamp;
	}

	public Map<String, BasePlayerTO> getPlayers() {
		return players;
	}

	public void setPlayers(Map<String, BasePlayerTO> players) {
		this.players = players;
	}
}
