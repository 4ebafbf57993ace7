package org.seltanex.session.engine;

/**
 * SharedSessionの管理定義.
 */
public class PersistenceDefine {
	/** version. **/
	public static final String VERSION = "b1.01";

	/** SharedSessionのBindポート. **/
	public static final int BIND_PORT = 3111;

	/** SharedSessionの同時接続数. **/
	public static final int MAX_CONNECT = 150;

	/** プール長さ(Persistence). **/
	public static final int POOL_LENGTH = 50;

	/** SharedSessionのBindShutdownポート. **/
	public static final int BIND_SHUTDOWN_PORT = BIND_PORT - 10;

	/** セッションキーの長さ(update/create). **/
	public static final int SESSION_KEY_LENGTH = 48;

	/**
	 * コンストラクタ
	 */
	private PersistenceDefine() {
	}

	/** プロトコルヘッダ. **/
	public static final byte[] PROTOCOL_HEADER = new byte[] {
			// 'pse'.
			'p', 's', 'e' };

	/** プロトコルヘッダの長さ. **/
	public static final int PROTOCOL_HEADER_LENGTH = PROTOCOL_HEADER.length;

	/** プロトコルオフセット. **/
	public static final int PROTOCOL_OFFSET = 7;
}
