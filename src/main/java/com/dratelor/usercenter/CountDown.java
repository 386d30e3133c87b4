/*
 * Counts down on its own thread, sleeping step milliseconds between ticks, and passes each tick
 * and the final timeout through a Handler to optional listeners. The Handler is created with the
 * instance, so the callbacks run on the looper of the thread that constructed it, not on the
 * counting thread. Call the setters before start(), because run() reads duration and step on every
 * pass of its loop.
 */
package com.dratelor.usercenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class CountDown extends Thread {
	public CountDown(int duration) {
		this.duration = duration;
	}
	
	public CountDown(int duration, int step, String name) {
		super();
		this.duration = duration;
		this.name = name;
		// Steps below 10 ms are raised to 10. The other constructors keep the default of 1000, and
		// setstep applies no floor.
		if (step < 10) {
			this.step = 10;
		} else {
			this.step = step;
		}
		this.setName(name);
	}
	
	public CountDown(int duration, String name) {
		super();
		this.duration = duration;
		this.name = name;
		this.setName(name);
	}

	public interface OnTimeoutListener {
		public void onTimeout();
	}

	public interface onTimeContinueListener {
		public void onTime(int currentCount);
	}

	private onTimeContinueListener cont;
	private OnTimeoutListener out;

	/**
	 * 此方法在倒计时结束后调用
	 */
	public void setOnTimeOutListener(OnTimeoutListener lis) {
		this.out = lis;
	}

	/**
	 * 这个方法在设定的时间内会一直调用，并返回剩余的倒计次数
	 */
	public void setOnTimeContinueListener(onTimeContinueListener listener) {
		this.cont = listener;
	}

	private int duration;
	/**
	 * Elapsed milliseconds. run() adds step to it after each sleep and sets it back to 0 when the
	 * loop ends or is interrupted.
	 */
	private int currentMillis;
	private int step = 1000;
	private String name;

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return this.duration;
	}

	public void setstep(int time) {
		this.step = time;
	}

	public int getstep() {
		return this.step;
	}

	private static final int COUNTDOWN_CONTINUE = 0;
	private static final int COUNTDOWN_TIMEOUT = 1;
	public boolean isRunning;

	@Override
	public void run() {
		isRunning = true;
		// The bound is inclusive. With duration 3000 and step 1000 it posts cd 0, 1, 2, 3 before
		// the timeout. An interrupt ends the countdown without posting the timeout.
		while (this.currentMillis <= this.duration) {

			Message msgCoongtinue = Message.obtain();
			msgCoongtinue.what = COUNTDOWN_CONTINUE;
			msgCoongtinue.getData().putInt("cd", this.currentMillis / step);
			handler.sendMessage(msgCoongtinue);
			try {
				sleep(this.step);
				this.currentMillis += this.step;
			} catch (InterruptedException e) {
				this.currentMillis = 0;
				isRunning = false;
				return;
			}

		}
		this.currentMillis = 0;
		handler.sendEmptyMessage(COUNTDOWN_TIMEOUT);
		super.run();
		isRunning = false;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNTDOWN_CONTINUE:
				if (cont != null) {
					// Turns the elapsed tick count into remaining ticks, so with duration 3000 and
					// step 1000 the listener receives 3, 2, 1 and 0.
					cont.onTime(duration / step - msg.getData().getInt("cd"));
				}
				break;
			case COUNTDOWN_TIMEOUT:
				if (out != null) {
					out.onTimeout();
					CountDown.interrupted();
					Log.e("test", " count over ");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
