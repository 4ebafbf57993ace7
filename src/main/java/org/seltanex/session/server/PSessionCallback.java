/*
 * Bridges a connector to the session persistence engine: each received byte array goes, with the
 * engine and a fixed protocol offset, to the server protocol dispatcher, and the bytes of the
 * returned protocol object are sent back on the same session. The engine is fixed at construction
 * and shared by every call.
 */
package org.seltanex.session.server;

import org.seltanex.connector.ConnectorCallback;
import org.seltanex.connector.ConnectorSession;
import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.session.engine.PersistenceEngine;
import org.seltanex.session.server.protocol.IOServerProtocol;
import org.seltanex.session.server.protocol.ServerProtocol;

/**
 * セッションコネクタ用のコールバック.
 */
class PSessionCallback implements ConnectorCallback {

	// session永続化エンジン.
	private PersistenceEngine pse = null;

	/**
	 * コンストラクタ.
	 *
	 */
	@SuppressWarnings("unused")
	private PSessionCallback() {
	}

	/**
	 * コンストラクタ.
	 *
	 * @param pse
	 *            session永続化エンジンが設定されます.
	 * @exception Exception
	 *                例外.
	 */
	public PSessionCallback(PersistenceEngine pse) throws Exception {
		// Rejects both a null engine and one whose isUse() is false, so execution can count on an
		// engine in use.
		if (pse == null || pse.isUse() == false) {
			throw new IllegalArgumentException("引数は不正です");
		}
		this.pse = pse;
	}

	/**
	 * 受信データの処理.
	 *
	 * @param cs
	 *            対象のセッションが設定されます.
	 * @param receive
	 *            受信データが設定されます.
	 * @exception Exception
	 *                例外.
	 */
	public void execution(ConnectorSession cs, byte[] receive)
			throws Exception {
		ServerProtocol sv;

		// プロトコル処理.
		sv = IOServerProtocol.execution(pse, receive, PersistenceDefine.PROTOCOL_OFFSET);

		// 処理結果を返す.
		cs.send(sv.getResult());
	}
}
