package de.zenteren.cs.i2.mad.xcalc.common.rendering;

import android.view.View;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CursorManager {
	private long blinkInterval = 1000;
	private boolean enableCursorBlink = true;
	private ScheduledFuture cursorBlinkTaskFuture;
	private final ScheduledThreadPoolExecutor timerExecutor;
	private final View view;
	private final FormulaManager formulaManager;
	
	public CursorManager(View view, FormulaManager formulaManager) {
		this.view = view;
		this.formulaManager = formulaManager;
		this.timerExecutor = new ScheduledThreadPoolExecutor(1);
		
		initCursorBlink();
	}
	
	private void initCursorBlink() {
		// The first toggle runs one full interval after scheduling, so the cursor stays visible
		// that long before blinking.
		cursorBlinkTaskFuture = timerExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				formulaManager.swapFocusedBitmaps();
				view.postInvalidate();
			}
		}, blinkInterval, blinkInterval, TimeUnit.MILLISECONDS);
	}
	
	private void finalizeCursorBlink() {
		// Cancelling with interrupt then purging drops the task from the single-thread queue so a
		// fresh schedule does not stack on it. The task may have stopped in the hidden phase, so
		// the cursor is shown again.
		cursorBlinkTaskFuture.cancel(true);
		timerExecutor.purge();
		formulaManager.showFocusedCursor();
		view.postInvalidate();
	}
	
	public long getCursorBlinkInterval() {
		return blinkInterval;
	}
	
	public boolean getCursorBlinkEnabled() {
		return enableCursorBlink;
	}
	
	public void setCursorBlinkInterval(long interval) {
		// Zero or negative intervals are ignored, and an unchanged value avoids restarting the
		// timer. While blinking is disabled, the new interval waits for it to be enabled.
		if (interval > 0 && interval != blinkInterval) {
			blinkInterval = interval;
			finalizeCursorBlink();
			if (enableCursorBlink)
				initCursorBlink();
		}
	}
	
	public void setCursorBlinkEnabled(boolean enabled) {
		if (enabled != enableCursorBlink) {
			enableCursorBlink = enabled;
			
			// The constructor already started blinking while the flag defaults to true, so only a
			// real change starts or stops the task.
			if (enableCursorBlink) {
				initCursorBlink();
			} else {
				finalizeCursorBlink();
			}
		}
	}
	
	/**
	 * Stops the timer and ends its thread, once the view is done with; blinking can't be started
	 * again afterwards.
	 */
	public void shutdown() {
		timerExecutor.shutdownNow();
	}
}
