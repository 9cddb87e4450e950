/*
 * Mutable bean of six free-form strings describing a client device, each with a plain getter and
 * setter.
 */
package com.garbevik.multiplayer.to;

public class DeviceDetails {
    private String manufacturer;
    private String model;
    private String osVersion;
    private String googlePlayServiceVersion;
    /**
     * Screen size and DPI are kept as text, so nothing here parses or checks their format.
     */
    private String screenSize;
    private String screenDpi;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getGooglePlayServiceVersion() {
        return googlePlayServiceVersion;
    }

    public void setGooglePlayServiceVersion(String googlePlayServiceVersion) {
        this.googlePlayServiceVersion = googlePlayServiceVersion;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getScreenDpi() {
        return screenDpi;
    }

    public void setScreenDpi(String screenDpi) {
        this.screenDpi = screenDpi;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and can't be
        // told apart from the text null. Every field appears, in declaration order.
        return "DeviceDetails{" +
                "manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", googlePlayServiceVersion='" + googlePlayServiceVersion + '\'' +
                ", screenSize='" + screenSize + '\'' +
                ", screenDpi='" + screenDpi + '\'' +
                '}';
    }
}
