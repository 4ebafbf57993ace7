/*
 * Joins the persistent mdbm, a SessionCache built on it and a CreateSession built on that cache
 * into one session store. The constructor opens the mdbm first, then the cache, then the issuer.
 * destroy stops them in reverse order and clears each field, so a second call finds only nulls and
 * does nothing. A session ID counts as existing while CreateSession still holds it as issued or
 * while the mdbm has its base key. put refuses IDs that are neither, but get and key removal go
 * straight to the cache.
 */
package org.seltanex.session.engine;

import org.seltanex.dbm.MDbmOp;

/**
 * 永続化エンジンの実装.
 * <br/>
 * 生成セッション管理とセッションキャッシュを永続化mdbmの上で動かします.
 */
public class PersistenceEngineImpl implements PersistenceEngine {

	/** 永続化mdbm. **/
	private MDbmOp mdbm = null;

	/** セッションキャッシュ管理. **/
	private SessionCache sessionCache = null;

	/** 生成セッション管理. **/
	private CreateSession createSession = null;

	/** セッションの削除時間. **/
	private long deleteSessionTime = -1L;

	/**
	 * コンストラクタ.
	 * 
	 * @param fileName
	 *            永続化mdbmのファイル名を設定します.
	 * @param cacheTimeout
	 *            キャッシュのタイムアウトミリ秒を設定します.
	 * @param deleteSessionTime
	 *            セッションの削除時間ミリ秒を設定します.
	 */
	public PersistenceEngineImpl(String fileName, long cacheTimeout, long deleteSessionTime) throws Exception {
		this.deleteSessionTime = deleteSessionTime;
		mdbm = new MDbmOp(fileName);
		// If building the cache or the issuer throws, destroy stops whatever was built and closes
		// the mdbm before the exception is rethrown.
		try {
			sessionCache = new SessionCache(mdbm, cacheTimeout, deleteSessionTime);
			createSession = new CreateSession(sessionCache);
		} catch (Exception e) {
			destroy();
			throw e;
		}
	}

	/**
	 * 破棄. 監視スレッドを止め、永続化mdbmを閉じます.
	 */
	public synchronized void destroy() {
		if (createSession != null) {
			createSession.destroy();
		}
		if (sessionCache != null) {
			sessionCache.destroy();
		}
		if (mdbm != null) {
			mdbm.close();
		}
		createSession = null;
		sessionCache = null;
		mdbm = null;
	}

	public String createSessionId() throws Exception {
		return createSession.createSessionKey();
	}

	public void put(String sessionId, String key, byte[] value) throws Exception {
		if (!containsKey(sessionId)) {
			throw new IllegalArgumentException("セッションIDは存在しません");
		}
		sessionCache.put(sessionId, key, value);
	}

	public void remove(String sessionId) throws Exception {
		// The ID is dropped from both places, so afterwards containsKey is false for it.
		createSession.remove(sessionId);
		sessionCache.remove(sessionId);
	}

	public void remove(String sessionId, String key) throws Exception {
		sessionCache.remove(sessionId, key);
	}

	public byte[] get(String sessionId, String key) throws Exception {
		return sessionCache.get(sessionId, key);
	}

	/**
	 * セッションの最終更新時間を現在時間にして取得.
	 * 
	 * @param sessionId
	 *            セッションIDが渡されます.
	 * @return long ミリ秒日時が返されます. <br/>
	 *         -1の場合、セッションIDが存在しません.
	 */
	public long getLastUpdateTime(String sessionId) throws Exception {
		// update gives -1 when the mdbm has no base key for the ID, which is the case before any
		// value has been put.
		long ret = sessionCache.update(sessionId);
		// An issued ID without data is kept alive in CreateSession instead.
		if (ret == -1L && createSession.containsKey(sessionId)) {
			ret = System.currentTimeMillis();
		}
		return ret;
	}

	public boolean containsKey(String sessionId) {
		return createSession.containsKey(sessionId) || sessionCache.containsKey(sessionId);
	}

	public MDbmOp getMDbm() {
		return mdbm;
	}

	public long getDeleteSessionTime() {
		return deleteSessionTime;
	}

	/**
	 * This reflects CreateSession only, and it turns false once destroy has cleared that field.
	 */
	public synchronized boolean isUse() {
		return createSession != null && createSession.isUse();
	}
}
