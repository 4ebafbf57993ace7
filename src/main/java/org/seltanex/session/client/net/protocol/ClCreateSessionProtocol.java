package org.seltanex.session.client.net.protocol;

import org.seltanex.util.ConvertParam;

/**
 * セッションID生成プロトコル.
 */
public class ClCreateSessionProtocol extends ClientProtocol {

	/** コンストラクタ. **/
	public ClCreateSessionProtocol() {
	}

	@Override
	public int getProtocolType() {
		return ClientProtocol.TYPE_CREATE_SESSION;
	}

	/**
	 * プロトコル送信データを取得.
	 * 
	 * @return
	 */
	@Override
	public byte[] getSendData() throws Exception {
		// The request carries only the type.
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
		// The reply is the ID's byte length, then its UTF-8 bytes.
		this.result = new String(value, pos + 4, ConvertParam.convertInt(pos, value), "UTF8");
	}
}
