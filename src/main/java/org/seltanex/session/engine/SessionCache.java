package org.seltanex.session.engine;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.seltanex.dbm.MDbmOp;
import org.seltanex.util.ConvertParam;

/**
 * セッションキャッシュ管理.
 * <br/>
 * 要素は永続化mdbmに書き込まれ、キャッシュに無い要素はmdbmから読み込まれます.
 */
public class SessionCache {
	/** セッション基底キー（値は最終更新時間）. **/
	public static final String BASE_KEY = "@session@base:";

	/** セッション要素キー. **/
	private static final String VALUE_KEY = "@session@value:";

	/** 永続化mdbm. **/
	private MDbmOp mdbm = null;

	/** キャッシュ[key=sessionId]. **/
	private Map<String, CacheValue> cache = null;

	/** セッションIDロック管理. **/
	private SessionIdLock idLock = null;

	/** キャッシュ監視スレッド. **/
	private CacheSessionMonThread cacheThread = null;

	/** 永続化監視スレッド. **/
	private MDbmSessionMonThread mdbmThread = null;

	/**
	 * コンストラクタ.
	 * 
	 * @param mdbm
	 *            永続化mdbmを設定します.
	 * @param cacheTimeout
	 *            キャッシュのタイムアウトミリ秒を設定します.
	 * @param deleteTime
	 *            セッションの削除時間ミリ秒を設定します.
	 */
	protected SessionCache(MDbmOp mdbm, long cacheTimeout, long deleteTime) throws Exception {
		this.mdbm = mdbm;
		// The monitor walks the keys while requests add entries, so the map must allow that.
		cache = new ConcurrentHashMap<String, CacheValue>();
		idLock = new SessionIdLock();
		cacheThread = new CacheSessionMonThread(cache, idLock, cacheTimeout);
		mdbmThread = new MDbmSessionMonThread(mdbm, cache, idLock, deleteTime);
	}

	/**
	 * 破棄.
	 */
	public synchronized void destroy() {
		if (cacheThread != null) {
			cacheThread.stopThread();
			mdbmThread.stopThread();
		}
		cacheThread = null;
		mdbmThread = null;
		mdbm = null;
	}

	/**
	 * 使用状態かチェック.
	 * 
	 * @return boolean [true]の場合、正常に動作しています.
	 */
	public synchronized boolean isUse() {
		return mdbm != null && cacheThread != null && !cacheThread.isStop() && !mdbmThread.isStop();
	}

	/**
	 * セッションデータの存在チェック.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 * @return boolean [true]の場合、mdbmにセッションが存在します.
	 */
	public boolean containsKey(String sessionId) {
		return mdbm.containsKey(BASE_KEY + sessionId);
	}

	/**
	 * 要素を設定.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 * @param key
	 *            要素キーを設定します.
	 * @param value
	 *            要素値を設定します.
	 */
	public void put(String sessionId, String key, byte[] value) {
		key = key.trim();
		idLock.lock(sessionId);
		try {
			mdbm.put(valueKey(sessionId, key), value);
			setSessionTime(sessionId, System.currentTimeMillis());
			getCacheValue(sessionId).put(key, value);
		} finally {
			idLock.unlock(sessionId);
		}
	}

	/**
	 * 要素を取得.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 * @param key
	 *            要素キーを設定します.
	 * @return byte[] 要素値が返されます. 存在しない場合はnull.
	 */
	public byte[] get(String sessionId, String key) {
		key = key.trim();
		idLock.lock(sessionId);
		try {
			CacheValue val = cache.get(sessionId);
			if (val != null && val.containsKey(key)) {
				return val.get(key);
			}
			// A value whose cache entry was dropped is read back from the mdbm.
			byte[] ret = mdbm.get(valueKey(sessionId, key));
			if (ret != null) {
				getCacheValue(sessionId).put(key, ret);
			}
			return ret;
		} finally {
			idLock.unlock(sessionId);
		}
	}

	/**
	 * 要素を削除.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 * @param key
	 *            要素キーを設定します.
	 */
	public void remove(String sessionId, String key) {
		key = key.trim();
		idLock.lock(sessionId);
		try {
			mdbm.remove(valueKey(sessionId, key));
			CacheValue val = cache.get(sessionId);
			if (val != null) {
				val.remove(key);
			}
			update(sessionId);
		} finally {
			idLock.unlock(sessionId);
		}
	}

	/**
	 * セッションを削除.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 */
	public void remove(String sessionId) {
		idLock.lock(sessionId);
		try {
			removeSession(mdbm, cache, sessionId);
		} finally {
			idLock.unlock(sessionId);
		}
	}

	/**
	 * セッションの最終更新時間を現在時間にします.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 * @return long 更新した時間が返されます. -1の場合、セッションは存在しません.
	 */
	public long update(String sessionId) {
		idLock.lock(sessionId);
		try {
			if (!containsKey(sessionId)) {
				return -1L;
			}
			long now = System.currentTimeMillis();
			setSessionTime(sessionId, now);
			return now;
		} finally {
			idLock.unlock(sessionId);
		}
	}

	// キャッシュ要素を取得、無い場合は生成.
	private CacheValue getCacheValue(String sessionId) {
		return cache.computeIfAbsent(sessionId, k -> new CacheValue());
	}

	// セッション要素のmdbmキーを取得.
	private static String valueKey(String sessionId, String key) {
		return VALUE_KEY + sessionId + ":" + key;
	}

	// セッションの最終更新時間を設定.
	private void setSessionTime(String sessionId, long time) {
		byte[] b = new byte[8];
		ConvertParam.convertLong(b, 0, time);
		mdbm.put(BASE_KEY + sessionId, b);
	}

	/**
	 * 基底キーからセッションIDを取得.
	 * 
	 * @param baseKey
	 *            セッション基底キーを設定します.
	 * @return String セッションIDが返されます.
	 */
	public static String toSessionId(String baseKey) {
		return baseKey.substring(BASE_KEY.length());
	}

	/**
	 * セッションの最終更新時間を取得.
	 * 
	 * @param mdbm
	 *            永続化mdbmを設定します.
	 * @param baseKey
	 *            セッション基底キーを設定します.
	 * @return long 時間が返されます. -1の場合、存在しません.
	 */
	public static long getSessionTime(MDbmOp mdbm, String baseKey) {
		byte[] b = mdbm.get(baseKey);
		return (b == null || b.length != 8) ? -1L : ConvertParam.convertLong(0, b);
	}

	/**
	 * セッションと全要素をキャッシュとmdbmから削除.
	 * 
	 * @param mdbm
	 *            永続化mdbmを設定します.
	 * @param cache
	 *            キャッシュを設定します.
	 * @param sessionId
	 *            セッションIDを設定します.
	 */
	public static void removeSession(MDbmOp mdbm, Map<String, CacheValue> cache, String sessionId) {
		cache.remove(sessionId);
		String prefix = valueKey(sessionId, "");
		Enumeration<byte[]> keys = mdbm.elements();
		while (keys.hasMoreElements()) {
			String key = new String(keys.nextElement(), StandardCharsets.UTF_8);
			if (key.startsWith(prefix)) {
				mdbm.remove(key);
			}
		}
		mdbm.remove(BASE_KEY + sessionId);
	}
}
