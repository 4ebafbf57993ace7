/*
 * Hands out one of POOL_LENGTH reentrant locks per session ID, so calls on the same ID run one at
 * a time; different IDs whose hashes land in the same slot also share a lock.
 */
package org.seltanex.session.engine;

import java.util.concurrent.locks.ReentrantLock;

/**
 * セッションIDロック管理.
 * <br/>
 * セッションIDのハッシュでPOOL_LENGTH個のロックを割り当てます.
 */
class SessionIdLock {
	// ロック.
	private final ReentrantLock[] locks = new ReentrantLock[PersistenceDefine.POOL_LENGTH];

	/** コンストラクタ. **/
	protected SessionIdLock() {
		for (int i = 0; i < locks.length; i++) {
			locks[i] = new ReentrantLock();
		}
	}

	// セッションIDのロックを取得.
	private ReentrantLock get(String sessionId) {
		// floorMod keeps the index in range for negative hashes: for example, hash -7 with 4 locks
		// gives slot 1.
		return locks[Math.floorMod(sessionId.hashCode(), locks.length)];
	}

	/**
	 * ロック.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 */
	public void lock(String sessionId) {
		get(sessionId).lock();
	}

	/**
	 * ロック解除.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 */
	public void unlock(String sessionId) {
		get(sessionId).unlock();
	}
}
