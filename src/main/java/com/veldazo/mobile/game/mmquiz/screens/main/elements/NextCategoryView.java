package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import com.badlogic.gdx.f.a.b.b_2;
import com.badlogic.gdx.f.a.b.d_2;
import com.badlogic.gdx.f.a.b.h_2;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.f.a.i;
import com.badlogic.gdx.graphics.Color;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.model.RoomWrapper;
import com.veldazo.mobile.game.mmquiz.model.Timestamp;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.garbevik.multiplayer.to.RoomTO;

public class NextCategoryView extends b_2 {

    private final d_2             defaultIcon;
    private final d_2             activeIcon;
    private final d_2             highlight;
    private       boolean         clicked;
    private final long            roomId;
    private final b_2<d_2>        iconContainer;


    private void showDefaultIcon() {
        highlight.setVisible(false);
        iconContainer.a(defaultIcon);
    }

    private static d_2 createCategoryIcon(Color color, String categoryName) {
        // The region name comes from the lowercased super category name, e.g. "SPORT" gives
        // "category_icon_sport".
        String iconName = "category_icon_" + categoryName;
        d_2     icon         = UiFactory.factory.createImage(Assets.getInstance().getRegion(iconName), Dimen.CATEGORY_ICON_WIDTH.hp);

        icon.setSize(icon.getWidth(), icon.getHeight());
        icon.setColor(color);

        return icon;
    }

    /**
     * Builds a square tile of side scaledSize for one room, tinted with its super category colour,
     * that swaps to an active look when tapped.
     */
    public NextCategoryView(final RoomTO room, float scaledSize) {
        this.roomId = room.getRoomId();
        String color;
        color = room.getCategoryTO().getSuperCategory().getColor();
        final String categoryFirstLetter = room.getCategoryTO().getSuperCategory().name().substring(0, 1);
        // The category colour may carry a leading '#', which is stripped before parsing, so
        // "#27ae60" is read as "27ae60".
        Color categoryColor = Color.valueOf(color.replace("#", ""));
        defaultIcon = createCategoryIcon(categoryColor, room.getCategoryTO().getSuperCategory().name().toLowerCase());
        // Same icon region as the default icon, tinted with a fixed dark colour instead of the
        // category colour.
        activeIcon = createCategoryIcon(Color.valueOf("313144"), room.getCategoryTO().getSuperCategory().name().toLowerCase());
        iconContainer = new b_2<>();
        iconContainer.b(defaultIcon.getWidth(), defaultIcon.getHeight());
        iconContainer.a(defaultIcon);

        // @formatter:off
        final h_2 mainGroup = new h_2();
        final NinePatchDrawable     button    = UiFactory.Companion.createAtlasImage(Assets.getInstance().categoryBackground);
        button.getPatch().setColor(categoryColor);

        final d_2         backgroundImage = new d_2(button);
        backgroundImage.setSize(scaledSize, scaledSize);
        backgroundImage.setName("image");
        backgroundImage.setOrigin(scaledSize/2, scaledSize/2);


        // Added first, so it is drawn behind the background image and the icon.
        highlight = new d_2(UiFactory.factory.createTintedDrawable(Assets.getInstance().roundedBackground, categoryColor));
        highlight.setVisible(false);
        mainGroup.addActor(highlight);

        mainGroup.addActor(backgroundImage);
        mainGroup.addActor(iconContainer);

        mainGroup.setSize(scaledSize,scaledSize);
        // @formatter:on

        a(mainGroup);

        e(scaledSize);
        f(scaledSize);

        // Centred origin with transform on, so any scale or rotation applied to the tile pivots
        // around its middle.
        setOrigin(scaledSize / 2, scaledSize / 2);
        setTransform(true);
        setName(categoryFirstLetter);
        setTouchable(i.enabled);

        setName("NextCategoryView");

        addListener(new com.badlogic.gdx.f.a.c.d_2() {
            @Override
            public final void a(com.badlogic.gdx.f.a.f_2 event, float x, float y) {
                // Post the room so other tiles can revert; this tile then shows its highlight and
                // active icon.
                clicked = true;
                EventBus.post(new RoomWrapper(room));
                highlight.setVisible(true);
                iconContainer.a(activeIcon);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onNextCategoryViewClickedEvent(RoomWrapper event) {
        // Only a tile that was clicked reverts, and only for another room's post; its own post
        // carries the same id and keeps it active. clicked is never reset, so every later post
        // from another room reverts it.
        if (clicked) {
            if (event.room.getRoomId() != roomId) {
                showDefaultIcon();
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onViewDeactivated(Timestamp event) {
        // Resets only when the event's millis equals this tile's room id.
        if (event.millis == roomId) {
            showDefaultIcon();
        }
    }

    /**
     * Detaches the tile from EventBus so both handlers stop receiving events.
     */
    public final void unregisterFromBus() {
        EventBus.unregister(this);
    }

    /** MainScreen's name for unregisterFromBus, called when the tile leaves the strip. */
    public final void release() {
        unregisterFromBus();
    }
}
