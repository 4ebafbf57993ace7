/*
 * Stand-in for the maker's connector, which cannot be had: a small working replacement that listens
 * on a port, reads frames on each connection and calls the callback for each one with the whole
 * frame, until the client closes the connection.
 */
package org.seltanex.connector;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 受信コネクタ.
 */
public class Connector {
	/** ログ出力. **/
	private static final Log LOG = LogFactory.getLog(Connector.class);

	// 受信ソケット.
	private final ServerSocket server;

	// 接続処理プール.
	private final ExecutorService pool;

	// 接続中のソケット.
	private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());

	// フレームヘッダ.
	private final byte[] header;

	// コールバック.
	private final ConnectorCallback callback;

	/**
	 * コンストラクタ. 受信を開始します.
	 * 
	 * @param port
	 *            受信ポートを設定します.
	 * @param maxConnect
	 *            同時接続数を設定します.
	 * @param header
	 *            フレームヘッダを設定します.
	 * @param callback
	 *            受信コールバックを設定します.
	 */
	public Connector(int port, int maxConnect, byte[] header, ConnectorCallback callback) throws IOException {
		this.header = header;
		this.callback = callback;
		server = new ServerSocket(port);
		pool = Executors.newFixedThreadPool(maxConnect);
		Thread t = new Thread(this::accept, "connector-" + port);
		t.start();
	}

	// 接続の受付.
	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				sockets.add(s);
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				if (!server.isClosed()) {
					LOG.warn("## accept-error", e);
				}
			}
		}
	}

	// 1接続のフレームを順に処理.
	private void serve(Socket s) {
		try (ConnectorSession cs = new ConnectorSession(s, header)) {
			byte[] frame;
			while ((frame = cs.receive()) != null) {
				callback.execution(cs, frame);
			}
		} catch (Exception e) {
			LOG.debug("## connection-closed", e);
		} finally {
			sockets.remove(s);
		}
	}

	/**
	 * 受信を停止し、接続中のソケットを閉じます.
	 */
	public void close() throws IOException {
		server.close();
		pool.shutdown();
		synchronized (sockets) {
			for (Socket s : sockets) {
				s.close();
			}
		}
	}
}
