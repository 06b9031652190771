/*
 * One-shot timer task that tries a GPS fix and falls back to requestBestLocation when that returns
 * false. It then schedules a new copy of itself on the same timer, which gives a repeating poll.
 */
package com.gardeto.hangyuntong.map;

import com.gardeto.hangyuntong.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

class LocationTimerTask extends TimerTask {
    final PhoneLocation location;

    LocationTimerTask(PhoneLocation phoneLocation) {
        this.location = phoneLocation;
    }

    @Override
    public void run() {
        try {
            if (!location.tryGpsLocation())
                location.requestBestLocation();
        } catch (Exception e) {
            // A failure only shows a toast; rescheduling below still happens.
            Utils.showToast(location.activity.getApplicationContext(),
                    "定位失败.");
        }

        // 10秒后再次定位
        try {
            location.timer.schedule(new LocationTimerTask(location), 10 * 1000);
        } catch (IllegalStateException e) {
            // 定时器已取消, 停止定位
        }
    }
}
