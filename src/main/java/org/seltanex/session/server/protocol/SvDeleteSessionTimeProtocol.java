/*
 * Sends the delete time in its parent's 12-byte layout, a type followed by an 8-byte long,
 * changing only the type code.
 */
package org.seltanex.session.server.protocol;

/**
 * セッション削除時間取得の結果.
 */
public class SvDeleteSessionTimeProtocol extends SvUpdateSessionIdProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int セッション削除時間タイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_DELETE_SESSION_TIME;
	}
}
