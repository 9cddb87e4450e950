package com.veldazo.mobile.game.mmquiz.model;

import com.garbevik.multiplayer.to.AnswerVariant;

/*
 * Answer submitted by a user in response to a question in an answerable quiz.
 */

public final class AnswerRecord {

	public final AnswerVariant answer;

	public final boolean correct;

	/**
	 * Stored as given, with no unit or range checked here.
	 */
	public final long timeTaken;

	public AnswerRecord(AnswerVariant answer, boolean correct, long timeTaken) {
		this.answer = answer;
		this.correct = correct;
		this.timeTaken = timeTaken;
	}

	public AnswerVariant getAnswerVariant() {
		return answer;
	}

	public boolean isCorrect() {
		return correct;
	}

	/** A MISSING answer is one whose time ran out. */
	public boolean getTimedOut() {
		return answer == AnswerVariant.MISSING;
	}
}
