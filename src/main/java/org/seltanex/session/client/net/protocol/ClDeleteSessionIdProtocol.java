/*
 * Builds the client request that deletes one session ID on the server. create trims and checks the
 * ID and keeps it, getSendData encodes it, and setResult leaves the result null because the reply
 * is not read. clear resets the ID and the inherited result, so one object can be reused.
 */
package org.seltanex.session.client.net.protocol;

import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.util.ArrayBinary;
import org.seltanex.util.ConvertParam;

/**
 * セッションID削除プロトコル.
 */
public class ClDeleteSessionIdProtocol extends ClientProtocol {

	// セッションID.
	private String sessionId = null;

	/**
	 * 生成.
	 * 
	 * @param sessionId
	 * @throws Exception
	 */
	public void create(String sessionId) throws Exception {
		// Surrounding spaces are accepted because the length test runs after trimming; anything
		// not exactly SESSION_KEY_LENGTH characters is rejected.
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
		return ClientProtocol.TYPE_DELETE_SESSION_ID;
	}

	/**
	 * セッションID を取得.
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
		byte[] valBin;
		// sessionId stays null until create succeeds, so create must come first. The frame is the
		// type code, then the ID's UTF-8 byte length, then those bytes.
		ArrayBinary b = new ArrayBinary(60);
		b.write(ConvertParam.convertInt(getProtocolType()));
		valBin = sessionId.getBytes("UTF8");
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
		// ここでは何もしない.
		this.result = null;
	}
}
