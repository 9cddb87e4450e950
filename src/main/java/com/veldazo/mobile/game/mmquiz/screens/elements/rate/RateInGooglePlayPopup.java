/*
 * Offers the user a choice between rating the app in the store and declining, using a top image, a
 * translated title and two tinted buttons. Both button paths and a reset through onReset call
 * fireCallbacks and log an analytics event under one category, with a label naming the path taken.
 * Only the rate button also opens the store page through the platform. Showing the popup is logged
 * from the constructor.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.Translations;
import com.veldazo.mobile.game.mmquiz.screens.PopupContent;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;

import static com.veldazo.mobile.game.mmquiz.assets.Dimen.*;

public class RateInGooglePlayPopup extends PopupContent {
    private Game game;

    public RateInGooglePlayPopup(Game game) {
        this.game = game;

        // Logged on each construction, so building the popup counts as a show.
        Game.getPlatform().getAnalytics().logEvent("RatePopup_yes_rateInGooglePlay", "show", "show");

        Image topImage = UiFactory.Companion.createScaledImage(Assets.getInstance().popupTopImageRegion, SIGN_UP_POPUP_TOP_IMAGE_WIDTH.hp);
        DistanceFieldLabel title = UiFactory.Companion.createColoredWrappedLabel(Translations.Companion.getInstance().getString("rate_in_google_play"), SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.WHITE);

        // The negative top padding shifts the image upward by that dimension, letting it rise
        // above the content area.
        this.add(topImage).size(topImage.getWidth(), topImage.getHeight()).padTop(-SIGN_UP_POPUP_TOP_PADDING_TOP.hp).row();
        this.add( title).spaceTop(SIGN_UP_POPUP_EMAIL_H1_SPACE.hp).center().row();

        DistanceFieldLabel rateLabel = UiFactory.Companion.createColoredWrappedLabel(Translations.Companion.getInstance().getString("rate_rate"), SIGN_UP_POPUP_TEXT_SIZE.hp, Color.WHITE);
        Container<DistanceFieldLabel> rate = new Container<>(rateLabel);
        // Passing true adjusts the container's padding to the background drawable's padding, so
        // the label sits inside the drawable's margins.
        rate.setBackground(UiFactory.Companion.createTintedAtlasImage(Assets.getInstance().buttonBackgroundRegion, Color.valueOf("23beab")), true);

        DistanceFieldLabel notNowLabel = UiFactory.Companion.createColoredWrappedLabel(Translations.Companion.getInstance().getString("rate_not_now"), SIGN_UP_POPUP_TEXT_SIZE.hp, Color.WHITE);
        final Container<DistanceFieldLabel> notNow = new Container<DistanceFieldLabel>(notNowLabel);
        notNow.setBackground(UiFactory.Companion.createTintedAtlasImage(Assets.getInstance().buttonBackgroundRegion, Color.valueOf("23beab")), true);

        // Touchable.enabled lets the container itself receive the click listener added below.
        // setTransform makes any scale or rotation on the container also apply when drawing its
        // label.
        notNow.setTouchable(Touchable.enabled);
        notNow.setTransform(true);

        rate.setTouchable(Touchable.enabled);
        rate.setTransform(true);


        // notNow is added first, so it sits to the left of rate in the same row.
        Table buttons = new Table();
        buttons.add(notNow).width(SIGN_UP_POPUP_SIGN_IN_BUTTON_WIDTH.hp).height(SIGN_UP_POPUP_SIGN_IN_BUTTON_HEIGHT.hp).space(STANDARD_PADDING.hp).center();
        buttons.add(rate).width(SIGN_UP_POPUP_SIGN_IN_BUTTON_WIDTH.hp).height(SIGN_UP_POPUP_SIGN_IN_BUTTON_HEIGHT.hp).space(STANDARD_PADDING.hp).center();

        this.add(buttons).padBottom(SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.hp).padTop(Dimen.SIGN_UP_POPUP_SIGN_IN_BUTTON_PADDING_VERTICAL.hp).row();

        // Each button gets a distinct actor name, so it can be told apart in the actor tree.
        notNow.setName("RateInGooglePlayPopup-notNowButton");
        notNow.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // Callbacks fire before the analytics call, so listeners on the popup react first.
                RateInGooglePlayPopup.this.fireCallbacks();

                Game.getPlatform().getAnalytics().logEvent("RatePopup_yes_rateInGooglePlay", "button_pressed", "not now");
            }
        });

        rate.setName("RateInGooglePlayPopup-rateButton");
        rate.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                RateInGooglePlayPopup.this.fireCallbacks();

                Game.getPlatform().getAnalytics().logEvent("RatePopup_yes_rateInGooglePlay", "button_pressed", "rate in store");
                // Only this path sends the user to the store; by now the callbacks have already
                // fired.
                Game.getPlatform().openUrl("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
            }
        });

    }

    /**
     * A reset runs the base reset first, then fires the same callbacks as the buttons and logs a
     * "back" event, so it is recorded as leaving without a choice.
     */
    @Override
    public final void onReset() {
        super.onReset();
        this.fireCallbacks();

        Game.getPlatform().getAnalytics().logEvent("RatePopup_yes_rateInGooglePlay", "back", "pressed");
    }
}
