/*
 * A mutable holder filled through setters. band is one of two values, the channel width is kept as
 * text and the channel as a number; until set, the fields stay null and channel stays 0.
 */
package com.calbevel.ARRISHomeAssure.model;

/**
 * The radio a network runs on: band, mode, channel and channel width.
 */
public class BandInfo {

    public enum Band {TwoFourGHz, FiveGHz}

    private Band band;
    private String radioMode;
    private String channelWidth;
    private int channel;

    public Band getBand() {
        return band;
    }

    public void setBand(Band band) {
        this.band = band;
    }

    public void setRadioMode(String radioMode) {
        this.radioMode = radioMode;
    }

    public void setChannelWidth(String channelWidth) {
        this.channelWidth = channelWidth;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
