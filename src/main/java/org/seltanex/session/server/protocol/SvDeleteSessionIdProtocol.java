package org.seltanex.session.server.protocol;

import org.seltanex.util.ConvertParam;

/**
 * セッション削除の結果.
 */
public class SvDeleteSessionIdProtocol extends ServerProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int セッション削除タイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_DELETE_SESSION_ID;
	}

	/**
	 * 結果の設定.
	 *
	 * @param src
	 *            使用しません.
	 */
	public void setResult(final Object src) throws Exception {
		// The reply is the 4-byte type alone.
		result = ConvertParam.convertInt(getProtocolType());
	}
}
