/*
 * Runs the session server on two free loopback ports and drives it with hand-built frames over one
 * socket. It then stops the server through the shutdown port and starts it again on the same file,
 * to read back a value stored before the stop. Each request and reply is a 'pse' header, a 4-byte
 * big-endian length and the data. The request helper checks the reply header and returns only the
 * data after it.
 */
package org.seltanex.session.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.seltanex.session.client.net.protocol.ClCreateSessionProtocol;
import org.seltanex.session.client.net.protocol.ClGetSessionKeyProtocol;
import org.seltanex.session.client.net.protocol.ClPutSessionKeyProtocol;
import org.seltanex.session.server.protocol.ServerProtocol;

/**
 * 起動、生フレームの処理、停止、再起動後の値.
 */
class PSessionServerTest {

	@TempDir
	Path dir;

	/** 空きポートを取得. **/
	static int freePort() throws IOException {
		// Port 0 lets the system pick an unused port; the socket is closed on return so the server
		// can bind that number itself.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	// 1フレームを送信し、返信データ（ヘッダと長さの後）を受信.
	private static byte[] request(Socket s, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.write(new byte[] { 'p', 's', 'e' });
		out.writeInt(data.length);
		out.write(data);
		out.flush();
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] head = new byte[3];
		in.readFully(head);
		assertArrayEquals(new byte[] { 'p', 's', 'e' }, head);
		// readInt reads the length big-endian, the same byte order that writeInt used on the
		// sending side.
		byte[] ret = new byte[in.readInt()];
		in.readFully(ret);
		return ret;
	}

	@Test
	void servesRawFramesStopsAndKeepsValuesAcrossRestart() throws Exception {
		String file = dir.resolve("session.mdbm").toString();
		int port = freePort(), shutdownPort = freePort();
		Thread t = PSessionServer.start(file, 60000L, 60000L, port, shutdownPort);
		String id;
		ClGetSessionKeyProtocol get = new ClGetSessionKeyProtocol();
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			byte[] reply = request(s, new ClCreateSessionProtocol().getSendData());
			// The reply type is in the low byte of the leading 4-byte int, so comparing that one
			// byte is enough.
			assertEquals(ServerProtocol.TYPE_CREATE_SESSION, reply[3]);
			// The session id is the text from byte 8 to the end; bytes 4 to 7 are skipped.
			id = new String(reply, 8, reply.length - 8, "UTF8");
			assertEquals(48, id.length());
			ClPutSessionKeyProtocol put = new ClPutSessionKeyProtocol();
			put.create(id, "k", "v");
			assertArrayEquals(new byte[] { 0, 0, 0, ServerProtocol.TYPE_PUT_VALUE }, request(s, put.getSendData()));
			get.create(id, "k");
			// The get reply is the type, then the int 2 for the two bytes that follow, which are a
			// 1 and the value 'v'.
			assertArrayEquals(new byte[] { 0, 0, 0, ServerProtocol.TYPE_GET_VALUE, 0, 0, 0, 2, 1, 'v' },
					request(s, get.getSendData()));
		}
		PSessionServer.stop(shutdownPort);
		// Joining the returned thread makes sure the server has ended before the refused
		// connection is checked.
		t.join();
		assertThrows(IOException.class, () -> new Socket(InetAddress.getLoopbackAddress(), port).close());

		// The value put before the stop is read back from the store after a new start.
		t = PSessionServer.start(file, 60000L, 60000L, port, shutdownPort);
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			// The get request built before the stop is sent unchanged, so it carries the old
			// session id.
			byte[] reply = request(s, get.getSendData());
			assertEquals('v', reply[reply.length - 1]);
		} finally {
			PSessionServer.stop(shutdownPort);
			t.join();
		}
	}
}
