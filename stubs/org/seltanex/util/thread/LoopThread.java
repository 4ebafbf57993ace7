/*
 * Stand-in for the maker's org.seltanex.util.thread.LoopThread, which cannot be had: a small
 * working replacement with only the members this project calls.
 */
package org.seltanex.util.thread;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ループ実行スレッド.
 */
public abstract class LoopThread extends Thread {
	/** ログ出力. **/
	private static final Log LOG = LogFactory.getLog(LoopThread.class);

	// 停止状態.
	private volatile boolean stop = true;

	/**
	 * スレッド開始.
	 */
	public void startThread() throws Exception {
		stop = false;
		setDaemon(true);
		start();
	}

	/**
	 * スレッド停止. 実行中の処理の終了を待ちます.
	 */
	public void stopThread() {
		stop = true;
		if (this != Thread.currentThread()) {
			interrupt();
			try {
				join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 停止状態かチェック.
	 * 
	 * @return boolean [true]の場合、停止しています.
	 */
	public boolean isStop() {
		return stop;
	}

	/**
	 * スレッド実行.
	 * 
	 * @return boolean [true]の場合、実行を終えます.
	 */
	protected abstract boolean execution() throws Exception;

	/**
	 * 解放処理.
	 */
	protected abstract void clear();

	/**
	 * 例外処理.
	 * 
	 * @param e
	 */
	protected void toException(Exception e) {
		LOG.warn("## loopThread-error", e);
	}

	@Override
	public void run() {
		try {
			while (!stop) {
				try {
					if (execution()) {
						break;
					}
				} catch (InterruptedException e) {
					// stopThread wakes a sleep; the loop then ends on the stop flag.
				} catch (Exception e) {
					// The loop goes on after an error.
					toException(e);
				}
			}
		} finally {
			stop = true;
			clear();
		}
	}
}
