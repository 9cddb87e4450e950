/*
 * A progress bar drawn from two nine-patches: the background covers the actor's scaled width and
 * the foreground is drawn from the left out to the pixel width held in position. setValue starts
 * an animation from wherever the fill is now toward a new value, and act advances it each frame
 * and turns the shown fraction into that width, both under one lock. reset jumps to a value with
 * no animation, and the two-argument reset restarts from empty. act also blends the fill color
 * from a base color plus per-channel deltas while a fade runs.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SimpleProgressBar extends Image {
	private Color backColor;
	private Color fillColor;
	private Color baseColor;

	private NinePatchDrawable background;
	private NinePatchDrawable foreground;

	private boolean fadeIn;

	private float fadeDuration;
	private float fadeElapsed;

	/**
	 * Change in fill fraction the current animation covers, from fromPosition to value.
	 */
	private float delta;
	private float fromPosition;
	/**
	 * Fill fraction, 0 to 1, that the current animation ends at.
	 */
	public float value;

	private float progress;
	private float interpolated;

	/**
	 * Foreground width in pixels, recomputed on every act.
	 */
	public float position;
	/**
	 * Sum of the foreground's left and right nine-patch border widths; position starts from this
	 * width at a fraction of 0.
	 */
	public final float minX;
	public long timestamp;

	private float deltaRed;
	private float deltaGreen;
	private float deltaBlue;
	private float deltaAlpha;

	public SimpleProgressBar(String backHex, String fillHex) {
		this(Color.valueOf(backHex), Color.valueOf(fillHex));
	}

	public SimpleProgressBar(Color backColor, Color fillColor) {
		// The three-argument constructor below passes its color on as the background tint and
		// fills with white, so the fill color is applied afterwards.
		this(UiFactory.factory.createAtlasImage(Assets.getInstance().progressBarRegion), UiFactory.factory.createAtlasImage(Assets.getInstance().progressBarRegion), backColor);
		setFillColor(fillColor);
	}

	public SimpleProgressBar(TextureAtlas.AtlasRegion backTexture, TextureAtlas.AtlasRegion fillTexture, Color fillColor) {
		// The color given here ends up as the background tint, with a white fill, through the
		// constructors below.
		this(UiFactory.factory.createAtlasImage(backTexture), UiFactory.factory.createAtlasImage(fillTexture), fillColor);
	}

	public SimpleProgressBar(NinePatchDrawable background, NinePatchDrawable foreground, Color fillColor) {
		this(background, foreground, fillColor, Color.WHITE);
	}

	private SimpleProgressBar(NinePatchDrawable background, NinePatchDrawable foreground, Color backColor, Color fillColor) {
		this.background = background;
		this.foreground = foreground;

		if (backColor != null) {
			this.background.getPatch().setColor(backColor);
			this.backColor = backColor;
		}

		this.minX = foreground.getLeftWidth() + foreground.getRightWidth();
		setColor(fillColor);

		setFillColor(fillColor);
	}

	/**
	 * Elapsed equal to duration means act runs no animation until setValue is called.
	 */
	private float animationElapsed = 1;
	private float animationDuration = 1;

	/**
	 * Held by act and setValue while they read or write the animation fields.
	 */
	private Lock lock = new ReentrantLock();

	/** Starts again from empty and fills to value over duration seconds. */
	public final void reset(float value, float duration) {
		// reset(0) clears any running animation, so the fill grows from 0 rather than from the
		// current fraction.
		reset(0f);
		setValue(value, duration);
	}

	@Override public void act(float delta) {
		super.act(delta);

		lock.lock();
		try {
			// Example: minX 10, width 200, scale 1, fromPosition 0.2 and delta 0.5 at progress 0.5
			// give a fraction of 0.2 + 0.25 = 0.45 and position = 10 + 0.45 * 190 = 95.5.
			if (animationElapsed < animationDuration) {
				animationElapsed += delta;
				// Clamped so a frame that overshoots the duration stops exactly at value.
				progress = Math.min(1f, animationElapsed / animationDuration);
				interpolated = this.delta * progress;
			}
			// Recomputed every frame, even with no animation, so size or scale changes show at
			// once.
			position = minX + (fromPosition + interpolated) * (getWidth() - minX) * getScaleX();
		} finally {
			lock.unlock();
		}

		// A fade runs while fadeElapsed is below fadeDuration, or as long as fadeIn is set.
		if (fadeElapsed < fadeDuration || fadeIn) {
			fadeElapsed += delta;
			float alpha = fadeElapsed / fadeDuration;
			alpha = fadeIn ? alpha : 1f - alpha;
			float fade;
			if (!fadeIn && alpha < 0) {
				fade = 0f;
			} else {
				// The sine maps alpha 0, 0.5 and 1 to fade 0, 1 and 0: at 0.5 the argument is PI -
				// PI/2 = PI/2, whose sine is 1.
				fade = MathUtils.sin(alpha * MathUtils.PI2 - MathUtils.HALF_PI) * 0.5f + 0.5f;
			}

			// Each channel is the base value plus its delta scaled by fade.
			float deltaRed = this.deltaRed * fade;
			float newValueRed = this.baseColor.r + deltaRed;
			float deltaGreen = this.deltaGreen * fade;
			float newValueGreen = this.baseColor.g + deltaGreen;
			float deltaBlue = this.deltaBlue * fade;
			float newValueBlue = this.baseColor.b + deltaBlue;
			float deltaAlpha = this.deltaAlpha * fade;
			float newValueAlpha = this.baseColor.a + deltaAlpha;
			Color resultColor = new Color(newValueRed, newValueGreen, newValueBlue, newValueAlpha);
			setFillColor(resultColor);

		}
	}

	/** The fill value (0..1) the bar shows once its animation ends. */
	public final float getProgress() {
		return value;
	}

	public final float getMinFillWidth() {
		return minX;
	}

	public final float getCurrentFillWidth() {
		return position;
	}

	public final void setCurrentFillWidth(float width) {
		// Overwritten by the next act, which recomputes position from the animation state.
		position = width;
	}

	public final void setFillColor(Color color) {
		foreground.getPatch().setColor(color);
		// Keeps a copy, so draw changing fillColor.a leaves the caller's Color untouched.
		fillColor = new Color(color);
	}

	@Override public void draw(Batch batch, float parentAlpha) {
		// fillColor.a is derived from the patch color each frame rather than multiplied in place.
		fillColor.a = foreground.getPatch().getColor().a * parentAlpha;
		backColor.a = getColor().a * parentAlpha;
		// Replaces any earlier batch tint so only the parent alpha applies on top of the patches'
		// own colors.
		batch.setColor(1f, 1f, 1f, 1f * parentAlpha);

		// Both patches are offset by origin * (1 - scale) so scaling happens about the origin; the
		// background gets the scaled width, the foreground the animated width.
		background.draw(batch, getX() + getOriginX() * (1 - getScaleX()), getY() + getOriginY() * (1 - getScaleY()), getWidth() * getScaleX(), getHeight() * getScaleY());
		foreground.draw(batch, getX() + getOriginX() * (1 - getScaleX()), getY() + getOriginY() * (1 - getScaleY()), position, getHeight() * getScaleY());
	}

	/**
	 * fromPosition equals value and delta is 0, so act draws the bar fixed at value; elapsed equal
	 * to duration keeps act from advancing anything.
	 */
	public final void reset(float value) {
		this.interpolated = 0;
		this.fromPosition = value;
		this.value = value;
		this.delta = 0;
		this.progress = 0;
		this.animationElapsed = 1;
		this.animationDuration = 1;
	}

	public final void setValue(float value, float duration) {
		lock.lock();
		animationDuration = duration;
		try {
			this.animationElapsed = 0;
			// Starts from the fraction shown now: value - delta * (1 - progress) equals
			// fromPosition + delta * progress. Example: going from 0.2 to 0.8 (delta 0.6) at
			// progress 0.5 gives 0.8 - 0.3 = 0.5.
			fromPosition = this.value - delta * (1 - progress);
			this.value = value;
			delta = this.value - fromPosition;
			// a zero duration shows the value at once: act only advances a running animation
			progress = duration > 0 ? 0 : 1;
			interpolated = delta * progress;
		} finally {
			lock.unlock();
		}
	}


}
