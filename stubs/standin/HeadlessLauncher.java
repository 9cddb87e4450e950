// Stand-in for the phone as the game's host when it runs on this machine (DESIGN.md "How it runs"): libGDX's headless
// backend with a GL20 that draws nothing, a 480x800 screen at density 1, internal files read from src/main/assets
// and local ones kept in target/local, and the plain platform stand-in (HeadlessPlatform). It starts the real Game
// with its real screens, as ApplicationType HeadlessDesktop with the PRODUCTION build type, and prints the shown
// screen as text every 5 seconds, and each popup asked for. The tests' HeadlessGdx uses the same pieces.
package standin;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.veldazo.mobile.game.mmquiz.Game;
import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.model.PopupEvent;
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public final class HeadlessLauncher {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    private HeadlessLauncher() {
    }

    /**
     * A GL20 that answers 0, false or null, except nonzero ids from glCreateShader/glCreateProgram and 1 for the
     * compile and link status queries, so shaders and sprite batches can be built; nothing is drawn. Set it as
     * Gdx.gl and Gdx.gl20 before the application starts.
     */
    public static GL20 glStandIn() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "glCreateShader":
                        case "glCreateProgram":
                            // Every shader and program gets the id 1, unlike a real GL driver,
                            // which gives each object its own nonzero name; nothing that runs on
                            // this may rely on ids differing.
                            return 1;
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            int pname = (Integer) args[1];
                            if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
                                IntBuffer params = (IntBuffer) args[2];
                                // Only the compile and link status queries are answered, with 1; a
                                // real driver fills in any queried value, so an info-log length or
                                // any other such query leaves the buffer as it was.
                                params.put(params.position(), 1);
                            }
                            return null;
                        // Every other call does nothing, and queries give 0, false or an empty
                        // string, so glGetError always reports no error and glGetShaderInfoLog
                        // gives empty text.
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == float.class) return 0f;
                            if (type == long.class) return 0L;
                            return type == String.class ? "" : null;
                    }
                });
    }

    /**
     * The headless graphics report a 0x0 screen, which breaks viewports and hit tests: these report WIDTH x HEIGHT at
     * density 1, and take the frame time from the backend's graphics, which the application loop updates.
     */
    public static Graphics screen(Graphics backend) {
        return new MockGraphics() {
            @Override public int getWidth() { return WIDTH; }
            @Override public int getHeight() { return HEIGHT; }
            @Override public int getBackBufferWidth() { return WIDTH; }
            @Override public int getBackBufferHeight() { return HEIGHT; }
            @Override public float getDensity() { return 1f; }
            @Override public float getDeltaTime() { return backend.getDeltaTime(); }
            @Override public long getFrameId() { return backend.getFrameId(); }
            @Override public int getFramesPerSecond() { return backend.getFramesPerSecond(); }
        };
    }

    /** The backend's files, with internal files read from src/main/assets and local ones kept in target/local. */
    public static Files files(Files backend) {
        return (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class},
                (proxy, method, args) -> method.getName().equals("internal")
                        ? backend.absolute(new File("src/main/assets", (String) args[0]).getAbsolutePath())
                        : method.getName().equals("local")
                        ? backend.absolute(new File("target/local", (String) args[0]).getAbsolutePath())
                        : method.invoke(backend, args));
    }

    /**
     * With no display, the screen is shown as text: the shown screen's class and the texts of its visible labels, and
     * so is each popup asked for by a PopupEvent.
     */
    static void printScreen() {
        AbstractScreen screen = Game.getCurrentScreen();
        if (screen == null) return;
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.stage().getRoot(), texts);
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collectTexts(Actor actor, StringBuilder texts) {
        if (!actor.isVisible() || actor.getColor().a == 0f) return;
        if (actor instanceof Label && ((Label) actor).getText().length > 0) texts.append(" | ").append(((Label) actor).getText());
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collectTexts(child, texts);
    }

    /** Starts the game; run it from the project folder (README: the game on this machine). */
    public static void main(String[] args) {
        GL20 gl = glStandIn();
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 30;
        new HeadlessApplication(new ApplicationListener() {
            @Override public void create() {
                Gdx.graphics = screen(Gdx.graphics);
                Gdx.files = files(Gdx.files);
                EventBus.register(new Object() {
                    @Subscribe public void onPopup(PopupEvent event) {
                        StringBuilder texts = new StringBuilder();
                        collectTexts(event.getPopupContent(), texts);
                        System.out.println("[popup] " + event.getPopupContent().getClass().getSimpleName() + ":" + texts);
                    }
                });
                Game.INSTANCE.start(new HeadlessPlatform()).create();
            }
            @Override public void resize(int width, int height) { Game.INSTANCE.resize(width, height); }
            private float sincePrint;

            @Override public void render() {
                Game.INSTANCE.render();
                sincePrint += Gdx.graphics.getDeltaTime();
                if (sincePrint >= 5f) {
                    sincePrint = 0f;
                    printScreen();
                }
            }
            @Override public void pause() { Game.INSTANCE.pause(); }
            @Override public void resume() { Game.INSTANCE.resume(); }
            @Override public void dispose() { Game.INSTANCE.dispose(); }
        }, config);
    }
}
