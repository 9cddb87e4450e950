// Stand-in for libGDX's SnapshotArray under its ProGuard name af.
package com.badlogic.gdx.utils;

public class af<T> extends SnapshotArray<T> {
}
