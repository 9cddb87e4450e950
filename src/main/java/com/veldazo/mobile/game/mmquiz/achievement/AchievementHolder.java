/*
 * Wraps a single Achievement in a public field that callers may reassign.
 */
package com.veldazo.mobile.game.mmquiz.achievement;

public final class AchievementHolder
{
	public Achievement achievement;

	public AchievementHolder(Achievement achievement)
	{
		this.achievement = achievement;
	}
}
