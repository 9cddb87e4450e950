// Stand-in for scene2d.utils.ActorGestureListener under its ProGuard name: fling hands on to b(velocityX, velocityY).
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class a_2 extends ActorGestureListener {
    @Override
    public void fling(InputEvent event, float velocityX, float velocityY, int button) {
        b(velocityX, velocityY);
    }

    public void b(float velocityX, float velocityY) {
    }
}
