/*
 * Stand-in for the maker's org.seltanex.util.ConvertParam, which cannot be had: a small working
 * replacement with only the members this project calls. Ints and longs are big-endian.
 */
package org.seltanex.util;

import java.nio.ByteBuffer;

/**
 * 数値とバイナリの変換.
 */
public class ConvertParam {

	/** コンストラクタ. **/
	private ConvertParam() {
	}

	/**
	 * int値をバイナリに変換.
	 * 
	 * @param value
	 *            変換するint値を設定します.
	 * @return byte[] 4バイトのバイナリが返されます.
	 */
	public static byte[] convertInt(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	/**
	 * int値をバイナリの指定位置に設定.
	 * 
	 * @param out
	 *            設定先のバイナリを設定します.
	 * @param pos
	 *            設定位置を設定します.
	 * @param value
	 *            設定するint値を設定します.
	 */
	public static void convertInt(byte[] out, int pos, int value) {
		ByteBuffer.wrap(out).putInt(pos, value);
	}

	/**
	 * バイナリの指定位置からint値を取得.
	 * 
	 * @param pos
	 *            取得位置を設定します.
	 * @param bin
	 *            対象のバイナリを設定します.
	 * @return int 変換結果が返されます.
	 */
	public static int convertInt(int pos, byte[] bin) {
		return ByteBuffer.wrap(bin).getInt(pos);
	}

	/**
	 * long値をバイナリの指定位置に設定.
	 * 
	 * @param out
	 *            設定先のバイナリを設定します.
	 * @param pos
	 *            設定位置を設定します.
	 * @param value
	 *            設定するlong値を設定します.
	 */
	public static void convertLong(byte[] out, int pos, long value) {
		ByteBuffer.wrap(out).putLong(pos, value);
	}

	/**
	 * バイナリの指定位置からlong値を取得.
	 * 
	 * @param pos
	 *            取得位置を設定します.
	 * @param bin
	 *            対象のバイナリを設定します.
	 * @return long 変換結果が返されます.
	 */
	public static long convertLong(int pos, byte[] bin) {
		return ByteBuffer.wrap(bin).getLong(pos);
	}
}
