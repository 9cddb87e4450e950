/*
 * Builds the game's fonts once the atlas regions exist: two bitmap fonts whose files are picked by
 * a rounded screen scale and whose glyphs come from atlas regions, two FreeType fonts generated at
 * the leaderboard row text size, and a distance-field shader. The constructor must run after
 * Assets has set normalFontRegion and largeDigitsRegion. dispose releases each generated font
 * before its generator.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.shared.mobile.game.tools.gdx.utils.Disposer;

public final class Fonts implements Disposable
{
	/**
	 * Scales the .fnt file names are built from; nearestScale relies on them being in ascending
	 * order.
	 */
	private static float[] fontScales = {1, 1.5f, 2, 2.25f, 3, 4};
	public final FreeTypeFontGenerator gothamGenerator;
	public FontInfo normalFont;
	public final FontInfo largeDigitsFont;
	public final FontInfo gothamFont;
	public final ShaderProgram fontShader;
	public final FreeTypeFontGenerator arialGenerator;
	public final FontInfo arialFont;
	private float fontScale;

	public Fonts()
	{
		// For example a density of 1.5 with a multiplier of 1.25 gives 1.875, which nearestScale
		// turns into 2.
		fontScale = ScreenMetrics.screenSize.density * ScreenMetrics.sizeCategory.multiplier;
		fontScale = nearestScale(fontScale);

		loadNormalFont();

		// The float is appended with its decimal point, so a scale of 2 reads large_digits_2.0.fnt
		// and 2.25 reads large_digits_2.25.fnt.
		largeDigitsFont = new FontInfo(new BitmapFont(Gdx.files.internal("fonts/large_digits_" + fontScale + ".fnt"), Assets.getInstance().largeDigitsRegion,
				false));

		gothamGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/GothamRnd-Medium.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter gothamParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// An incremental font draws glyphs from its generator on demand, so both generators stay
		// in fields and are disposed only after their fonts.
		gothamParameter.incremental = true;
		// The cast drops the fraction, so a scaled size of 17.8 gives a 17-pixel font.
		gothamParameter.size = (int) Dimen.LEADERBOARD_ROW_TEXT_SIZE.scaled;
		gothamFont = new FontInfo(gothamGenerator.generateFont(gothamParameter));

		arialGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/arial.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.incremental = true;
		parameter.size = (int) Dimen.LEADERBOARD_ROW_TEXT_SIZE.scaled;
		arialFont = new FontInfo(arialGenerator.generateFont(parameter));

		fontShader = new ShaderProgram(Gdx.files.internal("shaders/df_shader.vert"), Gdx.files.internal("shaders/df_shader.frag"));
		// A static flag, so it applies to every ShaderProgram, not only this one.
		ShaderProgram.pedantic = true;
		// A failed compile is only logged; the constructor goes on and keeps the shader object.
		if ( !fontShader.isCompiled() )
			Gdx.app.error("fontShader", "\n\n>> > compilation failed:\n" + fontShader.getLog() + " < <<\n\n");
	}

	public final void loadNormalFont()
	{
		// Uses the scale fixed in the constructor, so each call reads the same file.
		normalFont = new FontInfo(new BitmapFont(Gdx.files.internal("fonts/normal_" + fontScale + ".fnt"), Assets.getInstance().normalFontRegion, false));
	}

	/** The fonts under the names callers read them by: the distance-field normal font, the large digits, Gotham as
	 * the regular font and Arial as the fallback for text Gotham cannot draw. */
	public FontInfo getNormal() { return normalFont; }
	public FontInfo getFont() { return normalFont; }
	public FontInfo getLargeDigits() { return largeDigitsFont; }
	public FontInfo getRegular() { return gothamFont; }
	public FontInfo getFallback() { return arialFont; }
	public FontInfo getFallbackFont() { return arialFont; }

	/** Loads the normal font again, so a scale left on the shared font is gone. */
	public void reset()
	{
		loadNormalFont();
	}

	// Rounds up to the next available font scale, capped at the largest one.
	private static float nearestScale(final float desiredScale)
	{
		// For example 2.1 gives 2.25, 0.5 gives 1, and 5 matches nothing and falls through to 4.
		for ( int i = 0; i < fontScales.length; i++ )
			if ( desiredScale == fontScales[ i ] || desiredScale < fontScales[ i ] )
				return fontScales[ i ];

		return fontScales[ fontScales.length - 1 ];
	}

	@Override
	public final void dispose()
	{
		// Only the font currently held in normalFont is released here.
		Disposer.dispose(normalFont.font, fontShader, largeDigitsFont.font, arialFont.font, arialGenerator, gothamFont.font, gothamGenerator);
	}

}
