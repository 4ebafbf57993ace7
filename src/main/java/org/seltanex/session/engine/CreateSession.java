/*
 * Tracks session IDs that have been issued but not yet stored. createSessionKey draws random keys
 * until one is in neither this map nor the SessionCache, then records it with the current time.
 * containsKey refreshes that time on each hit, and the monitor thread started in the constructor
 * expires old entries. Every public method locks the instance, and isUse turns false once destroy
 * runs or the thread stops.
 */
package org.seltanex.session.engine;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.seltanex.util.RandomUtil;

/**
 * 生成セッション管理.
 * 
 */
class CreateSession {

	/** タイムアウト定義（ms）. **/
	private static final long TIMEOUT = 30000L;

	/** Sessionキー管理. **/
	private Map<String, Long> map = null;

	/** セッションキャッシュ管理. **/
	private SessionCache cacheSession = null;

	/** セッションスレッド. **/
	private CreateSessionMonThread thread = null;

	/** コンストラクタ. **/
	private CreateSession() {
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param cacheSession
	 *            　セッションキャッシュオブジェクトが設定されます.
	 */
	protected CreateSession(SessionCache cacheSession) throws Exception {
		// The cache must already be usable, because every new key is checked against it.
		if (cacheSession == null || !cacheSession.isUse()) {
			throw new IllegalArgumentException("SessionCacheは不正です");
		}
		try {
			this.cacheSession = cacheSession;
			map = Collections.synchronizedMap(new HashMap<String, Long>());
			// The monitor drops any issued key that has not been looked up for TIMEOUT ms.
			thread = new CreateSessionMonThread(map, TIMEOUT);
		} catch (Exception e) {
			// destroy stops any thread already started before the exception is rethrown.
			destroy();
			throw e;
		}
	}

	@Override
	protected void finalize() throws Exception {
		destroy();
	}

	/**
	 * 破棄.
	 */
	public synchronized void destroy() {
		if (thread != null) {
			thread.stopThread();
		}
		thread = null;
		if (map != null) {
			map.clear();
		}
		map = null;
		cacheSession = null;
	}

	/**
	 * セッション生成キーを作成.
	 * 
	 * @return String セッション用のキー文字列が返されます.
	 */
	public synchronized String createSessionKey() throws Exception {
		if (!isUse()) {
			throw new IOException("オブジェクトは無効な状態です");
		}
		String ret = null;
		// The loop ends only when an unused key is found, pausing 30 ms after each collision.
		while (true) {
			// 48桁のランダム文字列でキーを作成.
			ret = RandomUtil.randomString(PersistenceDefine.SESSION_KEY_LENGTH, true, true, true);

			// まだ登録されていない場合.
			if (!map.containsKey(ret) && !cacheSession.containsKey(ret)) {
				// 登録.
				map.put(ret, Long.valueOf(System.currentTimeMillis()));
				return ret;
			}

			// 登録できない場合は、クリア.
			ret = null;

			// ちょっとスリープ.
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * セッションキーの存在チェック.
	 * 
	 * @return boolean true の場合、セッションキーが存在しています.
	 */
	public synchronized boolean containsKey(String sessionId) {
		// IDs of the wrong length are reported absent without a lookup. A hit resets the entry's
		// time, so it survives another TIMEOUT.
		if (sessionId == null || (sessionId = sessionId.trim()).length() != PersistenceDefine.SESSION_KEY_LENGTH) {
			return false;
		} else if (map.containsKey(sessionId)) {
			map.put(sessionId, Long.valueOf(System.currentTimeMillis()));
			return true;
		}
		return false;
	}

	/**
	 * セッションキーを削除.
	 * 
	 * @param sessionId
	 *            削除するセッションキーが設定されます.
	 */
	public synchronized void remove(String sessionId) {
		map.remove(sessionId);
	}

	/**
	 * 使用状態かチェック.
	 * 
	 * @return boolean [true]の場合、正常に動作しています.
	 */
	public synchronized boolean isUse() {
		return (map != null && cacheSession != null && cacheSession.isUse() && thread != null && !thread.isStop());
	}
}
