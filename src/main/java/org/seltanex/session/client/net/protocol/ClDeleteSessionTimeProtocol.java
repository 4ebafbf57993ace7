/*
 * Builds the request for the server's session delete time. The request carries no data beyond its
 * type code, and setResult reads a long from the reply at pos and stores it as a Long result.
 */
package org.seltanex.session.client.net.protocol;

import org.seltanex.util.ConvertParam;

/**
 * 共有セッションの削除時間取得プロトコル.
 */
public class ClDeleteSessionTimeProtocol extends ClientProtocol {

	/** コンストラクタ. **/
	public ClDeleteSessionTimeProtocol() {
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public int getProtocolType() {
		return ClientProtocol.TYPE_DELETE_SESSION_TIME;
	}

	/**
	 * プロトコル送信データを取得.
	 * 
	 * @return
	 */
	@Override
	public byte[] getSendData() throws Exception {
		// The type code is the whole request, since nothing follows it.
		return ConvertParam.convertInt(getProtocolType());
	}

	/**
	 * 取得結果をセット.
	 * 
	 * @param value
	 * @param pos
	 * @throws Exception
	 */
	@Override
	public void setResult(byte[] value, int pos) throws Exception {
		this.result = Long.valueOf(ConvertParam.convertLong(pos, value));
	}
}
