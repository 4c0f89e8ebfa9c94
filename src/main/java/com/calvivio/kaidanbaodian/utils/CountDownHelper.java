/*
 * Adapts Android's CountDownTimer into a callback object: each tick and the final finish are
 * forwarded to the TickCallback given to setListener, and both are dropped while no listener is
 * set.
 */
package com.calvivio.kaidanbaodian.utils;

import android.os.CountDownTimer;

public class CountDownHelper extends CountDownTimer {

    private TickCallback listener;

    public interface TickCallback{
        void tick(long millisUntilFinished);
        void finish();
    }

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(TickCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if(listener != null)
            listener.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(listener != null)
            listener.tick(millisUntilFinished);
    }
}
