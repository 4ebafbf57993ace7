package org.seltanex.session.server.protocol;

/**
 * セッション要素削除の結果.
 */
public class SvRemoveSessionKeyProtocol extends SvDeleteSessionIdProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int 要素削除タイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_REMOVE_VALUE;
	}
}
