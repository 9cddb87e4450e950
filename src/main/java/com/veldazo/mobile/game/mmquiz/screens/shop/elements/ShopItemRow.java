/*
 * Builds one shop entry as a Stack: a rounded, tinted table holding the item icon, its amount, a
 * column of description lines and a price badge, with a discount badge laid over the top-left
 * corner for subscription items. The displayed price comes from the purchase system for the item's
 * product id and falls back to the item's own price field with a złoty suffix.
 */
package com.veldazo.mobile.game.mmquiz.screens.shop.elements;

import com.shared.mobile.game.tools.utils.StringUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.veldazo.mobile.game.mmquiz.billing.PurchaseSystem;
import com.veldazo.mobile.game.mmquiz.billing.ShopItem;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;

public class ShopItemRow extends Stack {
    public ShopItemRow(ShopItem shopItem) {

        // @formatter:off
        Table row = new Table();
        row.left();
        row.setBackground(UiFactory.factory.createTintedDrawable(Assets.getInstance().roundedBackground, Color.valueOf("3d3d55")));
        row.pad(Dimen.STANDARD_PADDING.hp);
        // Standard padding applies both inside the row and between neighbouring cells.
        row.defaults().space(Dimen.STANDARD_PADDING.hp);

        Image       icon         = UiFactory.factory.createImage(Assets.getInstance().findRegion(shopItem.iconRegion), Dimen.SHOP_ICON_WIDTH.hp);
        DistanceFieldLabel amount       = UiFactory.factory.createColoredLabel(String.valueOf(shopItem.amount), Dimen.SHOP_AMOUNT_TEXT_SIZE.hp, Color.valueOf("ffcb15"));

        VerticalGroup descriptions = new VerticalGroup();
        descriptions.top();
        // Null descriptions leave the column empty; otherwise each string becomes a grey label
        // stacked from the top.
        if (shopItem.descriptions != null) {
            for (String description : shopItem.descriptions) {
                descriptions.addActor(UiFactory.factory.createColoredLabel(description, Dimen.SHOP_PRICE_EXTRA_TEXT_SIZE.hp, Color.valueOf("9d9da6")));
            }
        }

        String price = PurchaseSystem.INSTANCE.getPrice(shopItem.getProductId());
        // Used when the store lookup returns a blank string, so an item with a price of 5 shows as
        // "5zł".
        if (StringUtils.isBlank(price)) {
            price = shopItem.price+"zł";
        }

        Label priceLabel = UiFactory.factory.createTextLabel(price, Dimen.SHOP_PRICE_TEXT_SIZE.hp);
        priceLabel.setAlignment(Align.center);
        Container<Label> priceContainer  = new Container<>(priceLabel);
        priceContainer.setBackground(UiFactory.factory.createTintedDrawable(Assets.getInstance().roundedBackground, Color.valueOf("25a898")));
        // A fixed badge size keeps price badges aligned across rows whatever the text length.
        priceContainer.size(Dimen.SHOP_PRICE_CONTAINER_WIDTH.hp, Dimen.SHOP_PRICE_CONTAINER_HEIGHT.hp);
        priceContainer.align(Align.center);

        row.add(icon).size(icon.getWidth(), icon.getHeight());
        row.add(amount);
        // The description column takes all free width, which pushes the price badge to the right
        // edge.
        row.add(descriptions).expandX().center();
        row.add(priceContainer);

        addActor(row);

        // The Stack stretches this container over the whole row; top-left alignment keeps the
        // badge at its own size in that corner, drawn above the row because it is added later.
        if (shopItem.subscription) {
            Image profitPercentage = UiFactory.factory.createImage(Assets.getInstance().discountBadge, Dimen.SHOP_PRICE_DISCOUNT_HEIGHT.hp);
            Container<Image> profitPercentageContainer = new Container<>(profitPercentage);
            profitPercentageContainer.align(Align.topLeft);
            addActor(profitPercentageContainer);
        }
        // @formatter:on

        setTouchable(Touchable.enabled);

    }


}
