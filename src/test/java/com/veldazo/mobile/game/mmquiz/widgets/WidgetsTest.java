/*
 * Builds widgets against a game started once through GameScreens.start and draws them into a Batch
 * proxy whose every method returns null, so a draw runs the widget's own logic and renders
 * nothing. The tests cover which frame an AnimatedImage picks on its first draw, where a
 * DistanceFieldLabel places its font cache, and where a SnapScrollTable settles after drags past
 * its ends. For that last test, ScreenMetrics' static scale and size category are changed and then
 * put back.
 */
package com.veldazo.mobile.game.mmquiz.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics;
import com.veldazo.mobile.game.mmquiz.assets.SizeCategory;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Widgets of the started game, drawn into a batch that draws nothing. */
public class WidgetsTest {
    /**
     * Every call returns null, which only suits methods returning void or an object; a Batch
     * method returning a primitive would throw from the proxy.
     */
    private static final Batch BATCH = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[]{Batch.class},
            (proxy, method, args) -> null);

    @BeforeClass
    public static void startGame() throws IOException {
        GameScreens.start();
    }

    @Test
    public void anAnimatedImageStartsFromItsFirstFrameTimeWhateverItsSize() {
        HeadlessGdx.run(() -> {
            TextureRegion[] regions = new TextureRegion[12];
            for (int i = 0; i < regions.length; i++) regions[i] = new TextureRegion();
            AnimatedImage image = new AnimatedImage(40f, 120f, regions);
            // Worked example: the expected index is (int)(delta / 0.0055) mod 12, so a delta of
            // 0.012 selects frame 2, whatever the 40 by 120 size.
            float delta = Gdx.graphics.getDeltaTime();
            image.draw(BATCH, 1f);
            assertSame(image.frames[(int) (delta / 0.0055f) % 12], image.getDrawable());
        });
    }

    @Test
    public void aDistanceFieldLabelIsDrawnAtItsOffset() {
        HeadlessGdx.run(() -> {
            // The anonymous subclass adds cache() to reach the label's font cache after drawing.
            var label = new DistanceFieldLabel("x", new Label.LabelStyle(new BitmapFont(), Color.WHITE), 1f, Color.WHITE) {
                BitmapFontCache cache() {
                    return getBitmapFontCache();
                }
            };
            label.setPosition(10f, 20f);
            label.setOffset(5f, 3f);
            label.draw(BATCH, 1f);
            // Worked example: position 10, 20 plus offset 5, 3 puts the cache at 15, 23.
            assertEquals(15f, label.cache().getX(), 0f);
            assertEquals(23f, label.cache().getY(), 0f);
        });
    }

    @Test
    public void aSnapScrollTableDraggedPastItsEndsStaysOnItsFirstOrLastCell() {
        HeadlessGdx.run(() -> {
            Stage stage = new Stage(new FitViewport(HeadlessGdx.WIDTH, HeadlessGdx.HEIGHT));
            stage.getViewport().update(HeadlessGdx.WIDTH, HeadlessGdx.HEIGHT, true);
            SnapScrollTable table = new SnapScrollTable(0f);
            // Two cells, each one screen wide, so the scroll can rest at 0 or at WIDTH.
            for (int i = 0; i < 2; i++) table.getContent().add(new Actor()).size(HeadlessGdx.WIDTH, 100f);
            // sized as QuizPanel sizes it: by a container, whose width each cell takes
            Container<SnapScrollTable> box = new Container<>(table).fill();
            box.setBounds(0f, 0f, HeadlessGdx.WIDTH, 100f);
            stage.addActor(box);
            // The container is validated first so that it sizes the table before the table lays
            // out its cells.
            box.validate();
            table.validate();
            // A small phone at density 0.75 turns the page after a 34-unit drag, less than the 50 a pane overscrolls.
            float scale = ScreenMetrics.scale;
            SizeCategory size = ScreenMetrics.sizeCategory;
            // Saved above and restored in finally, because ScreenMetrics is static and shared with
            // the other tests.
            ScreenMetrics.scale = 0.75f;
            ScreenMetrics.sizeCategory = SizeCategory.small;
            try {
                // Dragging right from the first cell pushes past the start, and the table must
                // settle back at 0.
                drag(stage, 100, 400);
                assertEquals(0f, table.getScrollX(), 0f);
                // A leftward drag of 300 turns one page, to the last cell at WIDTH.
                drag(stage, 400, 100);
                assertEquals((float) HeadlessGdx.WIDTH, table.getScrollX(), 0f);
                // The same drag again pushes past the end, and the scroll must stay at WIDTH.
                drag(stage, 400, 100);
                assertEquals((float) HeadlessGdx.WIDTH, table.getScrollX(), 0f);
            } finally {
                ScreenMetrics.scale = scale;
                ScreenMetrics.sizeCategory = size;
            }
            stage.dispose();
        });
    }

    /** A finger drawn across the stage's bottom from one x to the other, then the frames of a second. */
    private static void drag(Stage stage, int fromX, int toX) {
        // Fifty pixels above the bottom, since screen y counts down from the top.
        int y = HeadlessGdx.HEIGHT - 50;
        stage.touchDown(fromX, y, 0, 0);
        for (int step = 1; step <= 10; step++) {
            // Ten steps of a tenth of the distance each, with one 0.016 s act after every step.
            stage.touchDragged(fromX + (toX - fromX) * step / 10, y, 0);
            stage.act(0.016f);
        }
        stage.touchUp(toX, y, 0, 0);
        // Sixty more frames, about one second, let the snap finish before the scroll is read.
        for (int frame = 0; frame < 60; frame++) stage.act(0.016f);
    }
}
