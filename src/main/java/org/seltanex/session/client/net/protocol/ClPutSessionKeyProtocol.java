/*
 * Builds the request that stores one value under a key in a session. create checks the ID, key and
 * value and keeps the trimmed ID and key. getSendData writes the type code, then the ID and the
 * key, each preceded by its byte length, then a tagged value. The value is sent as UTF-8 text, raw
 * bytes or a serialized object, chosen by its runtime type. The reply is not read, so the result
 * stays null.
 */
package org.seltanex.session.client.net.protocol;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.util.ArrayBinary;
import org.seltanex.util.ConvertParam;
import org.seltanex.util.SerializableUtil;

/**
 * セッションにキーのKey=値のValueを定義.
 */
public class ClPutSessionKeyProtocol extends ClientProtocol {

	// セッションID.
	private String sessionId = null;

	// キー.
	private String key = null;

	// 登録データ.
	private Object value = null;

	/**
	 * 生成.
	 * 
	 * @param sessionId
	 *            セッションIDを設定します.
	 * @param key
	 *            セッションキーを設定します.
	 * @param value
	 *            セットする値を設定します.
	 * @throws Exception
	 */
	public void create(String sessionId, String key, Object value) throws Exception {
		// The checks run in the order ID, key, value, so only the first bad argument is reported.
		if (sessionId == null || (sessionId = sessionId.trim()).length() != PersistenceDefine.SESSION_KEY_LENGTH) {
			throw new IllegalArgumentException("指定されたセッションIDは不正です");
		} else if (key == null || (key = key.trim()).length() <= 0) {
			throw new IllegalArgumentException("指定された要素キーは不正です");
		} else if (value == null || (value instanceof String && ((String) value).length() <= 0)
				|| (value instanceof byte[] && ((byte[]) value).length <= 0)) {
			// Null values, empty strings and empty byte arrays fail here, before serializability
			// is tested.
			throw new IllegalArgumentException("指定された要素は不正です");
		} else if (!(value instanceof Serializable) || (value instanceof Map) || (value instanceof List)) {
			// Map and List values are refused even when they are Serializable. Any other value
			// must be Serializable, because the last branch of getSendData serializes it.
			throw new IllegalArgumentException("指定された要素はシリアライズ可能な形式ではありません");
		}
		this.sessionId = sessionId;
		this.key = key;
		this.value = value;
	}

	@Override
	public void clear() {
		super.clear();
		sessionId = null;
		key = null;
		value = null;
	}

	@Override
	public int getProtocolType() {
		return ClientProtocol.TYPE_PUT_VALUE;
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
	 * 値を取得.
	 * 
	 * @return
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * プロトコル送信データを取得.
	 * 
	 * @return
	 */
	@Override
	public byte[] getSendData() throws Exception {
		byte[] valBin;
		ArrayBinary b = new ArrayBinary();
		b.write(ConvertParam.convertInt(getProtocolType()));
		valBin = sessionId.getBytes("UTF8");
		b.write(ConvertParam.convertInt(valBin.length));
		b.write(valBin);
		valBin = key.getBytes("UTF8");
		b.write(ConvertParam.convertInt(valBin.length));
		b.write(valBin);

		// String.
		if (value instanceof String) {
			valBin = ((String) value).getBytes("UTF8");
			// The length counts the one-byte tag plus the data. For "abc" it writes 4, then
			// VALUE_TYPE_STRING, then the three bytes.
			b.write(ConvertParam.convertInt(valBin.length + 1));
			b.write(new byte[] { ClientProtocol.VALUE_TYPE_STRING });
			b.write(valBin);
		}
		// binary.
		else if (value instanceof byte[]) {
			b.write(ConvertParam.convertInt(((byte[]) value).length + 1));
			b.write(new byte[] { ClientProtocol.VALUE_TYPE_BINARY });
			b.write((byte[]) value);
		}
		// Object.
		else {
			// byte[] and String values never reach this branch, so only other Serializable objects
			// are turned into binary here.
			valBin = SerializableUtil.toBinary((Serializable) value);
			b.write(ConvertParam.convertInt(valBin.length + 1));
			b.write(new byte[] { ClientProtocol.VALUE_TYPE_OBJECT });
			b.write(valBin);
		}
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
