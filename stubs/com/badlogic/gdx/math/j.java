// Stand-in for libGDX's Rectangle under its ProGuard name j.
package com.badlogic.gdx.math;

public class j extends Rectangle {
}
