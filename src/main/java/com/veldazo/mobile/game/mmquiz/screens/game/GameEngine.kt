package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.a.a_2
import c.a.c.c_2
import c.a.c.f_2
import c.a.c.g_2
import c.a.c.i
import c.a.d.e.d.ai
import c.a.d.e.d.e_2
import c.a.d.e.d.w
import c.a.d.j.h_2
import c.a.j
import c.a.m
import c.a.p
import com.badlogic.gdx.math.MathUtils
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.TimeSync as TimeSyncHolder
import com.veldazo.mobile.game.mmquiz.lazyFromLevel
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.model.StatEvent
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient
import com.veldazo.mobile.mqtt.MqttJsonParser
import com.garbevik.multiplayer.wamp.M2MEvent
import d.d.b.q
import io.reactivex.Observable
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.room.RoomService
import com.garbevik.multiplayer.to.QuestionTO
import com.garbevik.multiplayer.to.RoomTO
import com.garbevik.multiplayer.to.StartQuestionTO
import com.garbevik.multiplayer.to.result.QuestionResultNewTO
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Schedules questions from a shared start time. Each question starts 12,000 ms after the previous
 * one, and index 9 gets 2,000 ms more. Every start after the first is emitted from the previous
 * question's result.
 */
class GameEngine(roomTo: RoomTO, questions: List<QuestionTO>, gameStartTime: Long, bluebirdAsyncMqttClient: BluebirdAsyncMqttClient) {

    internal val room = roomTo

    internal val mqttClient: BluebirdAsyncMqttClient = bluebirdAsyncMqttClient

    /**
     * A question ends 9,000 ms after its start and its results are due at 10,000 ms. Starts are
     * 12,000 ms apart.
     */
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

        private fun getQuestionResultsObservable(engine: GameEngine, questionId: Long, lateTime: Long, timeout: Long): m<QuestionResultNewTO> {

            // Reads resultsMap for the question, falling back to placeholderResult. The -1 filter
            // drops reads made before ResultStore has stored a result.
            val observableFromMqttMap = m.a(0L, 200L, TimeUnit.MILLISECONDS)
                    .b(g_2<Long, QuestionResultNewTO> { engine.resultsMap[questionId] ?: engine.placeholderResult })
                    .a(i<QuestionResultNewTO> { it.questionId != -1L })
                    .e(4L, TimeUnit.SECONDS).d()
                    .a(f_2<QuestionResultNewTO> { engine.logger.debug { "got results from mqtt" } })

            // Results come either from the map filled over MQTT or from the room service request,
            // whichever arrives first within the timeout.
            val mergedResults = j.a(observableFromMqttMap, engine.roomService.getQuestionResult(engine.room.roomId, questionId)
                    .c(g_2<m<Throwable>, m<Long>> {
                        it.a(g_2<Throwable, m<Long>> { m.b(300L, TimeUnit.MILLISECONDS) })
                    })
                    .d(lateTime, TimeUnit.MILLISECONDS).d()
                    .a(f_2<QuestionResultNewTO> { engine.logger.debug { "got results from request" } })
            )

            // only results that arrive before the timeout; the first one wins, none gives an error
            val resultsInTime = c.a.g.a_2.a(c.a.d.e.b.r(mergedResults, c.a.f_2.a(timeout, TimeUnit.MILLISECONDS)))
            return c.a.g.a_2.a(c.a.d.e.b.f_2(resultsInTime, 0L, null)).h_()
        }
    }

    /**
     * The questionId of -1 means "no result yet", and the filter in getQuestionResultsObservable
     * relies on it.
     */
    private val placeholderResult: QuestionResultNewTO = QuestionResultNewTO().apply { this.questionId = -1 }

    val logger: Logger by lazyFromLevel(Logger.LogLevel.WARN)

    /**
     * Set by ResultStore and LastResultTimeUpdater.
     */
    var lastResultTime: Long = 0
    var lastQuestionTime: Long = 0
    var questionEndTime: Long = 0
    /**
     * Sum of gaps under 50,001 ms between starts, added by StartTimingUpdater.
     */
    var totalDelay: Long = 0

    private val roomService = GenericServiceFactory.getInstance(RoomService::class.java)

    /**
     * Keyed by question id and written by ResultStore. A later result for the same id replaces the
     * earlier one.
     */
    internal val resultsMap: ConcurrentHashMap<Long, QuestionResultNewTO> = ConcurrentHashMap()


    val questionStream: m<StartQuestionTO>
    var lastQuestionId: Long = 0

    val eventLog = a_2()

    private var startTime: Long = 0

    init {
        // Remaining time to the shared start plus 2,000 ms, clamped to 500..1800. A game start
        // 1,000 ms ago gives 1,000. One 5 s ahead gives 1,800, and one 3 s past gives 500.
        val leadIn = MathUtils.clamp(gameStartTime + Config.leadInMillis - (if (TimeSyncHolder.ntpClient.isInitialized) TimeSyncHolder.ntpClient.currentTime else System.currentTimeMillis()), 500L, 1800L)

        startTime = System.currentTimeMillis() + leadIn
        // for each question the id of the question that follows it, -1 after the last one
        val infos: List<Long> = mutableListOf<Long>().apply {
            // Ids [5, 7, 9] give [7, 9, -1].
            addAll(questions.map { it.id }.drop(1))
            add(-1)
        }

        val questionStartTimes = mutableMapOf<Long, Long>()
        val questionEndTimes = mutableMapOf<Long, Long>()
        val nextResultTimes = mutableMapOf<Long, Long>()
        val questionOrder = mutableMapOf<Long, Long>()

        val now = System.currentTimeMillis()

        val locals = questions.mapIndexed { i, q ->
            var nextStartTime = (now + leadIn) + i * Config.lastQuestionDelay

            // Index 9 gets the same extra 2,000 ms that delayLastQuestion applies to the pair with
            // second value 9.
            if (i == 9) {
                nextStartTime += Config.leadInMillis / 1
            }

            questionStartTimes.put(q.id, nextStartTime)
            nextResultTimes.put(q.id, nextStartTime + Config.intervalMillis)
            questionEndTimes.put(q.id, nextStartTime + Config.timeoutMillis)

            questionOrder.put(q.id, infos[i])

        }

        val questionPairs = m.a(questions)
                .a(m.a(Config.intervalMillis, Config.lastQuestionDelay, TimeUnit.MILLISECONDS),
                        c_2<QuestionTO, Long, Pair<QuestionTO, Long>> { question, index -> Pair(question, index) })

        val delayLastQuestion = g_2<Pair<QuestionTO, Long>, m<QuestionTO>> {
            val quest = it.first
            if (it.second == 9L) m.b(quest).c(Config.leadInMillis, TimeUnit.MILLISECONDS) else m.b(quest)
        }

        // emits the questions one after another, in their order
        val questionsInTime: m<QuestionTO> = if (questionPairs is c.a.d.c.g_2<*>) {
            val pair = (questionPairs as c.a.d.c.g_2<Pair<QuestionTO, Long>>).call()
            if (pair == null) m.b() else ai.a(pair, delayLastQuestion)
        } else {
            c.a.g.a_2.a(e_2(questionPairs, delayLastQuestion, 2, h_2.IMMEDIATE))
        }

        val questionStarts = questionsInTime
                .a(g_2<QuestionTO, m<QuestionResultNewTO>> { quest ->

                    var now = System.currentTimeMillis()

                    val qId = quest.id
                    val nextResultTime = nextResultTimes[qId] ?: System.currentTimeMillis() + 800


                    // Negative while the result is still ahead of schedule. Being 3 s early gives
                    // -3,000.
                    val latestAcceptableResultTime = now - nextResultTime

                    getQuestionResultsObservable(this, quest.id, latestAcceptableResultTime, 9500)
                })
                .a(g_2<QuestionResultNewTO, Long> { it.questionId }, c.a.d.b.a_2.d())
                .b(f_2<QuestionResultNewTO> {
                    // This is the next question's id. It is -1 for the last question, whose start
                    // lookup then fails and leaves 1,800.
                    var order = questionOrder[it.questionId]

                    var minimum = 1800L
                    val start = questionStartTimes[order]
                    if (start != null) {
                        // Time until the next question's scheduled start, at least 500. A start 4
                        // s away gives 4,000, and one already past gives 500.
                        minimum = Math.max(500L, (start - System.currentTimeMillis()))
                    }

                    val now = System.currentTimeMillis()
                    var after = now - lastQuestionTime
                    after = (after / 50) * 50 // quantize to 50ms bucket

                    // The reported value is never below 11,000. A gap of 12,345 is reported as
                    // 12,300, and 9,000 as 11,000.
                    if (after > 11000) EventBus.postAsync(StatEvent("result", "after", after.toString()))
                    else EventBus.postAsync(StatEvent("result", "after", 11000.toString()))

                    EventBus.postDelayed(QuestionResultEvent(it, minimum))
                })
                .b(i<QuestionResultNewTO> { questionOrder[it.questionId] != -1L })
                .a(w.a_2(g_2<QuestionResultNewTO, m<QuestionResultNewTO>> {
                    val order = questionOrder[it.questionId]
                    val start = questionStartTimes[order]
                    // A missing start gives a negative difference, so the wait falls back to 500.
                    val minimum = Math.max(500L, (start ?: 0L) - System.currentTimeMillis())

                    m.b(it).c(minimum, TimeUnit.MILLISECONDS)
                }))
                .b(g_2<QuestionResultNewTO, StartQuestionTO> {
                    val any = StartQuestionTO().apply {
                        this.roomId = room.roomId
                        // The started question is the next one, so its end comes from the
                        // schedule, or else from now + 9,000.
                        this.questionEndTime = questionEndTimes[questionOrder[it.questionId]]
                                ?: (System.currentTimeMillis() + Config.timeoutMillis)
                        this.questionId = questionOrder[it.questionId]!!
                    }
                    any
                })

        // Questions must not be empty, or this throws.
        val first = questions[0]
        val firstStart = StartQuestionTO().apply {
            this.roomId = room.roomId
            this.questionEndTime = questionEndTimes[first.id]
                    ?: (System.currentTimeMillis() + Config.timeoutMillis)
            this.questionId = first.id
        }

        // The first start is built from the schedule up front. Errors are logged at WARN, the
        // logger's level.
        questionStream =
                m.a(*arrayOf<p<StartQuestionTO>>(m.b(firstStart), questionStarts))
                        .d(leadIn, TimeUnit.MILLISECONDS).a(f_2<Throwable> {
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
        eventLog.a(mqttClient.subscribe(starts.getTopic(room.roomId), starts.qos)
                .map(StartMessageMapper(MqttJsonParser(StartQuestionTO::class.java)))
                .subscribe(StartTimingUpdater(this, q.c_2()), ErrorStackTracePrinter))
        val results = M2MEvent.ROOM_ROUND_RESULT
        eventLog.a(mqttClient.subscribe(results.getTopic(room.roomId), results.qos)
                .map(ResultMessageMapper(MqttJsonParser(QuestionResultNewTO::class.java)))
                .subscribe(ResultStore(this), ErrorStackTracePrinter))
    }
}
