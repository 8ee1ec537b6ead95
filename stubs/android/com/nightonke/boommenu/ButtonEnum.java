/* Stand-in for the boom menu library: the kinds of boom button (see BoomMenuButton). */
package com.nightonke.boommenu;

public enum ButtonEnum {
    TextInsideCircle
}
