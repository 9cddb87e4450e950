/*
 * Builds the "super player" tab from PremiumStatus, which is read only while the view is being
 * built. A premium user sees the star image and a confirmation text. Other users also get a red
 * button that opens a BuyNoAddsPopup. Changing the status does not change a view that is already
 * built.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.superplayer

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.billing.PremiumStatus
import com.veldazo.mobile.game.mmquiz.screens.elements.BuyNoAddsPopup
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

/**
 * The super player tab: a super player (who bought "remove ads and endless lives") sees that it is one; anyone else
 * sees what it brings and a button to the offer (BuyNoAddsPopup).
 */
class SuperPlayer : BaseTable() {
    init {
        // top() anchors the content to the top of the tab instead of centring it vertically.
        top().pad(Dimen.STANDARD_PADDING.hp)
        // The star image is half the width used by Dimen.PLAY_WITH_FRIENDS_IMAGES_STACK_WIDTH,
        // with double the standard padding above it.
        add(UiFactory.createImageWithWidth(Assets.instance().superPlayerStars, Dimen.PLAY_WITH_FRIENDS_IMAGES_STACK_WIDTH.hp * 0.5f))
                .padTop(Dimen.STANDARD_PADDING.hp * 2).row()
        // The same flag picks both the text key here and whether the buy button appears below.
        val text = Translations.getInstance().getString(if (PremiumStatus.isPremiumUser) "you_are_super_player" else "super_player_benefits")
        // The text is 1.2 times the settings name size, wrapped and centred across the full width.
        add(UiFactory.createWrappedLabel(text, Dimen.SETTINGS_NAME_TEXT_SIZE.hp * 1.2f).apply {
            setWrap(true)
            setAlignment(Align.center)
        }).expandX().fillX().pad(Dimen.STANDARD_PADDING.hp * 2).row()
        if (!PremiumStatus.isPremiumUser) {
            add(Table().apply {
                // The button is a table with a tinted rounded rectangle as its background, sized
                // by its label and standard padding.
                background = UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("f52853"))
                add(UiFactory.createWrappedLabel(Translations.getInstance().getString("remove_ads_and_get_endless_lives"),
                        Dimen.SETTINGS_NAME_TEXT_SIZE.hp)).pad(Dimen.STANDARD_PADDING.hp)
                touchable = Touchable.enabled
                // The name "SuperPlayer-buy" identifies the button among the tab's actors.
                name = "SuperPlayer-buy"
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        // Each tap opens a new BuyNoAddsPopup on the current screen. If no screen
                        // is current, nothing happens.
                        Game.getCurrentScreen()?.showPopup(BuyNoAddsPopup())
                    }
                })
            }).height(Dimen.SETTINGS_SECTION_TITLE_HEIGHT.hp)
        }
    }
}
