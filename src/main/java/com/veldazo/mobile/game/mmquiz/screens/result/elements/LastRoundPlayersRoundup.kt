/*
 * Builds a scene2d table that lists the players of the last round. It shows a header label, then
 * one row per player: a numbered place badge over an avatar, the name, the time and a clock icon.
 * A separator line follows each row except the current player's. All building happens in the
 * constructor, which reads playersRanking only there. The companion's placeColors array is shared
 * by every instance. Each constructor overwrites its last slot before building rows, so each
 * instance's rows pick up that instance's accent.
 */
package com.veldazo.mobile.game.mmquiz.screens.result.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.lazyLogger
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.logger.Logger2 as Logger
import com.veldazo.mobile.game.mmquiz.screens.result.BasePlayerWithTime
import com.veldazo.mobile.game.mmquiz.util.ImageUrls
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.AvatarImage
import com.veldazo.mobile.game.mmquiz.widgets.SimpleLabel
import com.garbevik.multiplayer.to.players.BasePlayerTO

/**
 * Nothing is added when playersRanking is empty, so the roundup then takes no space from padding,
 * header or rows.
 */
class LastRoundPlayersRoundup(
    private val game: Game,
    playersRanking: List<BasePlayerWithTime>,
    accentColor: Color
) : Table() {
    private val logger: Logger by lazyLogger(Logger.LogLevel.DEBUG)

    /**
     * Public, so callers can reach the rows and separators, which start fully transparent.
     */
    val playersTable = Table().apply {
        // Every cell of this table gets a height of 55 units by default; addSeparator overrides it
        // with the separator line height.
        defaults().height(ScreenMetrics.instance.scale * ScreenMetrics.unit * 55F)
    }
    private val currentPlayerId: String = GamePrefs.getString(AccountKeys.playerIdKey(), "") ?: ""

    init {
        // Darkens RGB to 60% and keeps alpha, so (1, 0.5, 0, 1) becomes (0.6, 0.3, 0, 1). cpy
        // keeps the caller's color unchanged. This must run before any row is built, because
        // addPlayerRowToTable dereferences slot 3 with !!.
        placeColors[3] = accentColor.cpy().mul(0.6f, 0.6f, 0.6f, 1f)

        if (playersRanking.isNotEmpty()) {
            padTop(Dimen.RESULT_SCREEN_PLAYERS_ROUNDUP_LABEL_SPACE_TOP.hp)
            padBottom(Dimen.STANDARD_PADDING.hp)

            add(
                UiFactory.factory.createWrappedLabel(
                    Translations.instance.getString("loosers_list"), Dimen.RESULT_SCREEN_LARGE_TEXT_SIZE.hp, Color.valueOf("69698d"))
            )
                .expandX().colspan(4).spaceBottom(Dimen.RESULT_SCREEN_PLAYERS_ROUNDUP_LABEL_SPACE_BOTTOM.hp).row()

            val playerId = GamePrefs.getString(AccountKeys.playerIdKey());
            var place = 2;
            // groupBy keeps the ranking order inside each group. Highlighted players are listed
            // first, and numbering continues across both groups. With two highlighted and three
            // other players, places run 2, 3, then 4, 5, 6.
            val groups = playersRanking.groupBy { it.highlighted };

            groups[true]?.forEach {
                val you = playerId == it.basePlayerTO.id
                addPlayerRowToTable(it, playersTable, you, place)
                if (!you) {
                    addSeparator(playersTable)
                }
                place++
            }

            groups[false]?.forEach {
                val you = playerId == it.basePlayerTO.id
                addPlayerRowToTable(it, playersTable, you, place)
                if (!you) {
                    addSeparator(playersTable)
                }
                place++
            }

            // An instant alpha action with zero duration sets every row and separator to invisible
            // as soon as the action runs.
            playersTable.children.forEach {
                it.addAction(Actions.alpha(0f, 0f, null))
            }


            add(playersTable).expandX().fillX().row()
        }
    }



    /**
     * Builds one row with four columns: place/avatar stack, name, time and clock icon. It appends
     * the row to the given table as a single full-width cell.
     */
    private fun addPlayerRowToTable(player: BasePlayerWithTime, table: Table, you: Boolean, place: Int) {
        val row = Table()
        row.setTouchable(Touchable.enabled)
        if(you){
            // A darker background marks the current player's row.
            row.background = UiFactory.factory.createStyledLabel(Assets.instance().emptyRectangle, Color.valueOf("1b1b25"))
        }

        val placeAndImageStack = Stack().apply {
            val placeStack = Stack().apply {
                addActor(Container(UiFactory.factory.createSpriteImage(Assets.instance().circle, ScreenMetrics.instance.scale * ScreenMetrics.unit * 22F).also { image ->
                    image.color = placeColors[Math.min(place - 1, placeColors.size - 1)]!!
                })
                    .apply {
                    prefSize(actor.width, actor.height)
                })
                addActor(UiFactory.factory.createWrappedLabel(place.toString(), (ScreenMetrics.instance.scale * ScreenMetrics.unit * 14F)).also {
                    it.setAlignment(Align.center)
                })
            }.let {
                Container(it).apply {
                    prefSize(actor.width, actor.height)
                    // This second prefSize replaces the one above, so the badge container is a
                    // 22-unit square, pushed left inside the stack.
                    prefSize(ScreenMetrics.instance.scale * ScreenMetrics.unit * 22F)
                    left()
                }
            }
            val playerImagesStack = Stack().apply {
                val circle = UiFactory.factory.createSpriteImage(Assets.instance().circle, avatarPadding)
                val playerIcon = Container(UiFactory.factory.createSpriteImage(Assets.instance().playerIcon, ScreenMetrics.instance.scale * ScreenMetrics.unit * 21F).also { image ->
                    image.color = Color.valueOf("252534")
                }).apply {
                    prefSize(actor.width, actor.height)
                }
                addActor(circle)
                addActor(playerIcon)

                addActor(AvatarImage().apply {
                    player.basePlayerTO.avatar?.let { avatar ->
                        // the placeholder circle and icon are dropped once the avatar is shown
                        setImage(ImageUrls.withAvatarSize(avatar, avatarSize), true, false, "winner_roundup") {
                            // The removal is posted to the main thread rather than done directly
                            // inside the load callback.
                            runOnMainThread { circle.remove(); playerIcon.remove() }
                        }
                    }
                }.let {
                    Container(it).apply {
                        prefSize(actor.width, actor.height)
                        // Again the later prefSize wins, making the avatar container an
                        // avatarPadding square. The -1 top pad nudges the avatar up by one unit.
                        prefSize(avatarPadding)
                        padTop(-1f)
                    }
                })
            }.let {
                Container(it).apply {
                    prefSize(actor.width, actor.height)
                    prefSize(avatarPadding)
                    right()
                }
            }
            addActor(playerImagesStack)
            // Added after the avatar, so the place badge draws on top of it at the left edge.
            addActor(placeStack)
        }

        row.add(Container(placeAndImageStack).apply {
            prefSize(actor.width, actor.height)
            // Fixes the combined cell at 56 units wide and avatarPadding tall, leaving room for
            // the badge to overlap the avatar.
            prefSize(ScreenMetrics.instance.scale * ScreenMetrics.unit * 56F, avatarPadding)
        }).padLeft(Dimen.STANDARD_PADDING.hp * 2)



        val playerName: String = if (you) Translations.instance.getString("you") else getPlayerNameWithYou(player.basePlayerTO)
        // If the normal font lacks glyphs for the name, a plain white label in the fallback font
        // is used instead. That fallback label gets no ellipsis.
        val nameLabel: Label = if(UiFactory.factory.canRenderText(Assets.instance().fonts.normal, playerName)) {
            UiFactory.factory.createWrappedLabel(playerName, ScreenMetrics.instance.scale * ScreenMetrics.unit * 15F).apply {
                setEllipsis("...")
            }
        } else {
            SimpleLabel(playerName, Label.LabelStyle().apply {
                font = Assets.instance().fonts.fallback.font
                fontColor = Color.WHITE
            })
        }
        row.add(nameLabel).apply {
            this.expandX()
            fillX()
        }.padLeft(ScreenMetrics.instance.scale * ScreenMetrics.unit * 8F).left()

        // Divides the time by 1000 and prints the float unformatted, so 12345 shows as "12.345".
        // Highlighted players get green, others pink.
        row.add(UiFactory.factory.createWrappedLabel((player.time / 1000f).toString(),
            ScreenMetrics.instance.scale * ScreenMetrics.unit * 15F,
                if(player.highlighted) greenColor else pinkColor))
        row.add(Container(UiFactory.factory.createSpriteImage(Assets.instance().clockIcon, ScreenMetrics.instance.scale * ScreenMetrics.unit * 14F).apply {
            color = Color.valueOf("69698d")
        }).apply {
            prefSize(actor.width, actor.height)
            padLeft(ScreenMetrics.instance.scale * ScreenMetrics.unit * 5F)
            padRight(Dimen.STANDARD_PADDING.hp * 2)
            right()
        })
        row.row()

        // the current player's row is offset by the separator height
        table.add(row).apply {
            expandX()
            fillX()
        }.padTop(if (you) -Dimen.SEPARATOR_LINE_HEIGHT.hp else 0F).row()
    }

    companion object {
        /**
         * Asks ImageUrls for the avatar size nearest the on-screen pixel size, so the requested
         * image matches the 40-unit slot.
         */
        private val avatarSize = ImageUrls.nearestAvatarSize((ScreenMetrics.instance.scale * ScreenMetrics.unit * 40F).toInt())
        private val avatarPadding =  (ScreenMetrics.instance.scale * ScreenMetrics.unit * 40F)
        /**
         * Index 0 is never reached here, since numbering starts at 2. Index 3 stays null until a
         * constructor fills it.
         */
        private val placeColors = arrayOf(Color.valueOf("f29708"), Color.valueOf("93928e"), Color.valueOf("7d5e30"), null)
        private val greenColor = Color.valueOf("27ae60");
        private val pinkColor = Color.valueOf("ff0e6c");

        private fun addSeparator(table: Table) {
            table.add(Image(UiFactory.factory.createStyledLabel(Assets.instance().emptyRectangle, Color.valueOf("313144"))))
                .expandX()
                .fillX()
                .height(Dimen.SEPARATOR_LINE_HEIGHT.hp)
                .padLeft(Dimen.STANDARD_PADDING.hp)
                .padRight(Dimen.STANDARD_PADDING.hp)
                .colspan(10)
                .row()
        }
    }

    /**
     * Returns an empty string for a null player. It returns "you" only for the stored player id
     * when the account is not a guest. Otherwise it returns the player's name, with "new_player"
     * when the name is null or empty.
     */
    private fun getPlayerNameWithYou(playerTO: BasePlayerTO?): String {
        if (playerTO == null) {
            return ""
        }
        val you = playerTO.id == GamePrefs.getString(AccountKeys.playerIdKey()) &&
                !GamePrefs.getBoolean(AccountKeys.guestKey())
        return if (you) {
            Translations.instance.getString("you")
        } else {
            playerTO.name?.takeIf { it.isNotEmpty() } ?: Translations.instance.getString("new_player")
        }
    }
}
