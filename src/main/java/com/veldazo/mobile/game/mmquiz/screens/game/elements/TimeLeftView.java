/*
 * Top-bar clock element whose constructor turns the per-question answer time, given in
 * milliseconds, into a whole-second label. It also builds the clock image and background pieces
 * before handing off to setupLayout. It listens on the EventBus for QuestionRecord events between
 * onShow or onResume and onHide or onPause, and only invalidates its layout on each one.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements;

import com.squareup.otto.Subscribe;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.Color;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;
import com.veldazo.mobile.game.mmquiz.widgets.PlayerIcon;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

import java.text.DecimalFormat;

public class TimeLeftView extends PlayerIcon {

    private static final DecimalFormat format = new DecimalFormat("0.0");

    private final DistanceFieldLabel timeLabel;

    public TimeLeftView(long answerTime) {
        // Integer division truncates, so 15999 ms gives a label of 15 followed by the apostrophe.
        String labelString;

        // whole seconds followed by a single apostrophe
        labelString = (answerTime/1000) + "'";


        Container upperItem;

        Image clock = UiFactory.Companion.createSpriteImage(Assets.getInstance().clockRegion, Dimen.GAME_SCREEN_CLOCK_SIZE.scaled);
        Container<Image> face = new Container<Image>(clock);
        face.align(Align.center);


        upperItem = new Container<Image>(clock);
        upperItem.left();
        upperItem.size(clock.getWidth(), clock.getHeight());

        Container bottomItem = new Container<>();
        NinePatchDrawable topDrawable = UiFactory.Companion.createDrawable(Assets.getInstance().timeBackgroundRegion);
        topDrawable.getPatch().setColor(Color.valueOf("2c2c3f"));
        bottomItem.setBackground(topDrawable);
        bottomItem.prefHeight(1f);

        // The text uses the scaled small font size of the top bar.
        timeLabel = UiFactory.Companion.createSizedWrappedLabel(labelString, Dimen.GAME_SCREEN_TOP_BAR_SMALL_FONT_SIZE.scaled);

        // Pins the content to the top-left corner of the element.
        align(Align.topLeft);
        setupLayout();
    }

    @Subscribe
    public void onQuestionStart(QuestionRecord questionEvent) {

        // The QuestionRecord itself is not read, and the event only marks the layout for
        // recomputation on the next pass.
        invalidate();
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
    public void onHide() {

        // Any exception from unregister is dropped, so onHide and onPause can both run without
        // either one failing.
        try {
            EventBus.unregister(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        try {
            EventBus.unregister(this);
        } catch (Exception e) {

        }
    }


}
