/*
 * A background bar with a foreground segment of fixed width whose right edge sits at a fraction of
 * the bar's width. While elapsed is below duration, act grows animatedOffset toward targetValue,
 * then places the segment at value plus that offset, under the public lock. No method here starts
 * an animation; duration, elapsed, value and targetValue are public fields set from outside. act
 * also blends the fill color from a base color plus per-channel deltas while a fade runs.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Draws a fixed-width indicator that slides along a background bar.
 */
public class SimpleProgressIndicator extends Image {
	private Color backColor;
	private Color fillColor;
	private Color baseColor;

	public float duration = 1f;

	/**
	 * Starting equal to duration means act animates nothing until elapsed is lowered.
	 */
	public float elapsed = 1f;

	public float progress;
	public float displayValue;
	/**
	 * Fraction added to value over the animation; value plus targetValue is where the segment
	 * rests when it ends.
	 */
	public float targetValue;
	public float value;

	/**
	 * Sum of the foreground's left and right nine-patch border widths.
	 */
	private final float minX;
	private final float indicatorWidth;
	private float indicatorX;
	private float animatedOffset;

	private boolean fadeIn;

	private float fadeDuration;
	private float fadeElapsed;

	private float deltaRed;
	private float deltaGreen;
	private float deltaBlue;
	private float deltaAlpha;

	private NinePatchDrawable background;
	private NinePatchDrawable foreground;

	public Lock lock = new ReentrantLock();

	public SimpleProgressIndicator(String backHex, String fillHex, float indicatorWidth) {
		// Background and segment both use the panel region, tinted by the two hex colors.
		this(UiFactory.factory.createAtlasImage(Assets.getInstance().panelRegion),
				UiFactory.factory.createAtlasImage(Assets.getInstance().panelRegion), Color.valueOf(backHex), Color.valueOf(fillHex),
				indicatorWidth);
	}

	private SimpleProgressIndicator(NinePatchDrawable background, NinePatchDrawable foreground, Color backColor, Color fillColor, float indicatorWidth) {
		this.indicatorWidth = indicatorWidth;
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

	private void setFillColor(Color color) {
		foreground.getPatch().setColor(color);
		// Keeps the given Color object itself rather than a copy.
		fillColor = color;
	}

	@Override public void draw(Batch batch, float alpha) {
		fillColor.a *= alpha;
		backColor.a = getColor().a * alpha;
		batch.setColor(1f, 1f, 1f, 1f * alpha);

		background.draw(batch, getX() + getOriginX() * (1 - getScaleX()), getY() + getOriginY() * (1 - getScaleY()), getWidth() * getScaleX(), getHeight() * getScaleY());
		// The segment starts indicatorX pixels right of the bar's scaled origin and is always
		// indicatorWidth wide.
		foreground.draw(batch, indicatorX + (getX() + getOriginX() * (1 - getScaleX())),
				getY() + getOriginY() * (1 - getScaleY()), indicatorWidth, getHeight() * getScaleY());
	}


	@Override
	public void act(float delta) {
		super.act(delta);

		lock.lock();
		try {
			if (elapsed < duration) {
				elapsed += delta;

				progress = Math.min(1f, elapsed / duration);
				// The offset grows linearly: targetValue 0.4 at progress 0.25 gives 0.1.
				animatedOffset = targetValue * progress;
			}
			// Subtracting indicatorWidth puts the segment's right edge at the computed point: minX
			// 10, width 210, scale 1, value 0.5, offset 0 and indicatorWidth 20 give 10 + 0.5 *
			// 200 - 20 = 90.
			indicatorX = minX + (value + animatedOffset) * (getWidth() - minX) * getScaleX() - indicatorWidth;
		} finally {
			lock.unlock();
		}

		if (fadeElapsed < fadeDuration || fadeIn) {
			fadeElapsed += delta;
			float alpha = fadeElapsed / fadeDuration;
			alpha = fadeIn ? alpha : 1f - alpha;
			float fade;
			if (!fadeIn && alpha < 0) {
				fade = 0f;
			} else {
				// Same curve as in SimpleProgressBar: fade is 0 at alpha 0 and 1, and 1 at alpha
				// 0.5.
				fade = MathUtils.sin(alpha * MathUtils.PI2 - MathUtils.HALF_PI) * 0.5f + 0.5f;
			}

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
}
