// Stand-ins for scene2d's Actor, Action, InputEvent and Touchable under the ProGuard and readable names the Kotlin code imports.
package com.badlogic.gdx.f.a

typealias b_2 = com.badlogic.gdx.scenes.scene2d.Actor
typealias Actor = com.badlogic.gdx.scenes.scene2d.Actor
typealias Action = com.badlogic.gdx.scenes.scene2d.Action
typealias InputEvent = com.badlogic.gdx.scenes.scene2d.InputEvent
typealias Touchable = com.badlogic.gdx.scenes.scene2d.Touchable
