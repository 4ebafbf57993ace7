package org.seltanex.session.client.net;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;

import org.seltanex.connector.ConnectorSession;
import org.seltanex.session.client.net.protocol.ClientProtocol;
import org.seltanex.session.client.net.protocol.RemoteSessionException;
import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.session.server.protocol.ServerProtocol;
import org.seltanex.util.ConvertParam;

/**
 * SharedSessionサーバとの接続.
 */
public class RemoteSession implements Closeable {
	// 接続.
	private final ConnectorSession session;

	/**
	 * コンストラクタ. サーバに接続します.
	 * 
	 * @param host
	 *            サーバのホスト名を設定します.
	 * @param port
	 *            サーバのポートを設定します.
	 */
	public RemoteSession(String host, int port) throws IOException {
		session = new ConnectorSession(new Socket(host, port), PersistenceDefine.PROTOCOL_HEADER);
	}

	/**
	 * プロトコルを送信し、結果を受信.
	 * 
	 * @param protocol
	 *            送信するプロトコルを設定します.
	 * @return Object プロトコルの結果が返されます.
	 * @exception RemoteSessionException
	 *                サーバがエラーを返した場合.
	 */
	public synchronized Object execution(ClientProtocol protocol) throws Exception {
		session.send(protocol.getSendData());
		byte[] frame = session.receive();
		if (frame == null) {
			throw new IOException("サーバとの接続が閉じられました");
		}
		int pos = PersistenceDefine.PROTOCOL_OFFSET;
		// The reply data starts with the server type; an error carries a length and a message.
		if (ConvertParam.convertInt(pos, frame) == ServerProtocol.TYPE_ERROR) {
			throw new RemoteSessionException(new String(frame, pos + 8, ConvertParam.convertInt(pos + 4, frame), "UTF8"));
		}
		protocol.setResult(frame, pos + 4);
		return protocol.getResult();
	}

	/**
	 * 切断.
	 */
	public void close() throws IOException {
		session.close();
	}
}
