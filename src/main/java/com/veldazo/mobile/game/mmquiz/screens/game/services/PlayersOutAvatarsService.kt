/*
 * Prefetches circle-cropped avatar textures of players knocked out in a question result, and of
 * players still playing who have exactly two wrong answers, then hands them out as sprites. Each
 * result call cancels the previous batch and tops up the pool of loaded, not-yet-handed-out URLs
 * toward ten, loading on the RxJava io scheduler. takeAvatarSprites draws from that pool and marks
 * the URLs it takes as requested.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.services

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.veldazo.mobile.game.mmquiz.ClassLevelFactory
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader as CachedTextureLoader
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureCache
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader as UrlTextureLoader
import com.veldazo.mobile.game.mmquiz.util.CircleCrop
import com.veldazo.mobile.game.mmquiz.util.ImageUrls
import com.garbevik.multiplayer.to.result.QuestionResultNewTO
import io.reactivex.functions.Action
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet
import com.shared.mobile.game.tools.utils.StringUtils

class PlayersOutAvatarsService(private val gameId: Int) {

  val subscriptions: CompositeDisposable = CompositeDisposable()
  private var downloadSubscription: Action? = null
  private val logger by lazy(ClassLevelFactory(this, Logger.LogLevel.WARN))

  /**
   * URLs whose texture loaded non-null; used to skip downloading them again.
   */
  private val downloadedUrls = HashSet<String>()
  /**
   * The spare pool: loaded URLs not yet handed out.
   */
  private val loadedUrls = CopyOnWriteArraySet<String>()
  private val pendingUrls = HashSet<String>(20)
  /**
   * URLs handed out by takeAvatarSprites; excluded from the pool from then on.
   */
  private val requestedUrls = CopyOnWriteArraySet<String>()

  private val avatarSize = ImageUrls.nearestAvatarSize(gameId)

  val imageCache = TextureCache(CachedTextureLoader(UrlTextureLoader().apply {
    circleCrop = CircleCrop(true, gameId)
  }).apply { withCacheSuffix("_out_avatars") })


  fun startDownloadingAvatarsOfPlayersWithTwoWrongAnswers(questionResultInfo: QuestionResultNewTO) {
    subscriptions.clear()


    loadedUrls.removeAll(requestedUrls)


    // With ten or more spare avatars, no new downloads are scheduled.
    if (loadedUrls.size <= 9) {
      val playersRemoved = with(questionResultInfo.playersRemoved) {
            this.filter { playerId ->
              val player = questionResultInfo.players[playerId]

              StringUtils.isNotBlank(player?.avatar)
            }
          }.filter { playerId ->
            val player = questionResultInfo.players[playerId]

            !requestedUrls.contains(player?.avatar)
          }.map { questionResultInfo.players[it]!!.avatar }


      // Example: with 6 spares and 7 eligible removed players, 4 are taken, and because 4+6 is not
      // below 10 no two-wrong players are added. With only 2 removed players, 2+6 is 8, so every
      // two-wrong candidate is added without a cap.
      val requiredDownloads = 10 - loadedUrls.size
      val downloadsLimitedToMaxRequiredDownloads = Math.min(playersRemoved.size, requiredDownloads)

      pendingUrls.clear()
      pendingUrls.addAll(playersRemoved.take(downloadsLimitedToMaxRequiredDownloads))

      if (pendingUrls.size + loadedUrls.size < 10) {
        pendingUrls.addAll(collectAvatarsOfPlayersWithTwoWrongAnswers(questionResultInfo))
      }

      // Already downloaded URLs are skipped. A null texture leaves the URL out of every set, so a
      // later call can retry it. Errors are ignored.
      subscriptions.add(Observable.fromIterable(pendingUrls).filter(Predicate<String> {
            !downloadedUrls.contains(it)
          }).observeOn(Schedulers.io()).subscribe({ url ->
            val texture = imageCache.load(ImageUrls.withAvatarSize(url, avatarSize))

            if (texture != null) {
              downloadedUrls += url

              if (!requestedUrls.contains(url))
                loadedUrls += url
            }
          }, {}, {
            downloadSubscription?.run()
          })
          )
    }
  }

  private fun collectAvatarsOfPlayersWithTwoWrongAnswers(questionResultInfo: QuestionResultNewTO): List<String> {
    return with(questionResultInfo){
      playersStillPlaying.filter {
        val url = players[it]?.avatar
        StringUtils.isNotBlank(url)
      }.filter {
        // Keeps a player only with exactly two wrong answers, counted as total minus correct with
        // a missing result counting as zero, and an avatar not yet downloaded. Any exception
        // during the check drops the player.
        var twoWrongAnswersNotDownloaded = false

        try {
          val playerResult = playerResultTOs[it]
          val wrongAnswers = (playerResult?.totalAnswers ?: 0) - (playerResult?.correctAnswers ?: 0)

          twoWrongAnswersNotDownloaded = if (wrongAnswers == 2) {
            val url = players[it]?.avatar
            !downloadedUrls.contains(url)
          } else false
        }catch (e:Exception){

        }

        twoWrongAnswersNotDownloaded
      }.map { players[it]!!.avatar }
    }
  }

  /**
   * Caps at five, so a count of 8 yields at most 5. Each URL is marked requested before it is
   * loaded, so a URL whose texture comes back null is still used up and the list is shorter.
   */
  fun takeAvatarSprites(count: Int): List<TextureRegion> = loadedUrls.toList().filter {
    !requestedUrls.contains(it)
  }.take(Math.min(5, count)).map { url ->
    requestedUrls += url
    imageCache.load(ImageUrls.withAvatarSize(url, avatarSize))
  }.filterNotNull().map { TextureRegion(it) }
}
