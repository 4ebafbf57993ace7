package org.seltanex.session.engine;

import org.seltanex.dbm.MDbmOp;

/**
 * 永続化エンジン.
 * 
 */
public interface PersistenceEngine {

	/** セッションキーの長さ. **/
	public static final int SESSION_KEY_LENGTH = 48;

	/**
	 * セッションIDを作成する.
	 * 
	 * @return string セッションIDが返されます.
	 */
	public String createSessionId() throws Exception;

	/**
	 * セッションに要素を定義.
	 * 
	 * @param sessionId
	 *            セッションIDが渡されます.
	 * @param key
	 *            定義する要素キーを設定します.
	 * @param value
	 *            定義する値を設定します.
	 */
	public void put(String sessionId, String key, byte[] value) throws Exception;

	/**
	 * セッションを削除.
	 * 
	 * @param sessionId
	 *            セッションIDが設定されます.
	 */
	public void remove(String sessionId) throws Exception;

	/**
	 * セッションキーを削除.
	 * 
	 * @param sessionId
	 *            セッションIDが設定されます.
	 * @param key
	 *            削除するキーが設定されます.
	 */
	public void remove(String sessionId, String key) throws Exception;

	/**
	 * セッションキーの要素を取得.
	 * 
	 * @param sessionId
	 *            セッションIDが設定されます.
	 * @param key
	 *            要素キーが設定されます.
	 * @return byte[] 要素に対する値が設定されています.
	 *         <br/>
	 *         nullの場合、要素が存在しないか、セッションIDが不正です.
	 */
	public byte[] get(String sessionId, String key) throws Exception;

	/**
	 * セッションのアップデート日時を取得.
	 * 
	 * @param sessionId
	 *            セッションIDが渡されます.
	 * @return long ミリ秒日時が返されます. <br/>
	 *         -1の場合、セッションIDが存在しません.
	 */
	public long getLastUpdateTime(String sessionId) throws Exception;

	/**
	 * セッションキーの存在チェック.
	 * 
	 * @param sessionId
	 *            セッションIDが設定されます.
	 * @return boolean [true]の場合、セッションIDは存在します.
	 */
	public boolean containsKey(String sessionId);

	/**
	 * 永続化mdbmを取得.
	 * 
	 * @return MDbmOp 永続化mdbmが返されます.
	 */
	public MDbmOp getMDbm();

	/**
	 * セッションの削除時間を取得.
	 * 
	 * @return long 時間（ミリ秒）が返されます.
	 */
	public long getDeleteSessionTime();

	/**
	 * 動作実行中かチェック.
	 * 
	 * @return boolean [true]の場合、正常に動作しています.
	 */
	public boolean isUse();
}
