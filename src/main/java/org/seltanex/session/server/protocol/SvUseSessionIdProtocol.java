package org.seltanex.session.server.protocol;

import org.seltanex.util.ConvertParam;

/**
 * セッションID存在チェックの結果.
 */
public class SvUseSessionIdProtocol extends ServerProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int セッションID存在チェックタイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_USE_SESSION_ID;
	}

	/**
	 * 結果の設定.
	 *
	 * @param src
	 *            チェック結果(Boolean)を設定します.
	 */
	public void setResult(final Object src) throws Exception {
		// The layout is a 4-byte type, then one byte: 1 for true.
		result = new byte[5];
		ConvertParam.convertInt(result, 0, getProtocolType());
		result[4] = (byte) (((Boolean) src) ? 1 : 0);
	}
}
