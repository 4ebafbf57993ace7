/*
 * Runs each client request against a real server. The server is started once for the class on free
 * ports, with its mdbm in a temporary directory, and all tests share one RemoteSession. The tests
 * cover the life of an ID, storing and reading each kind of value, and an error reply from the
 * server. Teardown closes the client, signals the stop port and joins the shutdown thread, so the
 * engine is destroyed before the directory is removed.
 */
package org.seltanex.session.client.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.seltanex.session.client.net.protocol.ClCreateSessionProtocol;
import org.seltanex.session.client.net.protocol.ClDeleteSessionIdProtocol;
import org.seltanex.session.client.net.protocol.ClDeleteSessionTimeProtocol;
import org.seltanex.session.client.net.protocol.ClGetSessionKeyProtocol;
import org.seltanex.session.client.net.protocol.ClPutSessionKeyProtocol;
import org.seltanex.session.client.net.protocol.ClRemoveSessionKeyProtocol;
import org.seltanex.session.client.net.protocol.ClUpdateSessionIdProtocol;
import org.seltanex.session.client.net.protocol.ClUseSessionIdProtocol;
import org.seltanex.session.client.net.protocol.RemoteSessionException;
import org.seltanex.session.server.PSessionServer;

/**
 * クライアントの各要求を、起動したサーバに対して実行.
 */
class RemoteSessionTest {

	@TempDir
	static Path dir;

	static int shutdownPort;

	static Thread server;

	static RemoteSession rs;

	@BeforeAll
	static void start() throws Exception {
		int port;
		// Binding to port 0 lets the system pick free ports; the sockets are then closed so the
		// server can bind to them.
		try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
			port = a.getLocalPort();
			shutdownPort = b.getLocalPort();
		}
		// The delete time given here is one the delete-time request must return unchanged.
		server = PSessionServer.start(dir.resolve("s.mdbm").toString(), 60000L, 1234567L, port, shutdownPort);
		rs = new RemoteSession("localhost", port);
	}

	@AfterAll
	static void stop() throws Exception {
		rs.close();
		PSessionServer.stop(shutdownPort);
		server.join();
	}

	@Test
	void createUseUpdateAndDeleteSession() throws Exception {
		String id = (String) rs.execution(new ClCreateSessionProtocol());
		// Issued IDs are 48 characters long, the length the client requests require.
		assertEquals(48, id.length());
		ClUseSessionIdProtocol use = new ClUseSessionIdProtocol();
		use.create(id);
		// A newly issued ID with no data counts as in use through CreateSession.
		assertEquals(Boolean.TRUE, rs.execution(use));
		ClUpdateSessionIdProtocol update = new ClUpdateSessionIdProtocol();
		update.create(id);
		long now = System.currentTimeMillis();
		// For an ID with no data, the engine returns the current time, so the reply must fall
		// within 5 seconds of now.
		assertTrue(Math.abs((Long) rs.execution(update) - now) < 5000L);
		assertEquals(1234567L, rs.execution(new ClDeleteSessionTimeProtocol()));

		ClPutSessionKeyProtocol put = new ClPutSessionKeyProtocol();
		put.create(id, "k", "v");
		// Storing a value first means the delete must clear both the mdbm entries and the issued
		// ID.
		rs.execution(put);
		ClDeleteSessionIdProtocol delete = new ClDeleteSessionIdProtocol();
		delete.create(id);
		rs.execution(delete);
		// The request object is reused, so it sends the same ID as before.
		assertEquals(Boolean.FALSE, rs.execution(use));
		// -1 means neither CreateSession nor the mdbm knows the ID any longer.
		assertEquals(-1L, rs.execution(update));
		ClGetSessionKeyProtocol get = new ClGetSessionKeyProtocol();
		get.create(id, "k");
		// A missing value comes back as a zero-length reply, which the get request turns into
		// null.
		assertNull(rs.execution(get));
	}

	@Test
	void putGetAndRemoveValues() throws Exception {
		String id = (String) rs.execution(new ClCreateSessionProtocol());
		ClPutSessionKeyProtocol put = new ClPutSessionKeyProtocol();
		ClGetSessionKeyProtocol get = new ClGetSessionKeyProtocol();
		Date date = new Date(12345L);
		// The same put object is filled again by create before each send.
		put.create(id, "s", "文字列");
		rs.execution(put);
		put.create(id, "b", new byte[] { 1, 2, 3 });
		rs.execution(put);
		put.create(id, "o", date);
		rs.execution(put);
		get.create(id, "s");
		assertEquals("文字列", rs.execution(get));
		get.create(id, "b");
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) rs.execution(get));
		get.create(id, "o");
		// The Date goes through serialization and must compare equal after the round trip.
		assertEquals(date, rs.execution(get));

		ClRemoveSessionKeyProtocol remove = new ClRemoveSessionKeyProtocol();
		remove.create(id, "s");
		rs.execution(remove);
		get.create(id, "s");
		// Removing one key leaves the session's other values readable.
		assertNull(rs.execution(get));
		get.create(id, "b");
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) rs.execution(get));
	}

	@Test
	void refusedRequestThrowsWithServerMessage() throws Exception {
		ClPutSessionKeyProtocol put = new ClPutSessionKeyProtocol();
		// A 48-character ID that was never issued passes the client checks, but the server's put
		// refuses it. The exception's message comes back in the error reply.
		put.create("x".repeat(48), "k", "v");
		RemoteSessionException e = assertThrows(RemoteSessionException.class, () -> rs.execution(put));
		assertFalse(e.getMessage().isEmpty());
		// The connection carries on after an error reply.
		assertEquals(48, ((String) rs.execution(new ClCreateSessionProtocol())).length());
	}
}
