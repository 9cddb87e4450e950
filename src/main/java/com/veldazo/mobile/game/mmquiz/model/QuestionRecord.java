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
	 * Produces startTime 0 and endTime -1, so endTime - startTime gives -1 for such records.
	 */
	public QuestionRecord(QuestionTO question, long deadline) {
		this(question, 0, -1);
	}
}
