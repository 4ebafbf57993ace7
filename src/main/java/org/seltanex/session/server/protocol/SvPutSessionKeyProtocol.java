package org.seltanex.session.server.protocol;

/**
 * セッション要素設定の結果.
 */
public class SvPutSessionKeyProtocol extends SvDeleteSessionIdProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int 要素設定タイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_PUT_VALUE;
	}
}
