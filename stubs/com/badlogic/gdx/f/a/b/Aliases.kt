// Stand-ins for scene2d.ui's Cell, Image and Stack under the ProGuard and readable names the Kotlin code imports.
package com.badlogic.gdx.f.a.b

typealias a_2<T> = com.badlogic.gdx.scenes.scene2d.ui.Cell<T>
typealias Cell<T> = com.badlogic.gdx.scenes.scene2d.ui.Cell<T>
typealias Image = com.badlogic.gdx.scenes.scene2d.ui.Image
typealias h = h_2
