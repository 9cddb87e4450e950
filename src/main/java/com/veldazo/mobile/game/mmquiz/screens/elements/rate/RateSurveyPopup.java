/*
 * Asks the user why they would not rate the app, showing five translated answer buttons under a
 * top image and title. Each answer button posts a StatEvent through the shared EventBus naming its
 * Option, then calls fireCallbacks. Opening the popup logs a show event directly through platform
 * analytics. onReset logs a back event and fires the callbacks.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.Translations;
import com.veldazo.mobile.game.mmquiz.model.StatEvent;
import com.veldazo.mobile.game.mmquiz.screens.PopupContent;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;

import static com.veldazo.mobile.game.mmquiz.assets.Dimen.*;

public class RateSurveyPopup extends PopupContent {
    private Game game;

    /**
     * Each constant's name() is sent as the event label, so renaming a constant changes the
     * recorded value.
     */
    enum Option {
        TOO_EASY, TOO_HARD, NOT_WORKING, NOT_ENOUGHT_QUESTIONS, OTHER
    }

    public RateSurveyPopup(Game game) {
        this.game = game;
        Game.getPlatform().getAnalytics().logEvent("RatePopup_no_tellUsWhy", "show", "show");

        Image topImage = UiFactory.Companion.createScaledImage(Assets.getInstance().popupTopImageRegion, RATE_POPUP_SURVEY_TOP_IMAGE.hp);

        DistanceFieldLabel title = UiFactory.Companion.createColoredWrappedLabel(Translations.Companion.getInstance().getString("rate_tell_us_why"), SIGN_UP_POPUP_H1_TEXT_SIZE.hp, Color.WHITE);

        this.add(topImage).size(topImage.getWidth(), topImage.getHeight()).padTop(-RATE_POPUP_SURVEY_TOP_PADDING_TOP.hp).row();
        this.add(title).spaceTop(RATE_POPUP_SURVEY_H1_SPACE.hp).spaceBottom(RATE_POPUP_SURVEY_H1_SPACE.hp).center().row();

        // Buttons appear in call order, which differs from the enum order: NOT_ENOUGHT_QUESTIONS
        // is shown before NOT_WORKING.
        addOption(Translations.Companion.getInstance().getString("rate_survey_too_easy"), Option.TOO_EASY);
        addOption(Translations.Companion.getInstance().getString("rate_survey_too_hard"), Option.TOO_HARD);
        addOption(Translations.Companion.getInstance().getString("rate_survey_not_enought_questions"), Option.NOT_ENOUGHT_QUESTIONS);
        addOption(Translations.Companion.getInstance().getString("rate_survey_not_working"), Option.NOT_WORKING);
        addOption(Translations.Companion.getInstance().getString("rate_survey_other"), Option.OTHER);

        // The bottom padding reuses the title spacing, so the last option has the same gap below
        // it as the title has around it.
        this.padBottom(RATE_POPUP_SURVEY_H1_SPACE.hp);
    }


    /**
     * Builds one full-width answer button and appends it as its own row. Rows stack in call order,
     * so the constructor adds the title row before the options.
     */
    private void addOption(String text, final Option option) {
        DistanceFieldLabel optionLabel = UiFactory.Companion.createColoredWrappedLabel(text, CATEGORY_SURVEY_OPTION_TEXT_SIZE.hp, Color.WHITE);
        optionLabel.setAlignment(Align.center);
        // The Image is built only to take its drawable for the container background; the Image
        // itself is never added to the table.
        Image answerIcon = new Image(UiFactory.Companion.createTintedAtlasImage(Assets.getInstance().buttonBackgroundRegion, Color.valueOf("23beab")));
        Container<DistanceFieldLabel> button = new Container<>(optionLabel);
        button.setBackground(answerIcon.getDrawable(), true);
        button.padLeft(STANDARD_PADDING.hp);
        button.padRight(STANDARD_PADDING.hp);
        button.setTouchable(Touchable.enabled);
        // All options share this same name, so the name does not tell answers apart.
        button.setName("RateSurveyPopup-answerLabelContainer");
        button.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // option is final so the anonymous listener can capture it. The event is posted
                // before fireCallbacks, so the opinion is sent before listeners react.
                EventBus.INSTANCE.post(new StatEvent("RatePopup_no_tellUsWhy", "opinion", option.name()));
                RateSurveyPopup.this.fireCallbacks();
            }
        });
        // The button stretches across the popup width less the horizontal padding, at a fixed
        // height, with spaceTop keeping a gap from the row above.
        this.add(button).expandX().fillX().padLeft(CATEGORY_SURVEY_OPTION_PAD_HORIZONTAL.hp).padRight(CATEGORY_SURVEY_OPTION_PAD_HORIZONTAL.hp).height(RATE_POPUP_SURVEY_OPTION_HEIGHT.hp).spaceTop(STANDARD_PADDING.hp).row();
    }

    @Override
    public final void onReset() {
        super.onReset();
        this.fireCallbacks();

        Game.getPlatform().getAnalytics().logEvent("RatePopup_no_tellUsWhy", "back", "pressed");
    }
}
