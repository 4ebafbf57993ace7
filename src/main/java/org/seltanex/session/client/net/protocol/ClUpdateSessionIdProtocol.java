/*
 * Builds the request that updates a session ID on the server. create keeps the trimmed ID only if
 * it has exactly SESSION_KEY_LENGTH characters. getSendData sends the type code, the ID's byte
 * length and the ID bytes. setResult reads a long from the reply at pos.
 */
package org.seltanex.session.client.net.protocol;

import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.util.ArrayBinary;
import org.seltanex.util.ConvertParam;

/**
 * セッションID更新プロトコル.
 * 
 */
public class ClUpdateSessionIdProtocol extends ClientProtocol {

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
		return ClientProtocol.TYPE_UPDATE_SESSION_ID;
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
		// The ID is encoded before anything is written, so calling this without create fails
		// before the buffer is built.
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
		// The long is boxed, so getResult returns a Long for this request.
		this.result = Long.valueOf(ConvertParam.convertLong(pos, value));
	}
}
