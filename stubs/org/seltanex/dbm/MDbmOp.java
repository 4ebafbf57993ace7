/*
 * Stand-in for the maker's org.seltanex.dbm.MDbmOp, which cannot be had: a small working
 * replacement with only the members this project calls. The data is kept in a file by H2's
 * MVStore and survives a reopen.
 */
package org.seltanex.dbm;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

/**
 * 永続化key/value.
 */
public class MDbmOp {
	// ストア.
	private MVStore store = null;

	// 要素.
	private MVMap<String, byte[]> map = null;

	/**
	 * コンストラクタ.
	 * 
	 * @param fileName
	 *            格納先のファイル名を設定します.
	 */
	public MDbmOp(String fileName) {
		store = MVStore.open(fileName);
		map = store.openMap("mdbm");
	}

	/**
	 * クローズ.
	 */
	public synchronized void close() {
		if (store != null) {
			store.close();
		}
		store = null;
	}

	/**
	 * 要素数を取得.
	 * 
	 * @return int 要素数が返されます.
	 */
	public int size() {
		return map.size();
	}

	/**
	 * キー一覧を取得.
	 * 
	 * @return Enumeration<byte[]> UTF-8のキーが返されます.
	 */
	public Enumeration<byte[]> elements() {
		List<byte[]> keys = new ArrayList<byte[]>();
		for (String key : map.keySet()) {
			keys.add(key.getBytes(StandardCharsets.UTF_8));
		}
		return Collections.enumeration(keys);
	}

	/**
	 * キーの存在チェック.
	 * 
	 * @param key
	 *            対象のキーを設定します.
	 * @return boolean [true]の場合、存在します.
	 */
	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	/**
	 * 要素を取得.
	 * 
	 * @param key
	 *            対象のキーを設定します.
	 * @return byte[] 要素が返されます. 存在しない場合はnull.
	 */
	public byte[] get(String key) {
		return map.get(key);
	}

	/**
	 * 要素を設定.
	 * 
	 * @param key
	 *            対象のキーを設定します.
	 * @param value
	 *            設定する要素を設定します.
	 */
	public void put(String key, byte[] value) {
		map.put(key, value);
	}

	/**
	 * 要素を削除.
	 * 
	 * @param key
	 *            対象のキーを設定します.
	 */
	public void remove(String key) {
		map.remove(key);
	}
}
