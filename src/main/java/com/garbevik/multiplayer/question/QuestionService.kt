/*
 * Wraps the question-factory HTTP API. It fetches questions to complete or translate, lists a
 * player's questions, and submits new, edited or translated questions. The submit methods flatten
 * a list of wrong answers into three fixed query parameters, answerB to answerD, before calling
 * the inherited Retrofit proxy. All requests are GETs and return RxJava Observables.
 */
package com.garbevik.multiplayer.question

import io.reactivex.Observable

import com.garbevik.multiplayer.GenericService
import com.garbevik.multiplayer.to.StringResponse
import com.garbevik.multiplayer.to.category.SuperCategory
import com.garbevik.multiplayer.to.factory.FactoryQuestionTO

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class QuestionService : GenericService<QuestionService.API>() {

    /**
     * The return type is inferred as Observable<FactoryQuestionTO>. Retrofit turns superCategory
     * into a query value through its string converter, which uses toString by default.
     */
    fun getQuestionToComplete(superCategory: SuperCategory, excludeIds: String?) = service.getQuestionToComplete(superCategory, excludeIds)

    /**
     * Wrong answers are placed by position: index 0 becomes answerB, 1 answerC and 2 answerD. A
     * missing index becomes "" and entries past the third are dropped, so listOf("x") sends "x",
     * "", "". The API takes categoryId before superCategory, so the call swaps them.
     */
    fun add(playerId: String, languageCode: String, superCategory: String, categoryId: Long?, questionContent: String, correctAnswer: String, wrongAnswers: List<String>)
            = service.add(playerId, languageCode, categoryId, superCategory, questionContent, correctAnswer, wrongAnswers.getOrElse(0, { _ -> "" }), wrongAnswers.getOrElse(1, { _ -> "" }), wrongAnswers.getOrElse(2, { _ -> "" }))

    /**
     * Uses the same wrong-answer mapping as add. questionId takes the place of categoryId, and
     * superCategory is again moved after it.
     */
    fun edit(playerId: String, languageCode: String, superCategory: String, questionId: Long, questionContent: String, correctAnswer: String, wrongAnswers: List<String>)
            = service.edit(playerId, languageCode, questionId, superCategory, questionContent, correctAnswer, wrongAnswers.getOrElse(0, { _ -> "" }), wrongAnswers.getOrElse(1, { _ -> "" }), wrongAnswers.getOrElse(2, { _ -> "" }))

    /**
     * Uses the same argument mapping as edit, but sends it to the addTranslation endpoint.
     * languageCode names the language of the supplied text.
     */
    fun translate(playerId: String, languageCode: String, superCategory: String, questionId: Long, questionContent: String, correctAnswer: String, wrongAnswers: List<String>)
            = service.translate(playerId, languageCode, questionId, superCategory, questionContent, correctAnswer, wrongAnswers.getOrElse(0, { _ -> "" }), wrongAnswers.getOrElse(1, { _ -> "" }), wrongAnswers.getOrElse(2, { _ -> "" }))

    /**
     * language is sent as the "lang" query parameter.
     */
    fun getQuestionsToTranslate(superCategory: SuperCategory, language: String): Observable<List<FactoryQuestionTO>> = service.getQuestionsToTranslate(superCategory, language)

    /**
     * Calls API.list, which puts playerId in the URL path rather than the query.
     */
    fun getQuestions(playerId: String): Observable<List<FactoryQuestionTO>> = service.list(playerId)

    override fun getAPIClass(): Class<API>
            = API::class.java

    override fun getServiceName(): String = "questions"

    interface API {

        @GET("mp/content/question/factory/submitNewQuestion")
        fun add(@Query("playerId") playerId: String, @Query("languageCode") languageCode: String, @Query("categoryId") categoryId: Long?, @Query("superCategory") superCategory: String, @Query("questionContent") questionContent: String, @Query("correctAnswer") correctAnswer: String, @Query("answerB") answerB: String, @Query("answerC") answerC: String, @Query("answerD") answerD: String): Observable<StringResponse>

        @GET("mp/content/question/factory/editQuestion")
        fun edit(@Query("playerId") playerId: String, @Query("languageCode") languageCode: String, @Query("questionId") questionId: Long, @Query("superCategory") superCategory: String, @Query("questionContent") questionContent: String, @Query("correctAnswer") correctAnswer: String, @Query("answerB") answerB: String, @Query("answerC") answerC: String, @Query("answerD") answerD: String): Observable<StringResponse>

        @GET("mp/content/question/factory/toComplete")
        fun getQuestionToComplete(@Query("superCategory") superCategory: SuperCategory, @Query("excludeIds") excludeIds: String?): Observable<FactoryQuestionTO>

        /**
         * This path starts with "/", unlike the others. Retrofit then resolves it from the host
         * root and drops any path segment of the base URL.
         */
        @GET("/mp/content/question/factory/translate/getQuestion")
        fun getQuestionsToTranslate(@Query("superCategory") superCategory: SuperCategory, @Query("lang") lang: String): Observable<List<FactoryQuestionTO>>

        @GET("mp/content/question/factory/addTranslation")
        fun translate(@Query("playerId") playerId: String, @Query("languageCode") languageCode: String, @Query("questionId") questionId: Long, @Query("superCategory") superCategory: String, @Query("questionContent") questionContent: String, @Query("correctAnswer") correctAnswer: String, @Query("answerB") answerB: String, @Query("answerC") answerC: String, @Query("answerD") answerD: String): Observable<StringResponse>

        /**
         * playerId fills a path segment, so a null value would make Retrofit throw. Kotlin's
         * non-null String type prevents that here.
         */
        @GET("mp/content/question/factory/getQuestions/{playerId}")
        fun list(@Path("playerId") playerId: String): Observable<List<FactoryQuestionTO>>
    }
}
