/*
 * Runs a background loop that expires sessions held in an MDbmOp store. Each pass walks the stored
 * keys and skips all but session base keys. For each base key it takes the session ID lock,
 * rechecks that the key still exists and reads the session time. When that time is missing or
 * older than timeout, it calls SessionCache.removeSession with both the store and the cache map.
 * toException logs errors from a pass as warnings.
 */
package org.seltanex.session.engine;

import java.util.Enumeration;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seltanex.dbm.MDbmOp;
import org.seltanex.util.thread.LoopThread;

/**
 * 有効期限切れのセッションを削除するための非同期スレッド管理.
 */
class MDbmSessionMonThread extends LoopThread {
	/** ログ出力. **/
	private static final Log LOG = LogFactory.getLog(MDbmSessionMonThread.class);

	/** 有効期限. **/
	private long timeout = -1;

	/** 永続化mdbm. **/
	private MDbmOp mdbm = null;

	/** キャッシュ管理. **/
	private Map<String, CacheValue> cache = null;

	/** セッションIDロック管理. **/
	private SessionIdLock idLock = null;

	/** コンストラクタ. **/
	private MDbmSessionMonThread() {
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param mdbm
	 *            永続化mdbmが渡されます.
	 * @param cache
	 *            キャッシュオブジェクトが渡されます.
	 * @param idLock
	 *            セッションIDロック管理が渡されます.
	 * @param timeout
	 *            タイムアウトミリ秒を設定します.
	 */
	public MDbmSessionMonThread(MDbmOp mdbm, Map<String, CacheValue> cache, SessionIdLock idLock, long timeout)
			throws Exception {
		this.mdbm = mdbm;
		this.cache = cache;
		this.timeout = timeout;
		this.idLock = idLock;
		startThread();
	}

	/**
	 * 解放処理.
	 */
	protected void clear() {
		mdbm = null;
		cache = null;
	}

	/**
	 * 例外処理.
	 * 
	 * @param e
	 */
	@Override
	protected void toException(Exception e) {
		LOG.warn("## sessionMonitor-error", e);
	}

	/**
	 * スレッド実行.
	 * 
	 * @return boolean [true]の場合、実行を終えます.
	 */
	protected boolean execution() throws Exception {
		// セッション基本パラメータ定義のサイズが設定されている場合.
		if (mdbm.size() > 0) {
			// キーを取得.
			Enumeration<byte[]> keys = mdbm.elements();

			// セッション基底キーを取得.
			byte[] keyBin;
			String key;
			while (keys.hasMoreElements()) {
				Thread.sleep(250L);
				// セッションキーを取得.
				keyBin = keys.nextElement();
				if (keyBin == null) {
					continue;
				}
				// Keys are held as UTF-8 bytes and decoded so they can be compared with
				// SessionCache.BASE_KEY.
				key = new String(keyBin, "UTF8");
				keyBin = null;

				// セッションキーの基底キーを取得.
				if (key.startsWith(SessionCache.BASE_KEY)) {
					// セッションIDを取得.
					String sessionId = SessionCache.toSessionId(key);

					// セッションロック.
					idLock.lock(sessionId);

					// Existence is checked again under the lock, because the session may have been
					// removed after its key was enumerated.
					try {
						// まだ存在している場合.
						if (mdbm.containsKey(key)) {
							// 時間を取得.
							long time = SessionCache.getSessionTime(mdbm, key);

							// タイムアウトチェック.
							if (time <= -1L || (time + timeout) <= System.currentTimeMillis()) {
								// Reached when the stored time is -1 or less, or when time +
								// timeout is not later than now.
								SessionCache.removeSession(mdbm, cache, sessionId);
								LOG.info(new StringBuilder("## 永続化セッション[").append(sessionId).append("]を削除しました").toString());
							}
						}
					} finally {
						idLock.unlock(sessionId);
					}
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
