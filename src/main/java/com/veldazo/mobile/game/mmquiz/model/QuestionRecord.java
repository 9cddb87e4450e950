package com.veldazo.mobile.game.mmquiz.model;

import com.garbevik.multiplayer.to.QuestionTO;

/*
 * Stores a question together with its start and end times.
 */

public final class QuestionRecord {

	public final QuestionTO question;

	public final long startTime;

	public final long endTime;

	public QuestionRecord(QuestionTO question, long startTime, long endTime) {
		this.question = question;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Keeps the deadline in startTime, where the three-argument caller puts the question's duration,
	 * and sets endTime to -1.
	 */
	public QuestionRecord(QuestionTO question, long deadline) {
		this(question, deadline, -1);
	}
}
