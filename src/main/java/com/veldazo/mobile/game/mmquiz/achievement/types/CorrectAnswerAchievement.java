/*
 * An achievement tied to the CORRECT_ANSWER stat; StatsAchievement does the tracking. Otto finds
 * @Subscribe methods only on the registered object's own class, so the override exists to carry
 * the annotation.
 */
package com.veldazo.mobile.game.mmquiz.achievement.types;

import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.achievement.StatsAchievement;
import com.veldazo.mobile.game.mmquiz.assets.Translations;
import com.veldazo.mobile.game.mmquiz.stats.StatChangedEvent;
import com.veldazo.mobile.game.mmquiz.stats.StatName;

public final class CorrectAnswerAchievement extends StatsAchievement
{
	/**
	 * This behaves exactly like StatsAchievement.onEvent. Only the @Subscribe annotation is declared
	 * here.
	 */
	@Override
	@Subscribe
	public final void onEvent(StatChangedEvent stat)
	{
		super.onEvent(stat);
	}

	public CorrectAnswerAchievement(float value, int moneyPrize, String name, String imageFileName)
	{
		// The same value is both the target count and the number placed in the translated
		// description.
		super(StatName.CORRECT_ANSWER, value, moneyPrize, name, Translations.getInstance().format2("acheivement_n_correct_answers", value), imageFileName);
	}
}
