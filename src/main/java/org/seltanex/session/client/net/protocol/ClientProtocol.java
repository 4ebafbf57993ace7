/*
 * Sets the shared contract for client requests to the session server. Each subclass reports a type
 * code, encodes its request in getSendData and decodes the reply in setResult into the shared
 * result field. getResult returns that field, and clear resets it. The constants hold the request
 * codes and the one-byte tags that mark how a stored value is encoded.
 */
package org.seltanex.session.client.net.protocol;

/**
 * セッションクライアント処理プロトコル.
 * 
 */
public abstract class ClientProtocol {
	// クライアント→サーバ方向のプロトコル.
	public static final int TYPE_MASK = 0x0100;
	/**
	 * Every request code here has the TYPE_MASK bit 0x0100 set; the value operations sit at 0x110
	 * to 0x112.
	 */
	public static final int TYPE_CREATE_SESSION = 0x0101;
	public static final int TYPE_USE_SESSION_ID = 0x0102;
	public static final int TYPE_DELETE_SESSION_ID = 0x0103;
	public static final int TYPE_UPDATE_SESSION_ID = 0x0104;
	public static final int TYPE_USE_TO_SESSOIN_ID = 0x0105;
	public static final int TYPE_DELETE_SESSION_TIME = 0x0106;
	public static final int TYPE_PUT_VALUE = 0x110;
	public static final int TYPE_REMOVE_VALUE = 0x111;
	public static final int TYPE_GET_VALUE = 0x112;

	// 登録できる値の種類.
	public static final int VALUE_TYPE_STRING = 0x01;
	public static final int VALUE_TYPE_BINARY = 0x02;
	public static final int VALUE_TYPE_OBJECT = 0x03;

	/** 結果. **/
	protected Object result = null;

	/**
	 * 解放.
	 */
	public void clear() {
		result = null;
	}

	/**
	 * プロトコル種別を取得.
	 * 
	 * @return
	 */
	public abstract int getProtocolType();

	/**
	 * プロトコル要素結果送信データを取得.
	 * 
	 * @return
	 */
	public abstract byte[] getSendData() throws Exception;

	/**
	 * 取得結果をセット.
	 * 
	 * @param bin
	 * @param pos
	 * @throws Exception
	 */
	public abstract void setResult(byte[] bin, int pos) throws Exception;

	/**
	 * 結果を取得.
	 * 
	 * @return
	 */
	public Object getResult() {
		return result;
	}
}
