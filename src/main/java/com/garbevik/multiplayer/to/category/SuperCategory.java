/*
 * Fixed set of top-level categories. Each constant carries two six-character strings, color and
 * fontColor, set once through the constructor.
 */
package com.garbevik.multiplayer.to.category;

public enum SuperCategory {
    SCIENCE("54aa78", "356f4d"),
    SPORT("9b3dc1", "704382"),
    HISTORY("b43861", "95294d"),
    GEOGRAPHY("4298ab", "2a636f"),
    GENERAL("2a90d4", "196da5"),
    LIFESTYLE("d659ba", "8b3879"),
    ENTERTAINMENT("ce2867", "861942"),
    MUSIC("f5a91f", "b87e13"),
    MOVIES("e74c3c", "963025"),
    ART("95a430", "6a7522"),
    LITERATURE("3557cb", "304381");

    /**
     * The fields are assigned only in the constructor and never reassigned, so each constant's
     * values stay fixed.
     */
    private String color;
    private String fontColor;

    SuperCategory(String color, String fontColor) {
        this.color = color;
        this.fontColor = fontColor;
    }

    public final String getColor() {
        return color;
    }

    public final String getFontColor() {
        return fontColor;
    }
}
