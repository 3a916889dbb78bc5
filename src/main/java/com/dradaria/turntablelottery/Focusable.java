/*
 * Lets the panel switch one item's highlight on or off.
 */
package com.dradaria.turntablelottery;

public interface Focusable {
    void setFocus(boolean focus);
}
