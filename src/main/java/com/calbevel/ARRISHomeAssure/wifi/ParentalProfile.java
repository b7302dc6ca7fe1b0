package com.calbevel.ARRISHomeAssure.wifi;

import java.io.Serializable;

/**
 * A parental profile kept on the phone.
 */
public class ParentalProfile implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
