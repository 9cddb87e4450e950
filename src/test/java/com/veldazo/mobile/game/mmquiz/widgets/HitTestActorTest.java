/*
 * Puts a HitTestActor on a Stage sized to the headless screen and drives it by hand with
 * stage.act, touchDown and touchUp, all inside HeadlessGdx.run. One test checks that a sequence of
 * moves and a custom action advance step by step with the time passed to act. The other sets the
 * public hitMin and hitMax bounds and checks that only a tap inside them reaches a ClickListener.
 */
package com.veldazo.mobile.game.mmquiz.widgets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** HitTestActor on a Stage under the headless backend, driven through scene2d's actions and listeners. */
public class HitTestActorTest {

    private static Stage stage() {
        Stage stage = new Stage(new FitViewport(HeadlessGdx.WIDTH, HeadlessGdx.HEIGHT));
        // Passing true centres the camera, so stage coordinates run from 0 at the bottom left,
        // which the tap positions below rely on.
        stage.getViewport().update(HeadlessGdx.WIDTH, HeadlessGdx.HEIGHT, true);
        return stage;
    }

    @Test
    public void actionsBuiltThroughTheActionsFacadeRunOnTheActor() {
        HeadlessGdx.run(() -> {
            Stage stage = stage();
            HitTestActor actor = new HitTestActor(new TextureRegion());
            // Hidden at first so the sequence's last action has a visible effect to check.
            actor.setVisible(false);
            stage.addActor(actor);
            // As GameCoinsView shakes its coins icon, then a last action like MainScreen's SetVisibleAction.
            actor.addAction(Actions.sequence(
                    Actions.moveBy(0, -10f, 0.1f, Interpolation.pow2In),
                    Actions.moveBy(0, 10f, 0.15f, Interpolation.pow2Out),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            actor.setVisible(true);
                            return true;
                        }
                    }));
            // Worked example: 0.05 s into the first 0.1 s move of -10, y lies strictly between 0
            // and -10.
            stage.act(0.05f);
            assertTrue(actor.getY() < 0 && actor.getY() > -10f);
            // Another 0.05 s completes the first move at exactly -10.
            stage.act(0.05f);
            assertEquals(-10f, actor.getY(), 1e-4f);
            // 0.15 s completes the move back to 0. The sequence starts its next action only on a
            // later act, so the actor stays hidden.
            stage.act(0.15f);
            assertEquals(0f, actor.getY(), 1e-4f);
            assertFalse(actor.isVisible());
            stage.act(0.01f);
            // The next act runs the custom action, which ends the sequence and leaves the actor
            // with no actions.
            assertTrue(actor.isVisible());
            assertEquals(0, actor.getActions().size);
            stage.dispose();
        });
    }

    @Test
    public void onlyTapsInsideTheHitRectangleReachAClickListener() {
        HeadlessGdx.run(() -> {
            Stage stage = stage();
            HitTestActor actor = new HitTestActor(new TextureRegion());
            actor.setBounds(0, 0, HeadlessGdx.WIDTH, HeadlessGdx.HEIGHT);
            // Only 100 to 200 on each axis counts as a hit, although the bounds cover the whole
            // stage.
            actor.hitMinX = 100;
            actor.hitMaxX = 200;
            actor.hitMinY = 100;
            actor.hitMaxY = 200;
            List<Float> clickedAt = new ArrayList<>();
            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    clickedAt.add(x);
                }
            });
            stage.addActor(actor);
            // Screen y counts from the top and is aimed at stage y 150. The assert expects the tap
            // at 150 to click, and the taps at 200 and 99 to miss.
            for (int x : new int[]{150, 200, 99}) {
                int screenY = HeadlessGdx.HEIGHT - 1 - 150;
                // Each tap is a touchDown and a touchUp at the same point, which ClickListener
                // counts as a click.
                stage.touchDown(x, screenY, 0, 0);
                stage.touchUp(x, screenY, 0, 0);
            }
            assertEquals(Collections.singletonList(150f), clickedAt);
            stage.dispose();
        });
    }
}
