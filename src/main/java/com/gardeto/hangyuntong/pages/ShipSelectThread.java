/*
 * Draws the selected ship on a background thread, reading selectedMmsi when the thread runs rather
 * than when it was created.
 */
package com.gardeto.hangyuntong.pages;

class ShipSelectThread extends Thread {
    final MapSingleTapListener owner;

    ShipSelectThread(MapSingleTapListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.mapActivity.drawGraphic.DrawSelectShip(owner.mapActivity.selectedMmsi);
    }
}
