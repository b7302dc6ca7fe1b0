package com.calbevel.ARRISHomeAssure.wifi;

import java.io.Serializable;

/**
 * A parental-control rule of the gateway.
 */
public class ParentalRule implements Serializable {
}
