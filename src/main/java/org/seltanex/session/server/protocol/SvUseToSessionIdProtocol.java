/*
 * Sends its parent's 5-byte reply, a type followed by one boolean byte, under the session-data
 * check type.
 */
package org.seltanex.session.server.protocol;

/**
 * sessionIdがセッションデータかチェックの結果.
 */
public class SvUseToSessionIdProtocol extends SvUseSessionIdProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int セッションデータチェックタイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_USE_TO_SESSOIN_ID;
	}
}
