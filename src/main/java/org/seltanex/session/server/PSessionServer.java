/*
 * Starts and stops the session server from the command line. start opens a stop socket bound to
 * loopback, builds the engine and the client Connector, then starts a thread that waits for one
 * connection on that socket. That connection makes the thread close the Connector and destroy the
 * engine. stop connects to the socket and blocks reading until the server side closes it, so it
 * returns only after the shutdown thread has left its try block, whether it succeeded or logged an
 * error.
 */
package org.seltanex.session.server;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seltanex.connector.Connector;
import org.seltanex.session.engine.PersistenceDefine;
import org.seltanex.session.engine.PersistenceEngineImpl;

/**
 * SharedSessionサーバの起動と停止.
 * <br/>
 * 起動: [mdbmファイル名 [セッション削除時間(ミリ秒)]]、停止: stop
 */
public class PSessionServer {
	/** ログ出力. **/
	private static final Log LOG = LogFactory.getLog(PSessionServer.class);

	/** デフォルトのmdbmファイル名. **/
	private static final String DEFAULT_FILE = "session.mdbm";

	/** デフォルトのセッション削除時間(30分). **/
	private static final long DEFAULT_DELETE_TIME = 30L * 60L * 1000L;

	/** キャッシュのタイムアウト(10分). **/
	private static final long CACHE_TIMEOUT = 10L * 60L * 1000L;

	/** コンストラクタ. **/
	private PSessionServer() {
	}

	/**
	 * メイン.
	 * 
	 * @param args
	 *            引数.
	 */
	public static void main(String[] args) throws Exception {
		// A first argument of stop only signals a server already running on the fixed stop port.
		// Otherwise the optional arguments are the mdbm file name, then the delete time in
		// milliseconds.
		if (args.length > 0 && "stop".equals(args[0])) {
			stop(PersistenceDefine.BIND_SHUTDOWN_PORT);
			return;
		}
		String file = (args.length > 0) ? args[0] : DEFAULT_FILE;
		// A non-numeric delete time throws here, before any socket or file is opened.
		long deleteTime = (args.length > 1) ? Long.parseLong(args[1]) : DEFAULT_DELETE_TIME;
		start(file, CACHE_TIMEOUT, deleteTime, PersistenceDefine.BIND_PORT, PersistenceDefine.BIND_SHUTDOWN_PORT);
	}

	/**
	 * サーバを起動し、停止用ポートの接続で停止するスレッドを開始します.
	 * 
	 * @param file
	 *            mdbmファイル名を設定します.
	 * @param cacheTimeout
	 *            キャッシュのタイムアウトミリ秒を設定します.
	 * @param deleteTime
	 *            セッション削除時間ミリ秒を設定します.
	 * @param port
	 *            受信ポートを設定します.
	 * @param shutdownPort
	 *            停止用ポートを設定します.
	 * @return Thread 停止を待つスレッドが返されます.
	 */
	public static Thread start(String file, long cacheTimeout, long deleteTime, int port, int shutdownPort)
			throws Exception {
		// The stop socket is bound to the loopback address with a backlog of 1, so only a
		// connection from the same host can trigger shutdown.
		ServerSocket shutdown = new ServerSocket(shutdownPort, 1, InetAddress.getLoopbackAddress());
		PersistenceEngineImpl engine = new PersistenceEngineImpl(file, cacheTimeout, deleteTime);
		Connector connector = new Connector(port, PersistenceDefine.MAX_CONNECT, PersistenceDefine.PROTOCOL_HEADER,
				new PSessionCallback(engine));
		LOG.info("## SharedSession " + PersistenceDefine.VERSION + " port:" + port);
		Thread t = new Thread(() -> {
			// Closing the accepted socket at the end of this block is what releases the read that
			// stop is blocked on.
			try (ServerSocket ss = shutdown; Socket s = ss.accept()) {
				// The store is closed before the stop request is answered by closing its socket.
				connector.close();
				engine.destroy();
				LOG.info("## SharedSession stop");
			} catch (Exception e) {
				LOG.error("## shutdown-error", e);
			}
		}, "shutdown-" + shutdownPort);
		t.start();
		return t;
	}

	/**
	 * 停止用ポートに接続してサーバを停止し、停止の完了を待ちます.
	 * 
	 * @param shutdownPort
	 *            停止用ポートを設定します.
	 */
	public static void stop(int shutdownPort) throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), shutdownPort)) {
			// This read returns -1 only when the shutdown thread closes its side, which makes stop
			// wait for shutdown to finish.
			s.getInputStream().read();
		}
	}
}
