/* Stand-in for the boom menu library: the ways buttons fly out; the stand-in animates none of them. */
package com.nightonke.boommenu.Animation;

public enum BoomEnum {
    STRAIGHT, ARC_UP, ARC_DOWN, ARC_LEFT, ARC_RIGHT, THROW_LEFT, THROW_RIGHT, SCATTER
}
