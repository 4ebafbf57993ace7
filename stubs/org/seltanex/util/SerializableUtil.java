/*
 * Stand-in for the maker's org.seltanex.util.SerializableUtil, which cannot be had: a small working
 * replacement with only the members this project calls, on Java's own serialization.
 */
package org.seltanex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * オブジェクトのシリアライズ.
 */
public class SerializableUtil {

	/** コンストラクタ. **/
	private SerializableUtil() {
	}

	/**
	 * オブジェクトをバイナリに変換.
	 * 
	 * @param value
	 *            変換するオブジェクトを設定します.
	 * @return byte[] シリアライズされたバイナリが返されます.
	 */
	public static byte[] toBinary(Serializable value) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bo)) {
			out.writeObject(value);
		}
		return bo.toByteArray();
	}

	/**
	 * バイナリをオブジェクトに変換.
	 * 
	 * @param bin
	 *            対象のバイナリを設定します.
	 * @param off
	 *            開始位置を設定します.
	 * @param len
	 *            長さを設定します.
	 * @return Object 復元されたオブジェクトが返されます.
	 */
	public static Object toObject(byte[] bin, int off, int len) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bin, off, len))) {
			return in.readObject();
		}
	}
}
