/*
 * Renders one room's category as a square, clickable tile and keeps a single selected tile across
 * tiles through the shared event bus. Construction derives a tint from the room's super-category,
 * builds an idle and an active icon, and layers a hidden highlight, a tinted nine-patch background
 * and the icon in a Stack. A click marks the tile, posts the room on the bus, shows the highlight
 * and swaps in the active icon. A tile that was clicked earlier and then receives another room's
 * post reverts to its idle look. A Timestamp event carrying this room id also reverts it, and
 * unregisterFromBus ends both subscriptions.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.model.RoomWrapper;
import com.veldazo.mobile.game.mmquiz.model.Timestamp;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import com.garbevik.multiplayer.to.RoomTO;

public class NextCategoryView extends Container {

    private final Image           defaultIcon;
    private final Image           activeIcon;
    private final Image           highlight;
    /**
     * Set on click and not reset by any method here; it gates the revert in
     * onNextCategoryViewClickedEvent.
     */
    private       boolean         clicked;
    private final long            roomId;
    private final Container<Image> iconContainer;


    /**
     * Undoes exactly the two visual changes made by the click listener.
     */
    private void showDefaultIcon() {
        highlight.setVisible(false);
        iconContainer.setActor(defaultIcon);
    }

    private static Image createCategoryIcon(Color color, String categoryName) {
        String iconName = "category_icon_" + categoryName;
        Image   icon         = UiFactory.factory.createImage(Assets.getInstance().getRegion(iconName), Dimen.CATEGORY_ICON_WIDTH.hp);

        icon.setSize(icon.getWidth(), icon.getHeight());
        icon.setColor(color);

        return icon;
    }

    public NextCategoryView(final RoomTO room, float scaledSize) {
        this.roomId = room.getRoomId();
        String color;
        color = room.getCategoryTO().getSuperCategory().getColor();
        final String categoryFirstLetter = room.getCategoryTO().getSuperCategory().name().substring(0, 1);
        // Color.valueOf expects bare hex digits, so a category color such as "#27ae60" is reduced
        // to "27ae60" first.
        Color categoryColor = Color.valueOf(color.replace("#", ""));
        defaultIcon = createCategoryIcon(categoryColor, room.getCategoryTO().getSuperCategory().name().toLowerCase());
        activeIcon = createCategoryIcon(Color.valueOf("313144"), room.getCategoryTO().getSuperCategory().name().toLowerCase());
        iconContainer = new Container<>();
        // Both icons come from the same region and width, so sizing the container to the idle icon
        // keeps the layout unchanged when the active icon is swapped in.
        iconContainer.prefSize(defaultIcon.getWidth(), defaultIcon.getHeight());
        iconContainer.setActor(defaultIcon);

        // @formatter:off
        final Stack mainGroup = new Stack();
        final NinePatchDrawable     backgroundDrawable    = UiFactory.Companion.createAtlasImage(Assets.getInstance().categoryBackground);
        // Tinting the patch itself makes the nine-patch background draw in the category color.
        backgroundDrawable.getPatch().setColor(categoryColor);

        final Image       backgroundImage = new Image(backgroundDrawable);
        backgroundImage.setSize(scaledSize, scaledSize);
        backgroundImage.setName("image");
        backgroundImage.setOrigin(scaledSize/2, scaledSize/2);


        highlight = new Image(UiFactory.factory.createTintedDrawable(Assets.getInstance().roundedBackground, categoryColor));
        highlight.setVisible(false);
        // Stack draws children in the order they are added, so the highlight sits beneath the
        // background and the icon is drawn on top.
        mainGroup.addActor(highlight);

        mainGroup.addActor(backgroundImage);
        mainGroup.addActor(iconContainer);

        mainGroup.setSize(scaledSize,scaledSize);
        // @formatter:on

        setActor(mainGroup);

        prefWidth(scaledSize);
        prefHeight(scaledSize);

        // A centred origin with transform enabled makes any scale or rotation applied to the tile
        // pivot around its middle instead of its bottom-left corner.
        setOrigin(scaledSize / 2, scaledSize / 2);
        setTransform(true);
        setName(categoryFirstLetter);
        setTouchable(Touchable.enabled);

        setName("NextCategoryView");

        addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                clicked = true;
                // This tile's own handler also receives the post, but the room id matches, so the
                // tile does not revert before the visuals below are applied.
                EventBus.post(new RoomWrapper(room));
                highlight.setVisible(true);
                iconContainer.setActor(activeIcon);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onNextCategoryViewClickedEvent(RoomWrapper event) {
        // Only a previously clicked tile reverts, and only for another room's post, so clicking
        // the same tile again leaves it active.
        if (clicked) {
            if (event.room.getRoomId() != roomId) {
                showDefaultIcon();
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onViewDeactivated(Timestamp event) {
        // Resets only when the event's room id equals this tile's room id.
        if (event.roomId == roomId) {
            showDefaultIcon();
        }
    }

    /**
     * After this call Otto no longer delivers RoomWrapper or Timestamp events to this tile.
     */
    public final void unregisterFromBus() {
        EventBus.unregister(this);
    }

    /** MainScreen's name for unregisterFromBus, called when the tile leaves the strip. */
    public final void release() {
        unregisterFromBus();
    }
}
