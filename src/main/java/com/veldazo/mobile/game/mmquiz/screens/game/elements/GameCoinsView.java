/*
 * Shows the coin balance as a gold label beside a coin icon. The count is read from CoinsStore at
 * construction and again on each Notification2 from the EventBus, which also plays the coins
 * sound, while a FontSize event bobs the icon instead. Events arrive only between registration in
 * onShow or onResume and unregistration in onPause.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements;

import com.squareup.otto.Subscribe;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer;
import com.veldazo.mobile.game.mmquiz.model.FontSize;
import com.veldazo.mobile.game.mmquiz.model.Notification2;
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore;
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

public class GameCoinsView extends BaseTable {

    private static final String TAG = "MMQUIZ_" + GameCoinsView.class.getSimpleName();

    private final Image coinsIcon = UiFactory.Companion.createSpriteImage(Assets.getInstance().coinsIconRegion, Dimen.GAME_SCREEN_TOP_BAR_COINS_AND_HEARTS_ICON_HEIGHT.scaled);
    private final Label coinsLabel = UiFactory.Companion.createColoredWrappedLabel("0", Dimen.MAIN_SCREEN_USER_INFO_LIVES_AND_COINS_TEXT_SIZE.scaled, Color.valueOf("feca16"));

    public GameCoinsView() {
        // The label is added first, so the count sits left of the icon, separated by the scaled
        // right spacing.
        add(coinsLabel).spaceRight(Dimen.GAME_SCREEN_TOP_BAR_COINS_AMOUT_SPACE_RIGHT.scaled);
        add(coinsIcon);

        // Replaces the "0" placeholder with the stored balance right away, before any event
        // arrives.
        updateCoinsLabel();
    }

    private void updateCoinsLabel() {
        coinsLabel.setText(String.valueOf(CoinsStore.getCoins()));
    }

    @Override
    public void onResume() {
        EventBus.register(this);
    }

    @Override
    public void onShow() {
        EventBus.register(this);

    }

    @Override
    public void onPause() {
        EventBus.unregister(this);
    }


    @Subscribe
    public void onCoinsAmountChanged(Notification2 notification) {
        // The label is refreshed from CoinsStore rather than from the event, so the notification's
        // contents are never read.
        updateCoinsLabel();
        SoundPlayer.INSTANCE.play(Assets.getInstance().sounds.coins);
    }

    // shakes the coins icon up and down
    @Subscribe
    public void onNotEnoughCoins(FontSize notification) {
        // Each bob moves a quarter of the icon height, so a height of 40 gives 10 units.
        float dy = Dimen.COINS_AND_HEARTS_ICON_HEIGHT.scaled / 4;
        float animationTime = 0.1f;
        Interpolation interpolation = Interpolation.pow2In;
        // Two cycles of 0.1 s down and 0.15 s up make 0.5 s in all, and each drop is undone, so
        // the icon ends where it started.
        coinsIcon.addAction(Actions.sequence(Actions.moveBy(0, - dy, animationTime, interpolation), Actions.moveBy(0, dy, animationTime * 1.5f, Interpolation.pow2Out),
                    Actions.moveBy(0, - dy, animationTime, interpolation), Actions.moveBy(0, dy, animationTime * 1.5f, Interpolation.pow2Out)));
    }
}
