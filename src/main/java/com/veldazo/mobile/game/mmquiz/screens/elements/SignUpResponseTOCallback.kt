/*
 * Adapts two lambdas to RxJava's DisposableObserver: each value goes to onSuccess and an error
 * goes to onFailure. onComplete does nothing, so a stream that completes without a value calls
 * neither handler.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO
import io.reactivex.observers.DisposableObserver

/** The sign-up popups' observer of a players/signUp answer: the response and the failure each go to their handler. */
class SignUpResponseTOCallback(private val onSuccess: (SignUpResponseTO) -> Unit, private val onFailure: (Throwable) -> Unit) :
        DisposableObserver<SignUpResponseTO>() {

    override fun onNext(response: SignUpResponseTO) = onSuccess(response)

    override fun onError(e: Throwable) = onFailure(e)

    override fun onComplete() {}
}
