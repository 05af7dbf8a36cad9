/*
 * Counts down on an Android Handler, calling a listener after every interval. go posts the
 * runnable at once, and each run reschedules itself, subtracts the interval and reports the
 * remaining time. Once the remaining time drops below zero, the run calls onAllOver and cancels
 * the next run. The no-argument Handler binds to the Looper of the constructing thread, so the
 * object must be built on a thread with a Looper, and callbacks run on that thread.
 */
package com.ralretra.examasys.base;

import android.os.Handler;

/**
 * 自定义计时器
 */
public class TtTimer {

    long m_delayed;     //每一个间隔多长时间
    long m_allTime;     //整个计时时间总长
    long m_timeRemaining = 0;//剩余时间

    OnTimerListener m_OnTimerListener =null;

    public TtTimer(long delayed,long allTime){
        m_delayed = delayed;
        m_allTime = allTime;
        m_timeRemaining = allTime;
    }

    public void setOnTimerListener(OnTimerListener onTimerListener){
        this.m_OnTimerListener = onTimerListener;
    }

    public void go(){
       timeHandler.post(runnable);
    }

    /**
     * Stopping does not reset m_timeRemaining, so a later go resumes from the remaining time and
     * subtracts one interval immediately.
     */
    public void stop(){
        timeHandler.removeCallbacks(runnable);
    }

    private Handler timeHandler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled before the check, so removeCallbacks below cancels it;
            // with delayed 1000 and allTime 3000 the runs report 2000, 1000, 0 and then -1000, and
            // onAllOver fires about 3 s after go.
            timeHandler.postDelayed(this, m_delayed); //安排下一次执行
            m_timeRemaining = m_timeRemaining - m_delayed;
            // Without a listener the countdown keeps running past zero and only stop() ends it.
            if(null!=m_OnTimerListener)
            {
                m_OnTimerListener.onDelayed(m_timeRemaining);
                if(m_timeRemaining<0){
                    m_OnTimerListener.onAllOver();
                    timeHandler.removeCallbacks(this);
                }
            }
        }
    };

    public interface OnTimerListener{

        void onAllOver();

        void onDelayed(long timeRemaining);
    }

}
