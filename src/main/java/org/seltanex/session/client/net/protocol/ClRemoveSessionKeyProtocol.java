/*
 * Builds the request that removes one key from a session. create trims and checks the session ID
 * and the key and keeps them. getSendData writes the type code followed by the ID and the key,
 * each as its byte length and its UTF-8 bytes. setResult ignores the reply, and clear empties the
 * object for reuse.
 */
package org.seltanex.session.client.net.protocol;

import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.util.ArrayBinary;
import org.seltanex.util.ConvertParam;

/**
 * セッションのキーを削除.
 */
public class ClRemoveSessionKeyProtocol extends ClientProtocol {

	// セッションID.
	private String sessionId = null;

	// キー.
	private String key = null;

	/**
	 * 生成.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 * @param key
	 *            セッションキーを設定します.
	 * @throws Exception
	 */
	public void create(String sessionId, String key) throws Exception {
		// The ID must be exactly SESSION_KEY_LENGTH characters after trimming. A key that is blank
		// or only whitespace fails once trimmed.
		if (sessionId == null || (sessionId = sessionId.trim()).length() != PersistenceDefine.SESSION_KEY_LENGTH) {
			throw new IllegalArgumentException("指定されたセッションIDは不正です");
		} else if (key == null || (key = key.trim()).length() <= 0) {
			throw new IllegalArgumentException("指定された要素キーは不正です");
		}
		this.sessionId = sessionId;
		this.key = key;
	}

	@Override
	public void clear() {
		super.clear();
		sessionId = null;
		key = null;
	}

	@Override
	public int getProtocolType() {
		return ClientProtocol.TYPE_REMOVE_VALUE;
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
	 * キーを取得.
	 * 
	 * @return
	 */
	public String getKey() {
		return key;
	}

	/**
	 * プロトコル送信データを取得.
	 * 
	 * @return
	 */
	@Override
	public byte[] getSendData() throws Exception {
		byte[] valBin;
		ArrayBinary b = new ArrayBinary(150);
		// sessionId and key are null until create succeeds, so this method needs create first.
		b.write(ConvertParam.convertInt(getProtocolType()));
		valBin = sessionId.getBytes("UTF8");
		b.write(ConvertParam.convertInt(valBin.length));
		b.write(valBin);
		valBin = key.getBytes("UTF8");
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
