package com.calbevel.ARRISHomeAssure.wifi;

import java.io.Serializable;

/**
 * A parental-control rule of an SBR router, by name.
 */
public class ParentalRule implements Serializable {
    private final String name;

    public ParentalRule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
