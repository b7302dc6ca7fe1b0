/*
 * Holds one carousel card's data in final fields that the constructor sets once.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import com.calbevel.ARRISHomeAssure.utils.DeviceTypeResolver;

import java.io.Serializable;

/**
 * A gateway model of the setup carousel: its category, model, platform, pictures and description.
 */
public class CardItem implements Serializable {
    private final String title;
    private final String model;
    private final DeviceTypeResolver.DeviceType routerType;
    private final int[] images;
    private final String description;

    public CardItem(String title, String model, DeviceTypeResolver.DeviceType routerType, int[] images, String description) {
        this.title = title;
        this.model = model;
        this.routerType = routerType;
        // The array is kept as passed, not copied, and getImages hands out that same array, so a
        // change made by either side shows in the card.
        this.images = images;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getModel() {
        return model;
    }

    public DeviceTypeResolver.DeviceType getRouterType() {
        return routerType;
    }

    public int[] getImages() {
        return images;
    }

    /** The first picture is the card's icon. */
    public int getIconResId() {
        // images must hold at least one entry; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        return images[0];
    }

    public String getDescription() {
        return description;
    }
}
