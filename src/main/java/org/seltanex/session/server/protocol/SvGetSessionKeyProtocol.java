package org.seltanex.session.server.protocol;

import org.seltanex.util.ConvertParam;

/**
 * セッション要素取得の結果.
 */
public class SvGetSessionKeyProtocol extends ServerProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int 要素取得タイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_GET_VALUE;
	}

	/**
	 * 結果の設定.
	 *
	 * @param src
	 *            要素値(byte[])を設定します. nullの場合、長さ0になります.
	 */
	public void setResult(final Object src) throws Exception {
		byte[] b = (src == null) ? new byte[0] : (byte[]) src;
		// The layout is a 4-byte type, a 4-byte length, then the bytes.
		result = new byte[b.length + 8];
		ConvertParam.convertInt(result, 0, getProtocolType());
		ConvertParam.convertInt(result, 4, b.length);
		System.arraycopy(b, 0, result, 8, b.length);
	}
}
