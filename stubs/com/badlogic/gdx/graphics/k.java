// Stand-in for libGDX's OrthographicCamera under its ProGuard name k: update hands on to a real OrthographicCamera and takes back its matrices.
package com.badlogic.gdx.graphics;

public class k extends a_2 {
    private final OrthographicCamera camera = new OrthographicCamera();

    public k() {
        near = camera.near;
    }

    @Override
    public void update() {
        update(true);
    }

    @Override
    public void update(boolean updateFrustum) {
        camera.position.set(position);
        camera.direction.set(direction);
        camera.up.set(up);
        camera.near = near;
        camera.far = far;
        camera.viewportWidth = viewportWidth;
        camera.viewportHeight = viewportHeight;
        camera.update(updateFrustum);
        projection.set(camera.projection);
        view.set(camera.view);
        combined.set(camera.combined);
        invProjectionView.set(camera.invProjectionView);
        if (updateFrustum) frustum.update(invProjectionView);
    }
}
