/*
 * Builds and runs the timed question schedule of one multiplayer quiz round. The constructor
 * fixes, from one base time, each question's start, end and result time and which question follows
 * it. questionStream emits the first start after the lead-in, then each next start once the
 * previous question's result is in and the next start time is reached. Results come from MQTT
 * messages that ResultStore puts in resultsMap, or from a RoomService request, whichever is first.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.internal.operators.observable.ObservableScalarXMap
import io.reactivex.internal.operators.observable.ObservableConcatMap
import io.reactivex.internal.operators.observable.ObservableInternalHelper
import io.reactivex.internal.util.ErrorMode
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.badlogic.gdx.math.MathUtils
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.TimeSync
import com.veldazo.mobile.game.mmquiz.lazyFromLevel
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.model.StatEvent
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient
import com.veldazo.mobile.mqtt.MqttJsonParser
import com.garbevik.multiplayer.wamp.M2MEvent
import kotlin.jvm.internal.Ref
import io.reactivex.Flowable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.fuseable.ScalarCallable
import io.reactivex.internal.operators.flowable.FlowableElementAtSingle
import io.reactivex.internal.operators.flowable.FlowableTakeUntil
import io.reactivex.plugins.RxJavaPlugins
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.room.RoomService
import com.garbevik.multiplayer.to.QuestionTO
import com.garbevik.multiplayer.to.RoomTO
import com.garbevik.multiplayer.to.StartQuestionTO
import com.garbevik.multiplayer.to.result.QuestionResultNewTO
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class GameEngine(roomTo: RoomTO, questions: List<QuestionTO>, gameStartTime: Long, bluebirdAsyncMqttClient: BluebirdAsyncMqttClient) {

    internal val room = roomTo

    internal val mqttClient: BluebirdAsyncMqttClient = bluebirdAsyncMqttClient

    internal class Config {
        companion object {
            val timeoutMillis: Long = scaled(9_000)
            val intervalMillis: Long = timeoutMillis + scaled(1_000)

            val lastQuestionDelay: Long = intervalMillis + scaled(2_000)
            val leadInMillis: Long = scaled(2_000)

            /** The setting quiz.timeScale (a factor, 1 when unset) shortens or stretches the schedule, e.g. for tests. */
            private fun scaled(millis: Long) = (millis * (System.getProperty("quiz.timeScale")?.toDouble() ?: 1.0)).toLong()
        }
    }

    companion object {

        /**
         * Emits the first result for questionId. It comes either from polling resultsMap every 200
         * ms for up to 4 s, or from the room service request started after lateTime ms. The first
         * result within timeout ms wins and the other source is cancelled.
         */
        private fun getQuestionResultsObservable(engine: GameEngine, questionId: Long, lateTime: Long, timeout: Long): Observable<QuestionResultNewTO> {

            // A missing entry maps to placeholderResult, as RxJava 2 map may not emit null, and
            // the filter then drops it.
            val observableFromMqttMap = Observable.interval(0L, 200L, TimeUnit.MILLISECONDS)
                    .map(Function<Long, QuestionResultNewTO> { engine.resultsMap[questionId] ?: engine.placeholderResult })
                    .filter(Predicate<QuestionResultNewTO> { it.questionId != -1L })
                    .take(4L, TimeUnit.SECONDS).firstElement()
                    .doOnSuccess(Consumer<QuestionResultNewTO> { engine.logger.debug { "got results from mqtt" } })

            val mergedResults = Maybe.merge(observableFromMqttMap, engine.roomService.getQuestionResult(engine.room.roomId, questionId)
                    .retryWhen(Function<Observable<Throwable>, Observable<Long>> {
                        // Each failed request is retried after 300 ms with no limit; only the
                        // timeout stops it.
                        it.flatMap(Function<Throwable, Observable<Long>> { Observable.timer(300L, TimeUnit.MILLISECONDS) })
                    })
                    .delaySubscription(lateTime, TimeUnit.MILLISECONDS).firstElement()
                    .doOnSuccess(Consumer<QuestionResultNewTO> { engine.logger.debug { "got results from request" } })
            )

            // only results that arrive before the timeout; the first one wins, none gives an error
            val resultsInTime = RxJavaPlugins.onAssembly(FlowableTakeUntil(mergedResults, Flowable.timer(timeout, TimeUnit.MILLISECONDS)))
            return RxJavaPlugins.onAssembly(FlowableElementAtSingle(resultsInTime, 0L, null)).toObservable()
        }
    }

    private val placeholderResult: QuestionResultNewTO = QuestionResultNewTO().apply { this.questionId = -1 }

    val logger: Logger by lazyFromLevel(Logger.LogLevel.WARN)

    /**
     * Timing state written by the MQTT consumers: StartTimingUpdater sets lastQuestionTime,
     * questionEndTime and totalDelay, and ResultStore sets lastResultTime.
     */
    var lastResultTime: Long = 0
    var lastQuestionTime: Long = 0
    var questionEndTime: Long = 0
    var totalDelay: Long = 0

    private val roomService = GenericServiceFactory.getInstance(RoomService::class.java)

    /**
     * Filled by ResultStore and read by the poll on Rx's computation scheduler; a newer result for
     * an id replaces the older one.
     */
    internal val resultsMap: ConcurrentHashMap<Long, QuestionResultNewTO> = ConcurrentHashMap()


    val questionStream: Observable<StartQuestionTO>
    var lastQuestionId: Long = 0

    val subscriptions = CompositeDisposable()

    private var startTime: Long = 0

    init {
        // Time until gameStartTime plus the lead-in, clamped to 500..1800 ms. It uses the NTP
        // clock once that is initialized, else the device clock. E.g. a start 1000 ms ago gives
        // 1000, and one 5 s ahead gives 7000, cut to 1800.
        val leadIn = MathUtils.clamp(gameStartTime + Config.leadInMillis - (if (TimeSync.ntpClient.isInitialized) TimeSync.ntpClient.currentTime else System.currentTimeMillis()), 500L, 1800L)

        startTime = System.currentTimeMillis() + leadIn
        // for each question the id of the question that follows it, -1 after the last one
        val nextQuestionIds: List<Long> = mutableListOf<Long>().apply {
            // E.g. ids 5, 8, 3 give 8, 3, -1.
            addAll(questions.map { it.id }.drop(1))
            add(-1)
        }

        val questionStartTimes = mutableMapOf<Long, Long>()
        val questionEndTimes = mutableMapOf<Long, Long>()
        val nextResultTimes = mutableMapOf<Long, Long>()
        val questionOrder = mutableMapOf<Long, Long>()

        // Base of all schedule maps. The interval timers below count from subscription, so the two
        // agree only if questionStream is subscribed right after construction.
        val now = System.currentTimeMillis()

        // At scale 1, question i starts at now + leadIn + i * 12000, ends 9000 ms later and has
        // results due 10000 ms later. With leadIn 1000 the second question starts at now + 13000.
        val locals = questions.mapIndexed { i, question ->
            var nextStartTime = (now + leadIn) + i * Config.lastQuestionDelay

            // The tenth question starts one more lead-in later, as delayLastQuestion does for tick
            // 9.
            if (i == 9) {
                nextStartTime += Config.leadInMillis
            }

            questionStartTimes.put(question.id, nextStartTime)
            nextResultTimes.put(question.id, nextStartTime + Config.intervalMillis)
            questionEndTimes.put(question.id, nextStartTime + Config.timeoutMillis)

            // Each id maps to the next question's id, so a result names the question to start
            // next.
            questionOrder.put(question.id, nextQuestionIds[i])

        }

        // Tick indexes 0, 1, 2 and so on match question positions; the first tick comes 10000 ms
        // after subscription and the rest 12000 ms apart.
        val questionPairs = Observable.fromIterable(questions)
                .zipWith(Observable.interval(Config.intervalMillis, Config.lastQuestionDelay, TimeUnit.MILLISECONDS),
                        BiFunction<QuestionTO, Long, Pair<QuestionTO, Long>> { question, index -> Pair(question, index) })

        val delayLastQuestion = Function<Pair<QuestionTO, Long>, Observable<QuestionTO>> {
            val question = it.first
            if (it.second == 9L) Observable.just(question).delay(Config.leadInMillis, TimeUnit.MILLISECONDS) else Observable.just(question)
        }

        // emits the questions one after another, in their order
        val questionsInTime: Observable<QuestionTO> = if (questionPairs is ScalarCallable<*>) {
            val pair = (questionPairs as ScalarCallable<Pair<QuestionTO, Long>>).call()
            if (pair == null) Observable.empty() else ObservableScalarXMap.scalarXMap(pair, delayLastQuestion)
        } else {
            RxJavaPlugins.onAssembly(ObservableConcatMap(questionPairs, delayLastQuestion, 2, ErrorMode.IMMEDIATE))
        }

        val questionStarts = questionsInTime
                .flatMap(Function<QuestionTO, Observable<QuestionResultNewTO>> { question ->

                    var now = System.currentTimeMillis()

                    val questionId = question.id
                    // Without a planned time the result counts as due 800 ms from now, so lateTime
                    // is negative and the request starts at once.
                    val nextResultTime = nextResultTimes[questionId] ?: System.currentTimeMillis() + 800


                    // How far this tick runs past the planned result time; e.g. a tick 30 ms late
                    // holds the request back 30 ms.
                    val latestAcceptableResultTime = now - nextResultTime

                    getQuestionResultsObservable(this, question.id, latestAcceptableResultTime, 9500)
                })
                .distinct(Function<QuestionResultNewTO, Long> { it.questionId }, Functions.createHashSet())
                .doOnNext(Consumer<QuestionResultNewTO> {
                    var order = questionOrder[it.questionId]

                    // Delay hint for the event: the time until the next question starts, at least
                    // 500 ms. E.g. a start 2000 ms away gives 2000, and one already past gives
                    // 500. It is 1800 when the next id has no start, as for -1.
                    var minimum = 1800L
                    val start = questionStartTimes[order]
                    if (start != null) {
                        minimum = Math.max(500L, (start - System.currentTimeMillis()))
                    }

                    val now = System.currentTimeMillis()
                    var after = now - lastQuestionTime
                    after = (after / 50) * 50 // quantize to 50ms bucket

                    // Reports the gap since the last start message, with any gap up to 11000 ms
                    // reported as 11000; e.g. 12345 becomes 12300.
                    if (after > 11000) EventBus.postAsync(StatEvent("result", "after", after.toString()))
                    else EventBus.postAsync(StatEvent("result", "after", 11000.toString()))

                    // Posted before the takeWhile below, so the last question's result is still
                    // announced although the stream completes on it.
                    EventBus.postDelayed(QuestionResultEvent(it, minimum))
                })
                .takeWhile(Predicate<QuestionResultNewTO> { questionOrder[it.questionId] != -1L })
                .flatMap(ObservableInternalHelper.itemDelay(Function<QuestionResultNewTO, Observable<QuestionResultNewTO>> {
                    val order = questionOrder[it.questionId]
                    val start = questionStartTimes[order]
                    // A missing start counts as 0 and so gives the 500 ms minimum.
                    val minimum = Math.max(500L, (start ?: 0L) - System.currentTimeMillis())

                    Observable.just(it).delay(minimum, TimeUnit.MILLISECONDS)
                }))
                .map(Function<QuestionResultNewTO, StartQuestionTO> {
                    StartQuestionTO().apply {
                        this.roomId = room.roomId
                        this.questionEndTime = questionEndTimes[questionOrder[it.questionId]]
                                ?: (System.currentTimeMillis() + Config.timeoutMillis)
                        // The !! throws if the result's id is not one of this round's questions.
                        this.questionId = questionOrder[it.questionId]!!
                    }
                })

        // questions must not be empty, or this throws IndexOutOfBoundsException.
        val first = questions[0]
        val firstStart = StartQuestionTO().apply {
            this.roomId = room.roomId
            this.questionEndTime = questionEndTimes[first.id]
                    ?: (System.currentTimeMillis() + Config.timeoutMillis)
            this.questionId = first.id
        }

        // The first start needs no result and goes out right after the lead-in. An error is logged
        // and passed on, ending the stream.
        questionStream =
                Observable.concatArray(*arrayOf<ObservableSource<StartQuestionTO>>(Observable.just(firstStart), questionStarts))
                        .delaySubscription(leadIn, TimeUnit.MILLISECONDS).doOnError(Consumer<Throwable> {
                            logger.warn { "doOnError ${it.message} $it" }
                        })
    }

    val bluebirdAsyncMqttClient: BluebirdAsyncMqttClient get() = mqttClient

    /**
     * The schedule as the screen takes it: each start goes out on the EventBus (render thread) as a
     * TryStartNewQuestionEvent and is handed on. Subscribing starts the schedule, disposing stops it.
     */
    val events: Observable<Any> = questionStream
            .map<Any> { TryStartNewQuestionEvent(it, System.currentTimeMillis()) }
            .doOnNext { EventBus.postDelayed(it) }

    /** Subscribes the room's start and result topics; the results wait in resultsMap for the schedule. */
    fun connectAndSubscribe() {
        val starts = M2MEvent.ROOM_ROUND_START_QUESTION
        // An exception in mapping or in StartTimingUpdater prints its trace and ends this
        // subscription.
        subscriptions.add(mqttClient.subscribe(starts.getTopic(room.roomId), starts.qos)
                .map(StartMessageMapper(MqttJsonParser(StartQuestionTO::class.java)))
                .subscribe(StartTimingUpdater(this, Ref.IntRef()), ErrorStackTracePrinter))
        val results = M2MEvent.ROOM_ROUND_RESULT
        // Results land in resultsMap for the poll in getQuestionResultsObservable.
        subscriptions.add(mqttClient.subscribe(results.getTopic(room.roomId), results.qos)
                .map(ResultMessageMapper(MqttJsonParser(QuestionResultNewTO::class.java)))
                .subscribe(ResultStore(this), ErrorStackTracePrinter))
    }
}
