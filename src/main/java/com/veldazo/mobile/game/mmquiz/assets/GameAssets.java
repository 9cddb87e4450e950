/*
 * Lazily created singleton that loads one texture atlas through a libGDX AssetManager, blocking
 * until loading ends. After loading, it sets linear filtering on each atlas texture and looks up
 * three named regions for the splash screen. getInstance must come before load, and load must come
 * before the region fields are read. dispose unloads the atlas, disposes the manager and clears
 * both the singleton and the static loaded flag, so a later getInstance builds a fresh manager.
 * Load failures that the manager reports go to error, which logs them.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Disposable;
import com.veldazo.mobile.game.mmquiz.logger.Logger2;
import com.veldazo.mobile.game.mmquiz.logger.Logger2.LogLevel;
import com.shared.mobile.game.tools.gdx.utils.Disposer;

public class GameAssets implements AssetErrorListener, Disposable {

	private static final Logger2 logger = new Logger2(GameAssets.class, LogLevel.WARN);

	private static GameAssets instance;
	public static boolean loaded = false;

	private AssetManager assetManager;
	private TextureAtlas atlas;

	// Images for the splash screen
	public AtlasRegion splashIcon;
	public AtlasRegion progressBackground;
	public AtlasRegion emptyRectangle;

	private GameAssets() {
		// Use static getInstance method to get the instance of this class.
	}

	public static GameAssets getInstance() {
		if (instance == null) {
			instance = new GameAssets();
			instance.assetManager = new AssetManager();
		}

		return instance;
	}

	public final void load() {
		// The flag is set before the load starts, so it already reads true while finishLoading is
		// still blocking.
		loaded = true;

		assetManager.load(ScreenMetrics.ATLAS_PATH, TextureAtlas.class);

		// Start load and block
		assetManager.setErrorListener(this);
		assetManager.finishLoading();

		atlas = assetManager.get(ScreenMetrics.ATLAS_PATH);

		for (Texture texture : atlas.getTextures()) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		// findRegion returns null for a name the atlas lacks, so each of these fields can be null.
		splashIcon = atlas.findRegion("splash_icon");
		progressBackground = atlas.findRegion("progress_bckg");
		emptyRectangle = atlas.findRegion("empty_rectangle");
	}

	@Override
	public final void dispose() {
		if (assetManager.isLoaded(ScreenMetrics.ATLAS_PATH)) {
			assetManager.unload(ScreenMetrics.ATLAS_PATH);
		}

		Disposer.dispose(assetManager);
		instance = null;
		loaded = false;
	}

	@Override
	public final void error(AssetDescriptor asset, Throwable t) {
		// The cause's message is added only when a cause exists; otherwise an empty string follows
		// the space.
		logger.error(t.getMessage() + " " + (t.getCause() == null ? "" : t.getCause().getMessage()), t);
	}

}
