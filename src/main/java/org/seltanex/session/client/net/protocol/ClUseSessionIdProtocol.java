/*
 * Builds the request that asks whether a session ID exists on the server. The request is the type
 * code, the ID's UTF-8 byte length and its bytes, and the reply is one byte read at pos.
 */
package org.seltanex.session.client.net.protocol;

import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.util.ArrayBinary;
import org.seltanex.util.ConvertParam;

/**
 * セッションID存在チェックプロトコル.
 */
public class ClUseSessionIdProtocol extends ClientProtocol {

	// セッションID.
	private String sessionId = null;

	/**
	 * 生成.
	 * 
	 * @param sessionId
	 * @throws Exception
	 */
	public void create(String sessionId) throws Exception {
		if (sessionId == null || (sessionId = sessionId.trim()).length() != PersistenceDefine.SESSION_KEY_LENGTH) {
			throw new IllegalArgumentException("指定されたセッションIDは不正です");
		}
		this.sessionId = sessionId;
	}

	@Override
	public void clear() {
		super.clear();
		sessionId = null;
	}

	@Override
	public int getProtocolType() {
		return ClientProtocol.TYPE_USE_SESSION_ID;
	}

	/**
	 * セッションIDを取得.
	 * 
	 * @return
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * プロトコル送信データを取得.
	 * 
	 * @return
	 */
	@Override
	public byte[] getSendData() throws Exception {
		byte[] valBin = sessionId.getBytes("UTF8");
		ArrayBinary b = new ArrayBinary(60);
		b.write(ConvertParam.convertInt(getProtocolType()));
		b.write(ConvertParam.convertInt(valBin.length));
		b.write(valBin);
		return b.getBinary();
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
		// Only the byte 1 gives true; 0 or any other value gives false. value must hold at least
		// pos+1 bytes, or the index throws.
		this.result = Boolean.valueOf((value[pos] == 1));
	}
}
