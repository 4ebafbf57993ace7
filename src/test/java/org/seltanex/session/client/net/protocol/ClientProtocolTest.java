/*
 * Checks that each request class rejects bad input in create, before anything is sent. The bad
 * inputs are IDs that are null or not 48 characters long, blank or empty keys, and empty strings,
 * empty arrays and object kinds that put refuses. No server is involved.
 */
package org.seltanex.session.client.net.protocol;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * 要求クラスの送信前チェック.
 */
class ClientProtocolTest {

	@Test
	void requestsRefuseBadIdsKeysAndValuesBeforeSending() {
		String id = "x".repeat(48);
		ClPutSessionKeyProtocol put = new ClPutSessionKeyProtocol();
		assertThrows(IllegalArgumentException.class, () -> put.create("short", "k", "v"));
		assertThrows(IllegalArgumentException.class, () -> put.create(id, " ", "v"));
		assertThrows(IllegalArgumentException.class, () -> put.create(id, "k", ""));
		assertThrows(IllegalArgumentException.class, () -> put.create(id, "k", new byte[0]));
		// A Date is accepted elsewhere, but a plain Object, a HashMap and an ArrayList are each
		// refused.
		assertThrows(IllegalArgumentException.class, () -> put.create(id, "k", new Object()));
		assertThrows(IllegalArgumentException.class, () -> put.create(id, "k", new HashMap<String, String>()));
		assertThrows(IllegalArgumentException.class, () -> put.create(id, "k", new ArrayList<String>()));
		assertThrows(IllegalArgumentException.class, () -> new ClGetSessionKeyProtocol().create(id, ""));
		assertThrows(IllegalArgumentException.class, () -> new ClRemoveSessionKeyProtocol().create(id + "y", "k"));
		assertThrows(IllegalArgumentException.class, () -> new ClUseSessionIdProtocol().create(null));
		assertThrows(IllegalArgumentException.class, () -> new ClUpdateSessionIdProtocol().create(""));
		assertThrows(IllegalArgumentException.class, () -> new ClDeleteSessionIdProtocol().create("x"));
	}
}
