/*
 * Holds the game's sound effects, each fetched from an AssetManager by its path under sounds/.
 * Call the static queue method first with the same manager, and let the manager finish loading
 * before the constructor runs, because the constructor only reads assets that are already loaded.
 * Four extra fields point at loaded sounds under other names. dispose hands the sounds to
 * Disposer.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;
import com.shared.mobile.game.tools.gdx.utils.Disposer;

public final class SoundEffects implements Disposable {

	public final Sound coinsShake;
	public final Sound correctAnswer;
	public final Sound wrongAnswer;
	public final Sound menuSelection;
	public final Sound timer;
	public final Sound jackpotSpin;
	public final Sound jackpotSpin2;
	public final Sound jackpotSpin3;
	public final Sound jackpotStop;
	public final Sound popCircleProgress1;
	public final Sound popCircleProgress2;
	public final Sound popCircleProgress3;
	public final Sound popCircleProgress4;
	public final Sound achievement4;
	public final Sound achievement6;
	public final Sound alarm3;
	public final Sound win;
	public final Sound applause2;
	public final Sound gameOver;
	public final Sound crowd;
	// The sounds under the names callers play them by.
	public final Sound click;
	public final Sound sound;
	public final Sound coins;
	public final Sound timerSound;


	public SoundEffects(AssetManager assetManager) {
		coinsShake = assetManager.get("sounds/coins_shake.mp3");
		correctAnswer = assetManager.get("sounds/correct_answer.mp3");
		wrongAnswer = assetManager.get("sounds/wrong_answer4.mp3");
		menuSelection = assetManager.get("sounds/menu_selection.mp3");
		timer = assetManager.get("sounds/timer.mp3");
		jackpotSpin = assetManager.get("sounds/jackpot_spin.mp3");
		jackpotSpin2 = assetManager.get("sounds/jackpot_spin2.mp3");
		jackpotSpin3 = assetManager.get("sounds/jackpot_spin3.mp3");
		jackpotStop = assetManager.get("sounds/jackpot_stop.mp3");
		popCircleProgress1 = assetManager.get("sounds/pop_circle_progress1.mp3");
		popCircleProgress2 = assetManager.get("sounds/pop_circle_progress2.mp3");
		popCircleProgress3 = assetManager.get("sounds/pop_circle_progress3.mp3");
		popCircleProgress4 = assetManager.get("sounds/pop_circle_progress4.mp3");
		achievement4 = assetManager.get("sounds/achievement4.mp3");
		achievement6 = assetManager.get("sounds/achievement6.mp3");
		alarm3 = assetManager.get("sounds/alarm3.mp3");
		win = assetManager.get("sounds/win.mp3");
		applause2 = assetManager.get("sounds/applause2.mp3");
		gameOver = assetManager.get("sounds/game_over.mp3");
		crowd = assetManager.get("sounds/crowd.mp3");
		// The aliases refer to the same Sound objects as the originals, so anything done to
		// menuSelection, coinsShake or timer is seen through click, sound, coins and timerSound as
		// well.
		click = menuSelection;
		sound = coinsShake;
		coins = coinsShake;
		timerSound = timer;
	}

	/**
	 * Queues every sound the constructor takes, so it can run once the manager has finished loading.
	 */
	public static void queue(AssetManager assetManager) {
		// The constructor reads these same twenty names; a name added to one list and not the
		// other makes the constructor's get fail, because the asset was never queued.
		for (String name : new String[]{"coins_shake", "correct_answer", "wrong_answer4", "menu_selection", "timer", "jackpot_spin", "jackpot_spin2", "jackpot_spin3", "jackpot_stop", "pop_circle_progress1", "pop_circle_progress2", "pop_circle_progress3", "pop_circle_progress4", "achievement4", "achievement6", "alarm3", "win", "applause2", "game_over", "crowd"}) {
			// Each name becomes a path, for example coins_shake becomes sounds/coins_shake.mp3,
			// which is the exact string the constructor passes to get.
			assetManager.load("sounds/" + name + ".mp3", Sound.class);
		}
	}

	@Override
	public final void dispose() {
		// The alias fields are left out of this call because they point at sounds already in the
		// list.
		Disposer.dispose(
				coinsShake,
				correctAnswer,
				wrongAnswer,
				menuSelection,
				timer,
				jackpotSpin,
				jackpotSpin2,
				jackpotSpin3,
				jackpotStop,
				popCircleProgress1,
				popCircleProgress2,
				popCircleProgress3,
				popCircleProgress4,
				achievement4,
				achievement6,
				win,
				crowd,
				gameOver,
				alarm3
		);
	}
}
