package org.seltanex.session.client.net.protocol;

import java.util.Arrays;

import org.seltanex.util.ConvertParam;
import org.seltanex.util.SerializableUtil;

/**
 * セッションのキーの値を取得.
 * <br/>
 * 送信データは要素削除と同じ形式（セッションIDとキー）です.
 */
public class ClGetSessionKeyProtocol extends ClRemoveSessionKeyProtocol {

	@Override
	public int getProtocolType() {
		return ClientProtocol.TYPE_GET_VALUE;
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
		// The reply is a length, then the value as it was put: the tag byte, then the bytes.
		// Length 0 means no value.
		int len = ConvertParam.convertInt(pos, value) - 1;
		pos += 5;
		if (len < 0) {
			this.result = null;
		} else if (value[pos - 1] == ClientProtocol.VALUE_TYPE_STRING) {
			this.result = new String(value, pos, len, "UTF8");
		} else if (value[pos - 1] == ClientProtocol.VALUE_TYPE_BINARY) {
			this.result = Arrays.copyOfRange(value, pos, pos + len);
		} else {
			this.result = SerializableUtil.toObject(value, pos, len);
		}
	}
}
