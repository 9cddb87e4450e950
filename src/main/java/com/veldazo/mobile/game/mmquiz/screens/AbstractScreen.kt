/*
 * Base for the game's libGDX screens: it holds a main stage and a separate popup stage, routes
 * keys and touches through one input multiplexer, and draws a sliding, dimmed popup over the
 * screen content. The constructor builds everything through initialize. resize then computes the
 * GL viewport that render reapplies on every frame. showPopup and closePopupStage move input
 * between the two stages and flip the shared flags popupActive, popupShowing and popupReady, which
 * decide what render draws and whether new popups are accepted. Screen lifecycle calls are passed
 * on to every Lifecycle actor in both stage trees, and toasts leave as SpriteSpec events on the
 * EventBus.
 */
package com.veldazo.mobile.game.mmquiz.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.FPSLogger
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.Disposable
import com.veldazo.mobile.game.mmquiz.EmptyInputProcessor
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle
import com.veldazo.mobile.game.mmquiz.assets.MessagingService
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.billing.PremiumStatus
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.ReconnectEvent
import com.veldazo.mobile.game.mmquiz.model.SpriteSpec
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import io.reactivex.disposables.CompositeDisposable
import com.shared.mobile.game.tools.gdx.utils.Disposer

abstract class AbstractScreen : Screen {
    lateinit var stage: Stage
        protected set
    protected lateinit var batch: SpriteBatch
    private lateinit var camera: OrthographicCamera
    /**
     * Installed as the global input processor. The back-key processor stays first, followed by
     * whichever of stage or popupStage currently takes input.
     */
    private lateinit var multiplexer: InputMultiplexer

    /**
     * Drawn after the main stage, and only while popupShowing is true, so a popup always sits on
     * top of the screen content.
     */
    private lateinit var popupStage: Stage
    private var popupContainer: Container<*>? = null
    private var popupTable: PopupTable? = null
    private var currentPopup: PopupContent? = null
    /**
     * Controls drawing only. It stays true until the slide-out animation has finished, so the
     * popup remains visible while it leaves.
     */
    private var popupShowing: Boolean = false
    private var popupInnerContainer: Container<*>? = null
    private var dimOverlay: Image? = null
    /**
     * True while a popup counts as current. Back-key routing and the replace-or-show branch in
     * showPopup depend on it.
     */
    private var popupActive: Boolean = false

    lateinit var game: Game
        protected set
    lateinit var platformFeaturesCallback: MessagingService
        protected set
    /**
     * World width of both viewports, and the distance a popup slides in and out.
     */
    var virtualWidth: Int = 0
        private set
    /**
     * screenHeight and the four viewport fields are written by resize; render reapplies the
     * viewport fields on every frame, and they stay 0 until the first resize.
     */
    private var screenHeight: Int = 0
    private var viewportX: Int = 0
    private var viewportY: Int = 0
    private var viewportWidth: Int = 0
    private var viewportHeight: Int = 0
    private val fpsLogger = FPSLogger()

    /**
     * Chain of hooks: onShowScreen calls buildStage, which calls setupLayout. A subclass may
     * override at any level. show runs this before the onShow walk, so actors added here also get
     * onShow.
     */
    protected open fun onShowScreen() = buildStage()

    // overwrite any behavior that you must do when the back key is pressed
    protected open fun onBack() = backKeyPressed()

    // Subclasses' other names for these hooks: the stage is built on show, and the back key ends in disposeScreen.
    protected open fun buildStage() = setupLayout()
    protected open fun setupLayout() {}
    /**
     * The back key, when no popup is up, ends here through onBack. The default does nothing.
     */
    protected open fun backKeyPressed() = disposeScreen()
    protected open fun disposeScreen() {}

    private val backgroundColor = Color(0.19215687f, 0.19215687f, 0.26666668f, 1.0f)

    protected val disposables = CompositeDisposable()
    /**
     * Topic names unsubscribed from the MQTT client in dispose; topics returns this same set.
     */
    val subscriptions = mutableSetOf<String>()
    val topics get() = subscriptions
    /**
     * Set false when a non-modal popup is shown. While false, showPopup returns at once, until the
     * content's onDismiss sets it back to true.
     */
    private var popupReady = true

    // initialize and setup the stage.
    init {
        // Runs before any subclass initializer. Properties declared below this block (closeAction,
        // viewport, dimmed) are initialized after it, so initialize must not read them.
        // Game.instance has to be ready before any screen is constructed.
        initialize(Game.instance)
    }

    fun initialize(game: Game) {
        batch = Game.getBatch()
        this.game = game
        this.platformFeaturesCallback = Game.getPlatformFeaturesCallback()
        multiplexer = InputMultiplexer()
        // Constructing a screen takes over global input at once, even before the screen is shown.
        Gdx.input.inputProcessor = multiplexer
        // Catching the back key lets Android's back button reach keyDown instead of leaving the
        // app.
        Gdx.input.setCatchBackKey(true)

        //Process screen back event
        multiplexer.addProcessor(object : EmptyInputProcessor() {
            override fun keyDown(keycode: Int): Boolean {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    // With no active popup, back goes to the screen's onBack. Otherwise only the
                    // popup's onReset runs.
                    if (!popupActive || currentPopup == null) {
                        onBack()
                    } else {
                        currentPopup?.onReset()
                    }
                }
                // Returning false lets the key go on to the stage processor that follows.
                return false
            }
        })

        screenHeight = Gdx.graphics.getHeight()
        virtualWidth = ScreenMetrics.width
        camera = Game.getCamera()

        //initialize the main stage for batch image processing and rendering
        stage = Stage()
        // ExtendViewport keeps at least this world size and extends the other axis to fit the
        // screen's aspect ratio.
        stage.viewport = com.badlogic.gdx.utils.viewport.ExtendViewport(virtualWidth.toFloat(), screenHeight.toFloat())

        //initialize the popup stage
        popupStage = Stage()
        popupStage.viewport = com.badlogic.gdx.utils.viewport.ExtendViewport(virtualWidth.toFloat(), screenHeight.toFloat())

        // Only the main stage takes input at first; popupStage is added by showPopup.
        multiplexer.addProcessor(stage)
        // The popup actors exist only when this asset is present. showPopup and closePopupStage
        // dereference them with !!, so both require this branch to have run.
        if (Assets.instance().emptyRectangle != null) {
            val dimTable = Stack()
            dimTable.setFillParent(true)
            val emptyRect = UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("000000aa"))
            dimOverlay = Image(emptyRect)
            dimTable.addActor(dimOverlay)

            popupTable = PopupTable()
            popupTable!!.touchable = Touchable.enabled
            val popupContainerInner: Container<Actor> = Container<Actor>()
            popupContainerInner.setActor(popupTable)
            popupContainerInner.pad(Dimen.STANDARD_PADDING.hp * 1.5f)
            popupContainerInner.fillX()
            popupContainerInner.touchable = Touchable.enabled
            popupContainerInner.setName("AbstractScreen-popupInnerContainer")
            // scene2d delivers input events to ancestors, so a touch on the popup table also
            // reaches this listener and posts a ReconnectEvent.
            popupContainerInner.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    EventBus.post(ReconnectEvent())
                }
            })
            popupContainerInner.maxWidth(Dimen.POPUP_MAX_WIDTH.hp)
            popupInnerContainer = popupContainerInner

            // Padding left by +virtualWidth and right by -virtualWidth shifts the inner container
            // one full width to the right, off screen. This is the start position for the
            // slide-in.
            popupContainer = Container<Actor>(popupContainerInner)
            popupContainer!!.fill()
            popupContainer!!.padRight(-virtualWidth.toFloat())
            popupContainer!!.padLeft(virtualWidth.toFloat())
            dimTable.addActor(popupContainer)

            popupStage.addActor(dimTable)

            // An alpha action with zero duration, applied by an explicit act, makes the overlay
            // transparent before any frame is drawn.
            dimOverlay!!.addAction(Actions.alpha(0f, 0f, null))
            dimOverlay!!.act(1f)
        }

        // With pedantic off, libGDX does not throw when a shader uniform or attribute is missing.
        ShaderProgram.pedantic = false
    }

    override fun render(delta: Float) {
        // when we redraw the screen, make sure we set to black and tell the gl that we
        // are starting a new draw operation.
        Gdx.gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        // An exception in the main stage's act or draw is caught, so the frame continues and the
        // popup stage still renders.
        try {
            stage.act(delta)
            stage.draw()
        } catch (t: Exception) {
            val msg = t.message
            var ignored = false
            if (msg != null) {
                // An exception with this message is dropped silently. Any other exception,
                // including one with a null message, brings a long important toast and a crash
                // report naming the current screen class.
                if (msg.contains("SpriteBatch.end must be called before begin")) {
                    ignored = true
                }
            }
            if (!ignored) {
                try {
                    createToast("render error").apply {
                        this.important = true
                    }.useLongDuration().show()
                    val eventInfo = HashMap<String, Any>()
                    val currentScreen: AbstractScreen? = Game.getCurrentScreen()
                    val name = currentScreen?.javaClass?.simpleName ?: "not set"
                    eventInfo["currentScreen"] = name
                    platformFeaturesCallback.getCrashReporter().logException(eventInfo, t)
                } catch (ignored: Exception) {

                }
            }
        }
        if (popupShowing) {
            try {
                popupStage.act(delta)
                popupStage.draw()
            } catch (e: Exception) {
                platformFeaturesCallback.getCrashReporter().logException(e)
            }

        }
    }

    fun showPopup(content: PopupContent) {
        // Deferred to the render thread, and always modal.
        Gdx.app.postRunnable { this.showPopup(content, true) }
    }

    fun showPopup(content: PopupContent, modal: Boolean) {
        if (!popupReady) return
        // A request for the same popup class is ignored while the current popup is flagged
        // dismissed.
        if (popupActive && currentPopup!!.javaClass == content.javaClass && currentPopup!!.dismissed) return
        if (!popupActive) {
            // A modal popup leaves popupReady true. A non-modal one clears it, which blocks
            // further popups until content.onDismiss runs.
            popupReady = modal
            content.setName("popupContent")
            // When the content hides itself, closeAction runs, which closes the stage and walks
            // its actors.
            content.onHide = closeAction
            dimOverlay!!.addAction(Actions.alpha(1f, 0.25f, null))
            val popupTable: PopupTable = popupTable!!
            popupTable.contentCell.setActor<Actor>(null)
            if (modal) {
                // Modal: the close button is shown on top and wired to content.onConfirm.
                // Non-modal: the button is hidden.
                dimmed = true
                popupTable.closeButton.setVisible(true)
                popupTable.closeButton.toFront()
                popupTable.onCloseListener = content.onConfirm
            } else {
                dimmed = false
                popupTable.closeButton.setVisible(false)
            }
            popupTable.contentCell.setActor<Actor>(null)
            val cell = popupTable.contentCell.setActor(content)
            cell.expandX()
            cell.fillX()
            popupTable.onResume()
            // Removing both stages before adding popupStage keeps it in the multiplexer once and
            // stops the main stage from getting input. The back-key processor stays first.
            multiplexer.removeProcessor(stage)
            multiplexer.removeProcessor(popupStage)
            multiplexer.addProcessor(popupStage)
            content.onDismiss = {
                popupReady = true
            }
            // The sequence makes the container opaque at once, slides it from the padded offset to
            // x 0 over 0.2 s, and then drops the padding.
            popupInnerContainer!!.addAction(Actions.sequence(Actions.alpha(1f, 0f, null), Actions.moveTo(0f, 0f, 0.2f, Interpolation.pow2Out), object : Action() {
                override fun act(delta: Float): Boolean {
                    // pad alone lays nothing out again: a layout as the slide ended put the content back at the old offset
                    popupContainer!!.pad(0f).invalidate()
                    return true
                }
            }))
            // Both flags are set as the slide-in starts, so render draws the popup stage from the
            // next frame.
            popupShowing = true
            popupActive = true
            currentPopup = content
        } else {
            // A popup is already up: slide it out first, then show the new one through this method
            // once more.
            animatePopupOut(object : Action() {
                override fun act(delta: Float): Boolean {
                    // Clearing only popupActive sends the repeat call into the setup branch.
                    // popupShowing stays true, so the popup stage keeps drawing throughout the
                    // swap.
                    popupActive = false
                    showPopup(content, modal)
                    return true
                }
            })
        }

    }

    /**
     * The Lifecycle actors on popupStage get onHide at once, while the slide-out animation is
     * still running.
     */
    private val closeAction: () -> Unit = {
        closePopupStage()
        val children = popupStage.actors
        visitActors(children, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onHide()
            }
        }, "")
    }

    protected fun closePopupStage() {
        dimOverlay!!.addAction(Actions.alpha(0f, 0.25f, null))
        // Finds the content by the name showPopup gave it. The cast requires that actor to be a
        // PopupContent.
        val content: PopupContent = popupTable!!.findActor<Actor>("popupContent") as PopupContent
        content.onClose?.invoke()
        multiplexer.removeProcessor(popupStage)
        // The main stage is appended after the back-key processor and takes input again.
        multiplexer.addProcessor(stage)
        animatePopupOut(object : Action() {
            override fun act(delta: Float): Boolean {
                // Both flags clear only when the slide ends, so the popup stays drawn while it
                // moves out.
                popupShowing = false
                popupActive = false
                return true
            }
        })
    }

    /** Slides the popup out, then runs the block. */
    protected fun animatePopupOut(then: () -> Unit) = animatePopupOut(object : Action() {
        override fun act(delta: Float): Boolean {
            then()
            return true
        }
    })

    /**
     * The outer container moves one virtual width to the left over 0.2 s. The off-screen padding
     * is then restored so the next showPopup slides in from the right again, and finally then
     * runs.
     */
    private fun animatePopupOut(then: Action) {
        val fadeOutAction = Actions.sequence(Actions.moveBy(-virtualWidth.toFloat(), 0f, 0.2f, Interpolation.pow2Out), object : Action() {
            override fun act(delta: Float): Boolean {
                popupContainer!!.padRight(-virtualWidth.toFloat())
                popupContainer!!.padLeft(virtualWidth.toFloat())
                return true
            }
        }, then)
        popupContainer!!.addAction(fadeOutAction)
    }

    fun setNewScreen(screen: Screen) {
        // The switch is deferred to the next render-thread frame, outside the current stage act
        // and draw.
        AbstractScreen.postRunnable { game.setScreen(screen) }
    }

    override fun resize(width: Int, height: Int) {
        val out = Vector2(0f, 0f)
        // Scales the fixed virtual width to the new height and centres it. With height 1600,
        // Gdx.graphics.getHeight() 800 and ScreenMetrics.width 480: scale 2, scaledWidth 960, and a width
        // of 1200 gives an x offset of (1200 - 960) / 2 = 120.
        val scale = height.toFloat() / Gdx.graphics.getHeight()
        out.x = (width.toFloat() - ScreenMetrics.width * scale) / 2
        val scaledWidth = ScreenMetrics.width * scale
        val heigth = Gdx.graphics.getHeight() * scale
        // out.y is never changed, so viewportY is always 0.
        viewport = Rectangle(out.x, out.y, scaledWidth, heigth)
        // Both viewports get the same update and the same x offset, so touches on the popup map
        // the same way as touches on the main stage.
        for (stage in arrayOf(this.stage, popupStage)) {
            stage.viewport.update(ScreenMetrics.width, height, true)
            stage.viewport.screenX = viewport.x.toInt()
        }
        virtualWidth = ScreenMetrics.width
        screenHeight = height
        viewportX = viewport.x.toInt()
        viewportY = viewport.y.toInt()
        viewportWidth = viewport.width.toInt()
        viewportHeight = viewport.height.toInt()
        // The viewport is applied now, and render reapplies the stored copy on every frame.
        Gdx.gl.glViewport(viewport.x.toInt(), viewport.y.toInt(), viewport.width.toInt(), viewport.height.toInt())
    }

    override fun show() {

        Assets.instance().apply {
            if (fonts != null) {
                fonts.font?.also {
                    val scaleX = it.font.data.scaleX
                    log.debug("show font scale X = $scaleX")
                    // A font whose x scale is not 1 is reset, and a long toast makes the reset
                    // visible.
                    if (scaleX != 1f) {
                        fonts.reset()
                        createToast("font!!!").apply {
                            important = true
                        }.useLongDuration().show()
                    }
                }
            }
        }

        // The stage is built before the onShow walks, so freshly added Lifecycle actors are
        // included.
        onShowScreen()
        visitActors(stage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onShow()
            }
        }, "")
        visitActors(popupStage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onShow()
            }
        }, "")
        // The screen stays registered through hide and pause; only dispose unregisters it.
        EventBus.register(this)
    }

    /**
     * Every Lifecycle actor on both stages gets onHide, and the popup table then gets onDispose.
     * pause does the same with onPause.
     */
    override fun hide() {
        visitActors(stage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onHide()
            }
        }, "")
        visitActors(popupStage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onHide()
            }
        }, "")
        if (popupTable != null) {
            popupTable!!.onDispose()
        }
    }

    override fun pause() {
        visitActors(stage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onPause()
            }
        }, "")
        visitActors(popupStage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onPause()
            }
        }, "")
        if (popupTable != null) {
            popupTable!!.onDispose()
        }
    }

    /**
     * Only actors get onResume; the popup table is left untouched.
     */
    override fun resume() {
        visitActors(stage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onResume()
            }
        }, "")
        visitActors(popupStage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onResume()
            }
        }, "")
    }

    // walks the actor tree and hands every lifecycle-aware actor to the callback
    private fun visitActors(actors: Array<Actor>, callback: Lifecycle.Host, debugPrefix: String) {
        // Depth first, with a parent before its children. A Group that is also Lifecycle gets the
        // callback and then has its children visited.
        for (current in actors) {
            if (current is Lifecycle) {
                callback.bindLifecycle(current)
            }
            if (current is Group) {
                visitActors(current.children, callback, debugPrefix + "\t")
            }
        }
    }

    override fun dispose() {
        // The safe call skips unsubscribing when no MQTT client exists.
        for (subscription in subscriptions) {
            Game.getMqttClient()?.unsubscribe(subscription)
        }
        EventBus.unregister(this)
        // Only main-stage actors get onPause and then onDispose; popup-stage actors are disposed
        // with their stage.
        visitActors(stage.actors, object : Lifecycle.Host {
            override fun bindLifecycle(target: Lifecycle) {
                target.onPause()
                target.onDispose()
            }
        }, "")
        stage.cancelTouchFocus()
        disposables.dispose()
        Disposer.dispose(arrayOf<Disposable>(stage, popupStage))
    }

    // Subclasses' names for the game, its services and the screen switch.
    fun game() = game
    fun stage() = stage
    fun gameServices() = platformFeaturesCallback
    @JvmName("useGame") fun setGame(game: Game) { this.game = game }
    fun setScreen(screen: Screen) = setNewScreen(screen)
    fun changeScreen(screen: Screen) = setNewScreen(screen)
    fun runOnUiThread(block: () -> Unit) = runOnMainThread(block)

    /** Runs the block on the render thread after the delay. */
    fun postRunnableWithDelay(delayMillis: Long, block: () -> Unit) {
        // Timer takes seconds, so the delay is converted from milliseconds: 1500 ms becomes 1.5 s.
        com.badlogic.gdx.utils.Timer.schedule(object : com.badlogic.gdx.utils.Timer.Task() {
            override fun run() = block()
        }, delayMillis / 1000f)
    }

    /** Runs the block; a failure goes to the crash reporter instead of up the caller's stack. */
    fun runSafe(block: () -> Unit) {
        // Only Exception is caught, so an Error still propagates to the caller.
        try {
            block()
        } catch (e: Exception) {
            log.error("runSafe", e)
            platformFeaturesCallback.getCrashReporter().logException(e)
        }
    }

    /** Closes the popup shown, running its callbacks as its own buttons do. */
    fun closePopup() {
        // Does nothing when no popup is active.
        if (popupActive) currentPopup?.fireCallbacks()
    }

    /** Back to the bare screen: a popup still up is closed, on the render thread. */
    fun resetView() = runOnMainThread { if (popupActive) closePopupStage() }

    /** The layout that leaves room at the bottom for the ad banner. */
    fun isCompactLayout() = shouldShowAds

    fun addDisposable(disposable: io.reactivex.disposables.Disposable) {
        // Disposed together with the rest in dispose.
        disposables.add(disposable)
    }

    companion object {

        private val LOG = Logger2(AbstractScreen::class.java, Logger2.LogLevel.WARN)
        val log: Logger2
            get() = LOG

        /**
         * Builds a toast configuration; nothing appears until show posts it. toast and message
         * below are aliases.
         */
        fun createToast(text: String): ToastConfig {
            return ToastConfig(text)
        }
        fun toast(text: String) = createToast(text)
        fun message(text: String) = createToast(text)

        @JvmStatic
        fun postRunnable(runnable: () -> Unit) {
            // libGDX runs the runnable on the render thread before the next frame.
            Gdx.app.postRunnable(runnable)
        }

        @JvmStatic
        val shouldShowAds: Boolean
            get() = GamePrefs.instance.getBoolean(GamePrefs.PrefKey.CAN_SHOW_ADDS, false) && !PremiumStatus.isPremiumUser
    }

    /**
     * Fluent builder: the duration setters return this, and show posts a SpriteSpec carrying the
     * text, duration in seconds, importance and priority to the EventBus for whatever displays it.
     */
    class ToastConfig(private val text: String) {
        var important: Boolean = false
        /** A debug-only toast shows in TEST builds alone. */
        var isDebugOnly: Boolean = false
        private var displaySeconds: Float = 0f
        private var priority = 4

        init {
            // A new toast starts at the short duration, 1.5 s.
            useShortDuration()
        }

        fun useShortDuration(): ToastConfig {
            displaySeconds = shortDuration
            return this
        }

        fun useLongDuration(): ToastConfig {
            displaySeconds = longDuration
            return this
        }

        fun longDuration() = useLongDuration()
        fun build() = this
        /** A toast shows at the bottom already. */
        fun bottom() = this
        fun scheduleForRemove() = show()

        fun show() {
            // A debug-only toast is dropped unless the build type is TEST.
            if (isDebugOnly && ScreenMetrics.buildType != ScreenMetrics.BuildType.TEST) return
            val spriteSpec = SpriteSpec(text, displaySeconds, important, priority)
            EventBus.post(spriteSpec)
        }

        companion object {
            //TODO: put duration in constants
            private var longDuration = 3.0f
            private var shortDuration = 1.5f
        }
    }

    private var viewport: Rectangle = Rectangle()
    var dimmed: Boolean = true
        private set; //true while the shown popup is modal
}
