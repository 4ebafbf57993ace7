package org.seltanex.session.server.protocol;

import org.seltanex.util.ConvertParam;

/**
 * エラー値の設定.
 */
public class SvErrorProtocol extends ServerProtocol {

	/**
	 * コンストラクタ.
	 *
	 * @param error
	 *            エラーメッセージを設定します.
	 * @exception Exception
	 *                例外.
	 */
	public SvErrorProtocol(final String error) throws Exception {
		int p, len;
		byte[] b = null;

		len = 0;
		if (error != null) {
			// The length field holds the UTF-8 byte count, not the character count.
			b = error.getBytes("UTF8");
			len = b.length;
		}

		// The layout is a 4-byte type, a 4-byte length, then the message. For example, "abc" gives
		// 11 bytes, and a null message gives 8 bytes with length 0.
		result = new byte[len + 8];
		p = 0;
		// 先頭4バイトにタイプを設定.
		ConvertParam.convertInt(result, p, getProtocolType());
		p += 4;
		// 次の4バイトにメッセージ長を設定.
		ConvertParam.convertInt(result, p, len);
		p += 4;

		if (len > 0) {
			System.arraycopy(b, 0, result, p, len);
		}
	}

	/**
	 * プロトコルの取得.
	 *
	 * @return int エラータイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_ERROR;
	}

	/**
	 * 結果の設定.
	 *
	 * @param src
	 *            設定する内容を設定します.
	 */
	public void setResult(final Object src) throws Exception {

	}
}
