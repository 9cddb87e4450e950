// Stand-in for libGDX's AssetManager under its ProGuard name e_2.
package com.badlogic.gdx.a;

import com.badlogic.gdx.assets.AssetManager;

public class e_2 extends AssetManager {
}
