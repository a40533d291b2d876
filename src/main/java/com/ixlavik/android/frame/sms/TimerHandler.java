/*
 * Drives a periodic timer for an SmsController on the given looper. Message 1 adds 4 to
 * elapsedSeconds and posts itself again 4000 ms later. Message 2 runs SmsController.onTimerHit.
 * The first message 1 has to be sent by the owner to start the loop.
 */
package com.ixlavik.android.frame.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TimerHandler extends Handler {
    final SmsController controller;

    TimerHandler(SmsController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Ticks every 4 seconds; every 8 seconds since the base a hit check is posted
                controller.elapsedSeconds = controller.elapsedSeconds + 4L;
                // Example: with baseSeconds 0, elapsed 4 gives no hit, 8 a hit, 12 none, 16 a hit;
                // if the difference is not a multiple of 4, no tick ever hits.
                if ((controller.elapsedSeconds - controller.baseSeconds) % 8 == 0) {
                    sendEmptyMessage(2);
                }
                sendEmptyMessageDelayed(1, 4000);
                break;
            case 2:
                SmsController.onTimerHit(controller);
                break;
        }
    }
}
