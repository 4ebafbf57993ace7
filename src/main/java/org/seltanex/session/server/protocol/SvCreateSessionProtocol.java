package org.seltanex.session.server.protocol;

/**
 * セッションID生成の結果.
 */
public class SvCreateSessionProtocol extends SvGetSessionKeyProtocol {

	/**
	 * プロトコルの取得.
	 *
	 * @return int セッションID生成タイプが返されます.
	 */
	public int getProtocolType() {
		return TYPE_CREATE_SESSION;
	}

	/**
	 * 結果の設定.
	 *
	 * @param src
	 *            生成したセッションID(String)を設定します.
	 */
	public void setResult(final Object src) throws Exception {
		super.setResult(((String) src).getBytes("UTF8"));
	}
}
