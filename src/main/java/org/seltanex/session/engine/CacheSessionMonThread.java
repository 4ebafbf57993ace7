/*
 * Runs a background loop that evicts cached sessions that are missing, empty or untouched for
 * timeout milliseconds. The constructor keeps the shared map and the lock manager and starts the
 * thread at once. Each pass walks the map's keys and holds the SessionIdLock for a session while
 * checking it, so it does not race other code using the same lock. execution always returns false,
 * so the loop keeps running.
 */
package org.seltanex.session.engine;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seltanex.util.thread.LoopThread;

/**
 * 有効期限切れのセッションを削除するための非同期スレッド管理.
 */
class CacheSessionMonThread extends LoopThread {
	/** ログ出力. **/
	private static final Log LOG = LogFactory.getLog(CacheSessionMonThread.class);

	/** 有効期限. **/
	private long timeout = -1;

	/** 管理セッション[key=sessionId]. **/
	private Map<String, CacheValue> map = null;

	/** セッションIDロック管理. **/
	private SessionIdLock idLock = null;

	/** コンストラクタ. **/
	private CacheSessionMonThread() {
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param map
	 *            キャッシングセッションオブジェクトが渡されます.
	 * @param idLock
	 *            セッションIDロック管理が渡されます.
	 * @param timeout
	 *            タイムアウトミリ秒を設定します.
	 */
	public CacheSessionMonThread(Map<String, CacheValue> map, SessionIdLock idLock, long timeout) throws Exception {
		this.map = map;
		this.timeout = timeout;
		this.idLock = idLock;
		startThread();
	}

	/**
	 * 解放処理.
	 */
	protected void clear() {
		map = null;
	}

	/**
	 * スレッド実行.
	 * 
	 * @return boolean [true]の場合、実行を終えます.
	 */
	protected boolean execution() throws Exception {
		// セッションキーが登録されている場合.
		if (map.size() > 0) {
			Iterator<String> keys = map.keySet().iterator();
			while (keys.hasNext()) {
				// A 250 ms pause per key spreads the scan out, so a pass over n keys takes at
				// least n×250 ms.
				Thread.sleep(250L);

				// セッションキーを取得.
				String key = keys.next();

				// セッションロック.
				idLock.lock(key);

				try {
					// セッション内容を取得.
					CacheValue val = map.get(key);

					// 有効期限が切れているかチェック.
					if (val == null || val.size() <= 0 || (val.getLastTime() + timeout) <= System.currentTimeMillis()) {
						if (LOG.isDebugEnabled()) {
							LOG.debug(new StringBuilder("## キャッシュセッション[").append(key).append("]を削除しました").toString());
						}
						keys.remove();
					}
				} finally {
					idLock.unlock(key);
				}
			}

			// 更におまけでスリープを入れる.
			Thread.sleep(250L);
		}
		// セッションが未登録の場合は、1000ミリ秒待機する.
		else {
			Thread.sleep(1000L);
		}
		return false;
	}
}
