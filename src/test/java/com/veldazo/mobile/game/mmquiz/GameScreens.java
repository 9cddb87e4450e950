/*
 * Drives the whole game from JUnit. start creates the game once on the headless backend. Every
 * other helper hands its work to the libGDX thread through HeadlessGdx.run and relies on that work
 * having run when run returns, as read and show do when they fetch the result afterwards. Frames
 * run only when a helper renders one, always with a 0.1 s delta. Popup state, the popup stage and
 * the input multiplexer are reached by reflection on AbstractScreen's fields, and actors are found
 * by walking both stages' trees.
 */
package com.veldazo.mobile.game.mmquiz;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.analytics.facebook.FacebookSession;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen;
import com.veldazo.mobile.game.mmquiz.screens.PopupContent;
import com.veldazo.mobile.game.mmquiz.screens.elements.HamburgerButton;
import kotlin.Unit;
import org.junit.rules.ExternalResource;
import standin.HeadlessPlatform;
import standin.server.SharedStandIn;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Test helper: the real Game, started once on the headless backend (HeadlessGdx) against the shared server stand-in,
 * with its screens shown as the game shows them, frames run until something shows, and taps through a screen's stage.
 */
public final class GameScreens {
    private static boolean started;

    private GameScreens() {
    }

    public static synchronized void start() throws IOException {
        SharedStandIn.get();
        if (started) return;
        HeadlessGdx.run(() -> {
            Game.INSTANCE.start(new HeadlessPlatform());
            Game.INSTANCE.create();
        });
        started = true;
    }

    /** The device's player id, once the game has it from the server as at its first start (FacebookSession.getPlayerId). */
    public static String player() throws Exception {
        // Turns the callback API into a blocking call: an id missing after 15 s fails the test
        // with a TimeoutException.
        CompletableFuture<String> id = new CompletableFuture<>();
        FacebookSession.INSTANCE.getPlayerId(playerId -> {
            id.complete(playerId);
            // The callbacks are Kotlin functions, so each must return Unit.INSTANCE.
            return Unit.INSTANCE;
        }, e -> {
            id.completeExceptionally(e);
            return Unit.INSTANCE;
        });
        return id.get(15, TimeUnit.SECONDS);
    }

    /** Test rule: the events of the types posted on the game's bus while a test runs, in order. */
    public static final class Posted extends ExternalResource {
        /**
         * A thread-safe list, because the bus may post on a thread other than the one the test
         * reads from.
         */
        public final List<Object> events = new CopyOnWriteArrayList<>();
        private final List<Class<?>> types;

        public Posted(Class<?>... types) {
            this.types = List.of(types);
        }

        /** Otto hands every event to a handler of Object; the rule keeps those of its types. */
        @Subscribe
        public void on(Object event) {
            // The match is by instance, so subclasses of a listed type are kept too.
            if (types.stream().anyMatch(type -> type.isInstance(event))) events.add(event);
        }

        @Override
        protected void before() {
            EventBus.register(this);
        }

        @Override
        protected void after() {
            EventBus.unregister(this);
        }
    }

    /** The lines the game's platform logs from now on (analytics, e-mails, opened links, crash reports), in order. */
    public static List<String> platformLog() {
        // The handler fills this list as lines are logged, while the test reads it from its own
        // thread.
        List<String> log = new CopyOnWriteArrayList<>();
        HeadlessGdx.run(() -> Game.platform().setLogHandler(line -> {
            log.add(line);
            return Unit.INSTANCE;
        }));
        return log;
    }

    /** Makes the screen on the libGDX thread, shows it through Game.setScreen and runs a frame. */
    public static <T extends Screen> T show(Supplier<T> screen) {
        // Carries the screen from the libGDX thread back to the test thread.
        AtomicReference<T> shown = new AtomicReference<>();
        HeadlessGdx.run(() -> {
            shown.set(screen.get());
            Game.INSTANCE.setScreen(shown.get());
            // One 0.1 s frame, so the screen has laid out and acted once before the test looks at
            // it.
            Game.INSTANCE.getScreen().render(0.1f);
        });
        return shown.get();
    }

    /** Runs frames of the current screen until the condition (checked on the libGDX thread) holds, for at most 25 s: longer than
     * a room's wait (20 s), after which the stand-in opens a new room. */
    public static void until(String what, BooleanSupplier condition) {
        // The limit is 25 s of wall clock. Each round renders one 0.1 s frame and then sleeps 50
        // ms, so screen animations run ahead of real time while waits on the server do not.
        long end = System.currentTimeMillis() + 25000;
        AtomicBoolean met = new AtomicBoolean();
        while (true) {
            HeadlessGdx.run(() -> {
                // a test before may have left no screen (MainScreenTest ends its home screen's subscriptions so)
                if (Game.INSTANCE.getScreen() != null) Game.INSTANCE.getScreen().render(0.1f);
                // The condition runs right after the frame, on the same thread, so it sees the
                // state that frame left.
                met.set(condition.getAsBoolean());
            });
            if (met.get()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not shown in time: " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Touches the middle of the actor and lets go, through its stage as a finger would, then runs a frame. */
    public static void tap(Actor actor) {
        HeadlessGdx.run(() -> {
            Stage stage = actor.getStage();
            // Takes the middle of the actor in its own coordinates and maps it to stage and then
            // to screen coordinates, where y points down; the int casts truncate.
            Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            // Pointer 0 and button 0 press and release at the same spot, so a click listener on
            // the actor sees a whole tap.
            stage.touchDown((int) at.x, (int) at.y, 0, 0);
            stage.touchUp((int) at.x, (int) at.y, 0, 0);
            Game.INSTANCE.getScreen().render(0.1f);
        });
    }

    /** Opens the side menu with a tap on the home screen's hamburger and, once it has slid in, taps its entry SideNavigation-entry. */
    public static void sideMenu(String entry) {
        // The hamburger is looked up on the libGDX thread, and the first one in tree order is
        // tapped.
        tap(read(() -> find(HamburgerButton.class).get(0)));
        // The slide-in has ended once SideNavigation has no actions left.
        until("the side menu", () -> !named("SideNavigation").hasActions());
        tap(read(() -> named("SideNavigation-" + entry)));
    }

    /** Presses the phone's back key (into the screen's input, which the headless backend does not keep), then runs a frame. */
    public static void back() {
        HeadlessGdx.run(() -> {
            ((InputProcessor) popupField("multiplexer")).keyDown(Input.Keys.BACK);
            Game.INSTANCE.getScreen().render(0.1f);
        });
    }

    /** Focuses the field with a tap and types the text into it key by key. */
    public static void type(TextField field, String text) {
        tap(field);
        HeadlessGdx.run(() -> {
            // keyTyped goes to the stage's keyboard focus, which the tap has given to the field.
            for (char c : text.toCharArray()) field.getStage().keyTyped(c);
        });
    }

    /** Runs frames until the current screen shows a popup of the type standing still (slid in), and returns it. */
    public static <T extends PopupContent> T popup(Class<T> type) {
        AtomicReference<T> shown = new AtomicReference<>();
        until(type.getSimpleName(), () -> {
            Object content = popupField("currentPopup");
            // Both containers must have no running actions, so the popup is returned only after
            // its slide-in ends.
            boolean still = !((Actor) popupField("popupInnerContainer")).hasActions() && !((Actor) popupField("popupContainer")).hasActions();
            // A popup of another type, or one not yet showing, keeps the wait going.
            if ((Boolean) popupField("popupShowing") && still && type.isInstance(content)) shown.set(type.cast(content));
            return shown.get() != null;
        });
        return shown.get();
    }

    /** Runs frames until the current screen shows no popup (the last one has slid out). */
    public static void untilNoPopup() {
        until("no popup", () -> !(Boolean) popupField("popupShowing"));
    }

    /** The current screen's AbstractScreen field of that name (its popup stage, multiplexer, ...). */
    public static Object popupField(String name) {
        try {
            // getDeclaredField finds only fields declared on AbstractScreen itself; an unknown
            // name fails as IllegalStateException.
            Field field = AbstractScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(Game.INSTANCE.getScreen());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The actors of the type on the current screen's stage, then on its popup stage, in tree order; libGDX thread only. */
    public static <T extends Actor> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        // The current screen must be an AbstractScreen, or this cast fails.
        AbstractScreen screen = (AbstractScreen) Game.INSTANCE.getScreen();
        collect(screen.getStage().getRoot(), type, found);
        // The main stage comes first and the popup stage second, so named prefers an actor on the
        // screen to one in a popup.
        collect(((Stage) popupField("popupStage")).getRoot(), type, found);
        return found;
    }

    /** The value, read on the libGDX thread (for the helpers marked libGDX thread only). */
    public static <T> T read(Supplier<T> value) {
        AtomicReference<T> result = new AtomicReference<>();
        // result is read after run returns, so run must already have called the supplier by then.
        HeadlessGdx.run(() -> result.set(value.get()));
        return result.get();
    }

    /** The actors of the type under the root, in tree order; libGDX thread only. */
    public static <T extends Actor> List<T> find(Actor root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /** The actor of that name on the current screen's stage or its popup stage; libGDX thread only. */
    public static Actor named(String name) {
        // The first match in find's order wins, and a missing name fails the test.
        for (Actor actor : find(Actor.class)) if (name.equals(actor.getName())) return actor;
        throw new AssertionError("nothing named " + name);
    }

    /** The texts of the labels under the actor, in tree order. */
    public static List<String> texts(Actor root) {
        List<Label> labels = new ArrayList<>();
        collect(root, Label.class, labels);
        List<String> texts = new ArrayList<>();
        // Only Labels are collected, so text typed into a TextField is not included.
        for (Label label : labels) texts.add(label.getText().toString());
        return texts;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        // Pre-order walk: a group comes before its children, and children come in their stored
        // order.
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
        }
    }

    /** The arguments of each draw call the actor makes on a batch that only records them, drawn at the parent alpha; libGDX thread only. */
    public static List<Object[]> drawn(Actor actor, float parentAlpha) {
        List<Object[]> draws = new ArrayList<>();
        Color color = new Color(Color.WHITE);
        // A proxy Batch records the argument array of every draw overload and answers every other
        // call with a white Color, its packed bits, false, 0 or null.
        actor.draw((Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[]{Batch.class}, (proxy, method, args) -> {
            if (method.getName().equals("draw")) draws.add(args);
            Class<?> type = method.getReturnType();
            // The same Color object is returned from every call that returns a Color, so changes
            // the actor makes to it show in later calls.
            return type == Color.class ? color : type == float.class ? color.toFloatBits() : type == boolean.class ? false : type == int.class ? 0 : null;
        }), parentAlpha);
        return draws;
    }
}
