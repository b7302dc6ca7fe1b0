/*
 * Mutable bean whose lists start empty and never null. The getters hand out those same lists, so
 * callers edit a profile in place. The setters replace the list objects and store a null argument
 * as it is. Java serialization also writes the listed devices, block rules and keywords, so they
 * must be serializable too.
 */
package com.calbevel.ARRISHomeAssure.wifi;

import com.calbevel.ARRISHomeAssure.networkmap_eco.ConnectedDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parental profile kept on the phone: its devices, time blocks and keywords.
 */
public class ParentalProfile implements Serializable {
    /**
     * Null until setName is called.
     */
    private String name;
    private List<ConnectedDevice> devices = new ArrayList<>();
    private List<BlockRule> blockRules = new ArrayList<>();
    private ArrayList<String> webKeywords = new ArrayList<>();
    private ArrayList<String> searchKeywords = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ConnectedDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<ConnectedDevice> devices) {
        this.devices = devices;
    }

    public List<BlockRule> getBlockRules() {
        return blockRules;
    }

    public void setBlockRules(List<BlockRule> blockRules) {
        this.blockRules = blockRules;
    }

    public ArrayList<String> getWebKeywords() {
        return webKeywords;
    }

    public void setWebKeywords(ArrayList<String> webKeywords) {
        this.webKeywords = webKeywords;
    }

    public ArrayList<String> getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(ArrayList<String> searchKeywords) {
        this.searchKeywords = searchKeywords;
    }
}
