/*
 * Calls the server protocol handler directly with frames built in memory, without a socket. It
 * checks a request type the client classes do not send, and the error reply to malformed requests.
 * Each test opens its own engine under the temporary directory and destroys it in finally.
 */
package org.seltanex.session.server.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.seltanex.session.client.net.protocol.ClPutSessionKeyProtocol;
import org.seltanex.session.client.net.protocol.ClUseSessionIdProtocol;
import org.seltanex.session.engine.PersistenceEngineImpl;
import org.seltanex.util.ConvertParam;

/**
 * クライアントの要求クラスが送らない要求と、不正な要求.
 */
class IOServerProtocolTest {

	@TempDir
	Path dir;

	// 要求データをフレームにして処理し、返信データを取得.
	private static byte[] reply(PersistenceEngineImpl engine, byte[] data) throws Exception {
		// Header and length take 7 bytes before the data; for 4 data bytes the frame is 11 bytes,
		// with the int 4 at positions 3 to 6.
		byte[] frame = new byte[7 + data.length];
		System.arraycopy(new byte[] { 'p', 's', 'e' }, 0, frame, 0, 3);
		ConvertParam.convertInt(frame, 3, data.length);
		System.arraycopy(data, 0, frame, 7, data.length);
		return IOServerProtocol.execution(engine, frame, 7).getResult();
	}

	@Test
	void useToIsTrueOnceTheSessionHoldsData() throws Exception {
		PersistenceEngineImpl engine = new PersistenceEngineImpl(dir.resolve("a").toString(), 60000L, 60000L);
		try {
			String id = engine.createSessionId();
			ClUseSessionIdProtocol use = new ClUseSessionIdProtocol();
			use.create(id);
			byte[] useTo = use.getSendData();
			// Overwriting byte 3, the low byte of the leading type int, turns the use request into
			// type 0x05 with the same session id after it.
			useTo[3] = 0x05;
			assertArrayEquals(new byte[] { 0, 0, 0, 0x05, 0 }, reply(engine, useTo));
			ClPutSessionKeyProtocol put = new ClPutSessionKeyProtocol();
			put.create(id, "k", "v");
			reply(engine, put.getSendData());
			assertArrayEquals(new byte[] { 0, 0, 0, 0x05, 1 }, reply(engine, useTo));
		} finally {
			engine.destroy();
		}
	}

	@Test
	void badRequestsGetErrorReply() throws Exception {
		PersistenceEngineImpl engine = new PersistenceEngineImpl(dir.resolve("b").toString(), 60000L, 60000L);
		try {
			// No 0x0100 bit, an unknown type, and a request cut short.
			for (int type : new int[] { 0x0001, 0x0107, 0x0102 }) {
				byte[] r = reply(engine, ConvertParam.convertInt(type));
				assertEquals(ServerProtocol.TYPE_ERROR, ConvertParam.convertInt(0, r));
				// The int at position 4 must equal the number of bytes after the first 8.
				assertEquals(r.length - 8, ConvertParam.convertInt(4, r));
			}
		} finally {
			engine.destroy();
		}
	}
}
