/*
 * Holds one cached session: a list of key/value children plus the time it was last touched. search
 * scans the list linearly. Every put, remove and get, by key or by index, refreshes the timestamp
 * that the cache monitor compares against its timeout. Callers lock the instance around search and
 * the list change that follows. destroy nulls the list, so the object is not usable afterwards.
 */
package org.seltanex.session.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * セッションのキャッシュ情報.
 * 
 */
class CacheValue {
	// 最終更新日.
	private long lastMod = -1L;

	// セッション値.
	private List<CacheChild> values = null;

	/**
	 * コンストラクタ.
	 */
	protected CacheValue() {
		lastMod = System.currentTimeMillis();
		values = Collections.synchronizedList(new ArrayList<CacheChild>());
	}

	@Override
	protected void finalize() throws Exception {
		destroy();
	}

	/**
	 * 破棄.
	 */
	public void destroy() {
		lastMod = -1L;
		values = null;
	}

	/**
	 * 内部処理：要素キー検索.
	 * 
	 * @param key
	 * @return
	 */
	protected int search(String key) {
		// Returns the first index whose child key equals key, or -1. Callers hold the instance
		// lock so the index stays valid while they use it.
		int len = values.size();
		CacheChild ch;
		for (int i = 0; i < len; i++) {
			ch = values.get(i);
			if (ch != null && key.equals(ch.getKey())) {
				return i;
			}
		}
		return -1;
	}

	// 最終更新日を取得.
	private synchronized long getLastMod() {
		return lastMod;
	}

	// 最終更新日を更新.
	private synchronized void updateLastMod() {
		lastMod = System.currentTimeMillis();
	}

	/**
	 * キャッシュ要素を設定.
	 * 
	 * @param key
	 *            セッションキーを設定します.
	 * @param value
	 *            セッションキーに対する内容を設定します.
	 */
	public void put(String key, byte[] value) {
		// Blank keys and null or empty values are dropped silently and leave the timestamp
		// unchanged.
		if (key == null || (key = key.trim()).length() <= 0 || value == null || value.length <= 0) {
			return;
		}
		synchronized (this) {
			int n = search(key);
			// 存在しない場合.
			if (n <= -1) {
				CacheChild ch = new CacheChild(key, value);
				values.add(ch);
			}
			// 存在する場合は、設定のみを実行.
			else {
				// An existing key keeps its position and only has its value replaced.
				values.get(n).setValue(value);
			}
			updateLastMod();
		}
	}

	/**
	 * キャッシュ要素を削除.
	 * 
	 * @param key
	 *            セッションキーを設定します.
	 */
	public void remove(String key) {
		if (key == null || (key = key.trim()).length() <= 0) {
			return;
		}
		synchronized (this) {
			int n = search(key);
			if (n >= 0) {
				values.remove(n);
			}
			// The timestamp is refreshed even when the key was not present.
			updateLastMod();
		}
	}

	/**
	 * キャッシュ要素を削除.
	 * 
	 * @param no
	 *            削除対象の要素番号が設定されます.
	 */
	protected synchronized void remove(int no) {
		if (no <= -1 || no >= values.size()) {
			return;
		}
		synchronized (this) {
			values.remove(no);
			updateLastMod();
		}
	}

	/**
	 * キャッシュ要素を取得.
	 * 
	 * @param key
	 *            セッションキーを設定します.
	 * @return byte[] セッションキーに対するバイナリデータが返されます.
	 */
	public byte[] get(String key) {
		if (key == null || (key = key.trim()).length() <= 0) {
			return null;
		}
		byte[] ret = null;
		synchronized (this) {
			int n = search(key);
			if (n >= 0) {
				ret = values.get(n).getValue();
			}
			// Reads count as activity, so a session that is only read does not expire.
			updateLastMod();
		}
		return ret;
	}

	/**
	 * キャッシュ要素を取得.
	 * 
	 * @param no
	 *            要素番号を設定します.
	 * @return byte[] セッションキーに対するバイナリデータが返されます.
	 */
	protected synchronized byte[] get(int no) {
		if (no <= -1 || no >= values.size()) {
			return null;
		}
		byte[] ret = null;
		synchronized (this) {
			CacheChild ch = values.get(no);
			if (ch != null) {
				ret = ch.getValue();
			}
			updateLastMod();
		}
		return ret;
	}

	/**
	 * キャッシュ要素が存在するかチェック.
	 * 
	 * @param key
	 *            セッションキーを設定します.
	 * @return boolean [true]の場合、セッションキーに対する要素が存在します.
	 */
	public synchronized boolean containsKey(String key) {
		if (key == null || (key = key.trim()).length() <= 0) {
			return false;
		}
		if (search(key) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * キーサイズを取得.
	 * 
	 * @return int キーサイズが返されます.
	 */
	public int size() {
		return values.size();
	}

	/**
	 * 最終更新時間を取得.
	 * 
	 * @return long 時間が返されます.
	 */
	public long getLastTime() {
		return getLastMod();
	}
}
