/* Stand-in for the boom menu library: where the buttons land (see BoomMenuButton). */
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_8_2
}
