/*
 * Base for server-side protocol replies: subclasses report a type code from the constants below
 * and fill the protected result buffer, which getResult hands back as the bytes to send. The error
 * type reuses the mask value 0xff.
 */
package org.seltanex.session.server.protocol;

/**
 * Serverプロトコル.
 */
public abstract class ServerProtocol {

	public static final int TYPE_MASK = 0xff;

	// セッションＩＤの生成.
	public static final int TYPE_CREATE_SESSION = 0x01;

	// セッションＩＤが有効かチェック.
	public static final int TYPE_USE_SESSION_ID = 0x02;

	// セッション削除.
	public static final int TYPE_DELETE_SESSION_ID = 0x03;

	// セッション更新.
	public static final int TYPE_UPDATE_SESSION_ID = 0x04;

	// sessionIdがセッションデータかチェック.
	public static final int TYPE_USE_TO_SESSOIN_ID = 0x05;

	// sessionIdの有効期限.
	public static final int TYPE_DELETE_SESSION_TIME = 0x06;

	// セッションデータ(Map)の設定.
	public static final int TYPE_PUT_VALUE = 0x10;

	// セッションデータ(Map)の削除.
	public static final int TYPE_REMOVE_VALUE = 0x11;

	// セッションデータ(Map)の取得.
	public static final int TYPE_GET_VALUE = 0x12;

	// エラー.
	public static final int TYPE_ERROR = TYPE_MASK;

	// 結果.
	protected byte[] result = null;

	/** プロトコルタイプの取得. */
	public abstract int getProtocolType();

	/** 結果設定. */
	public abstract void setResult(final Object src) throws Exception;

	/** 結果取得. */
	public byte[] getResult() {
		// Returns the buffer itself, not a copy; it stays null until a subclass sets it.
		return result;
	}

}
