/*
 * A loading spinner drawn over a PlayerIcon: ten dots placed 36 degrees apart on a circle, plus
 * the ring texture drawn twice at two speeds. act adds 150 degrees per second to rotation, and
 * draw uses it both to turn the rings and to set each dot's alpha.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.widgets.PlayerIcon;

public class Spinner3 extends PlayerIcon {

	private final float size;
	private final float margin;
	private TextureRegion dotTexture;
	private TextureRegion ringTexture;

	/**
	 * Dot corner positions relative to the actor, computed once in the constructor.
	 */
	private Vector2[] segments = new Vector2[10];

	private float rotation;

	public Spinner3() {
		this(Dimen.SPINNER_DIMEN.hp);
	}


	public Spinner3(float size) {
		dotTexture = Assets.getInstance().spinnerDotRegion;
		ringTexture = Assets.getInstance().spinnerRingRegion;
		// Taken before size is rounded; margin is both the inset of the dot circle and half a
		// dot's width.
		margin = size * 0.075f;
		// Only an exact odd whole number is raised by one: 41 becomes 42, while 41.5 or 40 stays
		// as is.
		if (size % 2 == 1) {
			size += 1;
		}

		this.setIconSize(size);

		float radius = .5f * size - margin;

		for (int i = 0; i < segments.length; i++) {
			// Each dot starts at (radius, 0), turns by i * 36 degrees, then shifts by half the
			// size minus margin; since dots are drawn 2 * margin wide from this corner, their
			// centres lie on a circle centred at size / 2.
			Vector2 segment = new Vector2(radius, 0);

			segment.rotateDeg(i * (360 / 10f));
			segment.x += .5f * size - margin;
			segment.y += .5f * size - margin;

			segments[i] = segment;
		}

		this.size = size;
	}

	@Override public void act(float delta) {
		super.act(delta);

		rotation += delta * 150f;

	}

	int spinIndex = 0;

	@Override public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);


		for(int i = 0; i < segments.length; i++){
			float angle = i * 1.2566371f + rotation;
			float phase = angle + (float) Math.PI * 0.5f;
			// A dot shows only once phase passes 2π; then alpha follows (sin(phase) + 1) / 2,
			// clamped to 0..1.
			float alpha = phase > MathUtils.PI2 ? MathUtils.clamp((MathUtils.sin(phase) + 1) * 0.5f, 0, 1) : 0;
			batch.setColor(1f, 1f, 1f, alpha);
			batch.draw(dotTexture, getX() + segments[i].x, getY() + segments[i].y, 2 * margin, 2 * margin);
			// Restores white so the next dot and the rings are not drawn with this dot's alpha.
			batch.setColor(1f, 1f, 1f, 1f);
			currentSegment = segments[i];
		}

		// Both rings turn about their centre; the second turns 1.6 times as fast as the first.
		batch.draw(ringTexture, this.getX(), this.getY(), size / 2f, size / 2f, size, size, 1f,
				1f, rotation);
		batch.draw(ringTexture, this.getX(), this.getY(), size / 2f, size / 2f, size, size, 1f,
				1f, rotation * 1.6f);
	}

	@Override
	public void onDispose() {
		super.onDispose();
	}

	Vector2 currentSegment;
}
