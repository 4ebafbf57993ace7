package org.seltanex.session.server.protocol;

import org.seltanex.util.ConvertParam;

/**
 * セッション更新の結果.
 */
public class SvUpdateSessionIdProtocol extends ServerProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int セッション更新タイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_UPDATE_SESSION_ID;
	}

	/**
	 * 結果の設定.
	 *
	 * @param src
	 *            時間(Long)を設定します.
	 */
	public void setResult(final Object src) throws Exception {
		// The layout is a 4-byte type, then an 8-byte long.
		result = new byte[12];
		ConvertParam.convertInt(result, 0, getProtocolType());
		ConvertParam.convertLong(result, 4, (Long) src);
	}
}
