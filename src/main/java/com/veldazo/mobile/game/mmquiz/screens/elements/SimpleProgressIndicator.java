package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.f.a.b.d_2;
import com.badlogic.gdx.f.a.c.j;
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
public class SimpleProgressIndicator extends d_2 {
	private Color backColor;
	private Color fillColor;
	private Color baseColor;

	/**
	 * Elapsed starts equal to duration, so the indicator is idle until a caller resets elapsed.
	 */
	public float duration = 1f;

	public float elapsed = 1f;

	public float progress;
	public float displayValue;
	public float targetValue;
	public float value;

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

	private j background;
	private j foreground;

	/**
	 * Public so callers changing value, targetValue or elapsed can hold the same lock that act
	 * uses.
	 */
	public Lock lock = new ReentrantLock();

	public SimpleProgressIndicator(String backHex, String fillHex, float indicatorWidth) {
		this(UiFactory.factory.createAtlasImage(Assets.getInstance().panelRegion),
				UiFactory.factory.createAtlasImage(Assets.getInstance().panelRegion), Color.a(backHex), Color.a(fillHex),
				indicatorWidth);
	}

	private SimpleProgressIndicator(j background, j foreground, Color backColor, Color fillColor, float indicatorWidth) {
		this.indicatorWidth = indicatorWidth;
		this.background = background;
		this.foreground = foreground;

		if (backColor != null) {
			this.background.h.a(backColor);
			this.backColor = backColor;
		}

		this.minX = foreground.b + foreground.c;
		setColor(fillColor);

		setFillColor(fillColor);
	}

	private void setFillColor(Color c) {
		foreground.h.a(c);
		fillColor = c;
	}

	@Override public void draw(Batch batch, float alpha) {
		fillColor.L *= alpha;
		backColor.L = getColor().L * alpha;
		batch.setColor(1f, 1f, 1f, 1f * alpha);

		background.a(batch, getX() + getOriginX() * (1 - getScaleX()), getY() + getOriginY() * (1 - getScaleY()), getWidth() * getScaleX(), getHeight() * getScaleY());
		// The indicator keeps a fixed width and is not scaled.
		foreground.a(batch, indicatorX + (getX() + getOriginX() * (1 - getScaleX())),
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
				// targetValue is an offset added to value, not an absolute target.
				animatedOffset = targetValue * progress;
			}
			// The indicator's right edge sits at the value position. With minX 10, width 110,
			// scale 1, value 0.5 and width 20, x is 10 + 50 − 20 = 40.
			indicatorX = minX + (value + animatedOffset) * (getWidth() - minX) * getScaleX() - indicatorWidth;
		} finally {
			lock.unlock();
		}

		// This is the same fade as in the progress bar. fadeIn keeps it running every frame.
		if (fadeElapsed < fadeDuration || fadeIn) {
			fadeElapsed += delta;
			float alpha = fadeElapsed / fadeDuration;
			alpha = fadeIn ? alpha : 1f - alpha;
			float a;
			if (!fadeIn && alpha < 0) {
				a = 0f;
			} else {
				float wave = MathUtils.a(alpha * 6.2831855f - 1.5707964f) * 0.5f + 0.5f;

				a = wave;
			}

			Color c = Color.a;
			float deltaRed = this.deltaRed * a;
			float newValueRed = this.baseColor.I + deltaRed;
			float deltaGreen = this.deltaGreen * a;
			float newValueGreen = this.baseColor.J + deltaGreen;
			float deltaBlue = this.deltaBlue * a;
			float newValueBlue = this.baseColor.K + deltaBlue;
			float deltaAlpha = this.deltaAlpha * a;
			float newValueAlpha = this.baseColor.L + deltaAlpha;
			Color resultColor = new Color(newValueRed, newValueGreen, newValueBlue, newValueAlpha);
			setFillColor(resultColor);

		}
	}
}
