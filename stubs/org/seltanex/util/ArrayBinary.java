/*
 * Stand-in for the maker's org.seltanex.util.ArrayBinary, which cannot be had: a small working
 * replacement with only the members this project calls.
 */
package org.seltanex.util;

import java.util.Arrays;

/**
 * 可変長バイナリ.
 */
public class ArrayBinary {
	// バッファ.
	private byte[] buf;

	// 有効長.
	private int length = 0;

	/** コンストラクタ. **/
	public ArrayBinary() {
		this(64);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param size
	 *            初期バッファ長を設定します.
	 */
	public ArrayBinary(int size) {
		buf = new byte[Math.max(size, 1)];
	}

	/**
	 * バイナリを追加.
	 * 
	 * @param b
	 *            追加するバイナリを設定します.
	 */
	public void write(byte[] b) {
		if (length + b.length > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, length + b.length));
		}
		System.arraycopy(b, 0, buf, length, b.length);
		length += b.length;
	}

	/**
	 * 書き込まれたバイナリを取得.
	 * 
	 * @return byte[] 有効長のバイナリが返されます.
	 */
	public byte[] getBinary() {
		return Arrays.copyOf(buf, length);
	}
}
