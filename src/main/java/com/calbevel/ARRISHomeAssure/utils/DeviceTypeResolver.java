/*
 * Holds the DeviceType enum, the brand and model name constants, and a lookup from a stored type
 * name back to the enum.
 */
package com.calbevel.ARRISHomeAssure.utils;

/**
 * Router platform types and the model and brand names the app tells them apart by.
 */
public class DeviceTypeResolver {

    /**
     * resolve matches on these constant names, so renaming one makes a stored value resolve to
     * NONE.
     */
    public enum DeviceType {NONE, INTEL_DEVICE, RDK_DEVICE, SBR_DEVICE, SBG_DEVICE}

    public static final String PRODUCT_BRAND_PRIMARY = "SURFboard";
    public static final String PRODUCT_BRAND_SECONDARY = "Arris";
    public static final String PRODUCT_BRAND_TOUCHSTONE = "Touchstone";

    public static final String MODEL_SBG6400 = "SBG6400";
    public static final String MODEL_SBG6580 = "SBG6580";
    public static final String MODEL_SBG6700_AC = "SBG6700-AC";
    public static final String MODEL_SBG6900_AC = "SBG6900-AC";

    /**
     * INTEL_MODEL_10 and MODEL_DCX3400 hold the same string, as do RDK_MODEL_3 and MODEL_CCX9001.
     */
    public static final String INTEL_MODEL_1 = "SBG7580";
    public static final String INTEL_MODEL_2 = "SBG7600";
    public static final String INTEL_MODEL_3 = "SBG6950";
    public static final String INTEL_MODEL_4 = "SBG7400";
    public static final String INTEL_MODEL_5 = "SBG10";
    public static final String INTEL_MODEL_6 = "DG3270";
    public static final String INTEL_MODEL_7 = "TG2492";
    public static final String INTEL_MODEL_8 = "TG1652";
    public static final String INTEL_MODEL_9 = "TG2482";
    public static final String INTEL_MODEL_10 = "DCX3400";

    public static final String RDK_MODEL_1 = "SBG8300";
    public static final String RDK_MODEL_2 = "TG3452";
    public static final String RDK_MODEL_3 = "CCX9001";
    /**
     * Both aliases point at RDK_MODEL_1, so they change with it.
     */
    public static final String RDK_MODEL = RDK_MODEL_1;
    public static final String RDK_MODEL_NAME = RDK_MODEL_1;

    public static final String MODEL_DCX3400 = "DCX3400";
    public static final String MODEL_DCX3600 = "DCX3600";
    public static final String MODEL_DCX960 = "DCX960";
    public static final String MODEL_CCX9001 = "CCX9001";
    public static final String MODEL_SBR_ARCB = "SBR-AC1900P";
    public static final String MODEL_SBR_ARSC = "SBR-AC3200P";
    public static final String MODEL_SBR_ARSC_LITE = "SBR-AC1200P";
    public static final String MODEL_SBR = "SBX";
    public static final String DEVICE_CATEGORY = "Gateway";

    /**
     * The stored router type (a DeviceType's name) back to its type; anything unknown is NONE.
     */
    public static DeviceType resolve(String routerType) {
        // Exact, case-sensitive match on the enum name: "RDK_DEVICE" gives RDK_DEVICE, while
        // "rdk_device" or null fall through.
        for (DeviceType type : DeviceType.values()) {
            if (type.toString().equals(routerType)) {
                return type;
            }
        }
        // NONE is both a real constant and the fallback, so a caller cannot tell a stored "NONE"
        // from an unknown value.
        return DeviceType.NONE;
    }
}
