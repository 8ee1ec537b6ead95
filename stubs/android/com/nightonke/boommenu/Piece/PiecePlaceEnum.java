/* Stand-in for the boom menu library: how many pieces the menu button shows (see BoomMenuButton). */
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_8_1(8);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
