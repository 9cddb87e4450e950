package com.veldazo.mobile.game.mmquiz.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

// Horizontal group whose preferred width grows step by step while a newly added actor animates in.
public final class FlowGroup extends HorizontalGroup {
    private float prefWidth, prefHeight;
    private boolean layoutDirty = true;
    private boolean roundSizes = false;
    private Queue<PendingAnimation> pendingAnimations = new ConcurrentLinkedQueue<>();
    /**
     * Children at index below this count are measured in full; those beyond it are still animating
     * in, in queue order.
     */
    public int visibleCount = 0;

    /** How many children are laid out in full (the rest are still animating in). */
    public int getJustified() {
        return visibleCount;
    }

    public FlowGroup() {
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * Marks cached sizes stale so the next preferred-size query recomputes them.
     */
    @Override
    public final void invalidate() {
        super.invalidate();
        layoutDirty = true;
    }

    private void computeSizes() {
        layoutDirty = false;
        final SnapshotArray children = getChildren();
        final int n = children.size;
        // Separation is counted only between visible children.
        prefWidth = getPadLeft() + getPadRight() + getSpace() * (visibleCount - 1);
        prefHeight = 0;
        for (int i = 0; i < n; i++) {
            Actor actor = (Actor) children.get(i);
            if (actor instanceof Layout) {
                final Layout layout = (Layout) actor;
                // Pending children still count toward height but add width only through the
                // running animation.
                if (i < visibleCount) {
                    prefWidth += layout.getPrefWidth();
                }
                prefHeight = Math.max(prefHeight, layout.getPrefHeight());
            } else {
                if (i < visibleCount) {
                    prefWidth += actor.getWidth();
                }
                prefHeight = Math.max(prefHeight, actor.getHeight());
            }
        }

        // Only the queue head animates, and it completes here, during a size query, not in act;
        // its onComplete runs before visibleCount grows.
        PendingAnimation animation = pendingAnimations.peek();
        if (animation != null) {
            prefWidth += animation.currentWidth;
            if (animation.elapsed >= animation.duration) {
                if (animation.onComplete != null) animation.onComplete.run();
                visibleCount++;
                pendingAnimations.poll();
            }
        }

        prefHeight += getPadTop() + getPadBottom();
        if (roundSizes) {
            prefWidth = Math.round(prefWidth);
            prefHeight = Math.round(prefHeight);
        }
    }

    @Override
    public final void layout() {
        final float separation = getSpace();
        final float y = getPadBottom();
        final int align = getAlign();
        final boolean rtl = getReverse();
        boolean roundSizes = this.roundSizes;

        float height = getHeight() - getPadTop() - y;
        // For right-to-left, the added separation cancels the one subtracted before the first
        // child, so that child ends flush at getWidth() - getPadRight().
        final float offsetX = !rtl ? getPadLeft() : getWidth() - getPadRight() + separation;

        float x = offsetX;
        SnapshotArray children = getChildren();
        int n = children.size;
        // Every child is positioned, pending ones too, so a pending child sits past the counted
        // width until it becomes visible.
        for (int i = 0; i < n; i++) {
            final Actor child = (Actor) children.get(i);

            float childX, childY, childWidth, childHeight;

            if (child instanceof Layout) {
                final Layout layout = (Layout) child;
                float fillHeight = getFill();
                // A positive fill scales the whole available height; otherwise the preferred height
                // is capped by it. Min height then wins, and max height applies only when
                // positive.
                childHeight = fillHeight > 0 ? fillHeight * height : Math.min(layout.getPrefHeight(), height);
                childHeight = Math.max(childHeight, layout.getMinHeight());
                float maxHeight = layout.getMaxHeight();
                if (maxHeight > 0 && childHeight > maxHeight) childHeight = maxHeight;
                childWidth = layout.getPrefWidth();
            } else {
                childHeight = child.getHeight();
                childWidth = child.getWidth();
                if (getFill() > 0) childHeight *= getFill();
            }

            // Align.top places the child against the top edge, Align.bottom against the bottom, neither
            // centres it.
            if ((align & Align.top) != 0)
                childY = y + height - childHeight;
            else if ((align & Align.bottom) != 0)
                childY = y;
            else
                childY = y + (height - childHeight) / 2;

            if (rtl) {
                x -= childWidth + separation;
                childX = x;
            } else {
                childX = x;
                x += childWidth + separation;
            }

            if (roundSizes) {
                child.setBounds(Math.round(childX), Math.round(childY), Math.round(childWidth), Math.round(childHeight));
            } else {
                child.setBounds(childX, childY, childWidth, childHeight);
            }

        }
    }

    @Override
    public final float getPrefWidth() {
        if (layoutDirty) computeSizes();
        return prefWidth;
    }

    @Override
    public final float getPrefHeight() {
        if (layoutDirty) computeSizes();
        return prefHeight;
    }

    /**
     * Null is ignored; a plain add is visible and counted at once.
     */
    @Override
    public final void addActor(Actor actor) {
        if (actor == null) return;
        super.addActor(actor);
        visibleCount++;
    }

    /**
     * The actor must be a Layout, or the cast throws; its preferred width is read once here as the
     * animation target.
     */
    public final void addAnimatedActor(Actor actor, float animationDuration, Callback2 onComplete) {
        super.addActor(actor);

        float childWidth = ((Layout) actor).getPrefWidth();

        PendingAnimation pendingAnimation = new PendingAnimation(animationDuration, childWidth, onComplete);
        pendingAnimations.offer(pendingAnimation);
        layoutDirty = true;
    }


    /**
     * While anything is queued, sizes are invalidated every frame, even after elapsed reaches
     * duration, so computeSizes eventually runs and completes the animation.
     */
    @Override
    public final void act(float delta) {
        super.act(delta);
        PendingAnimation animation = pendingAnimations.peek();
        if (animation != null) {
            if (animation.elapsed < animation.duration) {
                animation.elapsed += delta;
                // Progress is clamped to 1; with duration 0.3 and elapsed 0.15, progress is 0.5 and a 100
                // wide actor shows 50.
                float progress = Math.min(animation.duration, animation.elapsed) / animation.duration;
                animation.currentWidth = progress * animation.targetWidth;
            }
            layoutDirty = true;
            invalidate();
            invalidateHierarchy();
        }
    }

    public interface Callback2 {
        void run();
    }

    private final static class PendingAnimation {
        final Callback2 onComplete;
        float elapsed; // elapsed time
        float duration;
        float targetWidth;
        float currentWidth; // current width, between 0 and targetWidth

        public PendingAnimation(float duration, float targetWidth, Callback2 onComplete) {
            this.onComplete = onComplete;
            this.elapsed = 0;
            this.duration = duration;
            this.targetWidth = targetWidth;
            this.currentWidth = 0;
        }
    }
}
