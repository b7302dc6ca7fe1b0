/*
 * One callback, given the chosen item's position and the item itself.
 */
package com.calbevel.ARRISHomeAssure.listeners;

/**
 * An item chosen in a list.
 */
public interface ItemSelectionListener<T> {
    void onItemSelected(int position, T item);
}
