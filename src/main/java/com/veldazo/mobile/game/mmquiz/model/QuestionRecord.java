package com.veldazo.mobile.game.mmquiz.model;

import com.garbevik.multiplayer.to.QuestionTO;

/*
 * Stores a question together with its time to answer and its start time.
 */

public final class QuestionRecord {

	public final QuestionTO question;

	public final long duration;

	public final long startTime;

	public QuestionRecord(QuestionTO question, long duration, long startTime) {
		this.question = question;
		this.duration = duration;
		this.startTime = startTime;
	}

	/**
	 * Sets startTime to -1.
	 */
	public QuestionRecord(QuestionTO question, long duration) {
		this(question, duration, -1);
	}
}
