/*
 * Tests the three expiry paths: issued but unused IDs in CreateSessionMonThread, idle entries in
 * CacheSessionMonThread, and idle sessions in the mdbm. It also tests the rules of CacheValue and
 * CreateSession. The monitor tests poll through waitFor instead of sleeping a fixed time, so they
 * pass as soon as the thread acts and fail after ten seconds.
 */
package org.seltanex.session.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 3つの有効期限と、CacheValue・CreateSessionの規則.
 */
class EngineRulesTest {

	@TempDir
	Path dir;

	// 条件が満たされるまで待機(最大10秒).
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000L;
		while (!done.getAsBoolean()) {
			// The assertion fails the test once the ten-second deadline has passed with the
			// condition still false.
			assertTrue(System.currentTimeMillis() < end, "timeout");
			Thread.sleep(50L);
		}
	}

	@Test
	void issuedIdNotUsedWithinTimeoutIsDropped() throws Exception {
		Map<String, Long> map = Collections.synchronizedMap(new HashMap<String, Long>());
		// old is 10 seconds old against a 5-second timeout and new has just been stamped, so only
		// old should be dropped.
		map.put("old", System.currentTimeMillis() - 10000L);
		map.put("new", System.currentTimeMillis());
		// 走査中も別スレッドがキーを登録し続ける.
		Thread creator = new Thread(() -> {
			for (int i = 0; !Thread.currentThread().isInterrupted(); i++) {
				map.put("key" + i, System.currentTimeMillis());
				try {
					Thread.sleep(5L);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		creator.start();
		CreateSessionMonThread t = new CreateSessionMonThread(map, 5000L);
		try {
			waitFor(() -> !map.containsKey("old"));
			assertTrue(map.containsKey("new"));
		} finally {
			// The monitor is stopped and the writer interrupted even when an assertion fails, so
			// neither thread outlives the test.
			t.stopThread();
			creator.interrupt();
		}
	}

	@Test
	void idleCacheEntryIsDropped() throws Exception {
		Map<String, CacheValue> map = Collections.synchronizedMap(new HashMap<String, CacheValue>());
		CacheValue val = new CacheValue();
		val.put("k", new byte[] { 1 });
		map.put("id", val);
		// With a 300 ms timeout, the idle entry should leave the map soon after the test starts.
		CacheSessionMonThread t = new CacheSessionMonThread(map, new SessionIdLock(), 300L);
		try {
			waitFor(() -> map.isEmpty());
		} finally {
			t.stopThread();
		}
	}

	@Test
	void sessionIdlePastDeleteTimeIsRemovedFromStore() throws Exception {
		// A 300 ms delete time and a 60-second cache timeout make the mdbm expiry, not the cache
		// expiry, remove the session.
		PersistenceEngineImpl engine = new PersistenceEngineImpl(dir.resolve("m").toString(), 60000L, 300L);
		try {
			String id = engine.createSessionId();
			engine.put(id, "k", new byte[] { 1 });
			assertTrue(engine.getMDbm().containsKey(SessionCache.BASE_KEY + id));
			waitFor(() -> !engine.getMDbm().containsKey(SessionCache.BASE_KEY + id));
			// After expiry, get finds neither a cache entry nor an mdbm value, and the mdbm holds
			// no keys at all, so both the base key and the value key were removed.
			assertNull(engine.get(id, "k"));
			assertEquals(0, engine.getMDbm().size());
		} finally {
			engine.destroy();
		}
	}

	@Test
	void cacheValueIgnoresBlankKeysAndEmptyValuesAndOverwrites() {
		CacheValue val = new CacheValue();
		// A blank key and an empty value are both ignored, so the size stays 0.
		val.put(" ", new byte[] { 1 });
		val.put("k", new byte[0]);
		assertEquals(0, val.size());
		// Keys are trimmed, so " k " and "k" are the same entry and the second put overwrites the
		// first.
		val.put(" k ", new byte[] { 1 });
		val.put("k", new byte[] { 2 });
		assertEquals(1, val.size());
		assertArrayEquals(new byte[] { 2 }, val.get("k"));
		val.remove("k");
		assertFalse(val.containsKey("k"));
	}

	@Test
	void createSessionIssuesDistinctIdsAndForgetsRemovedOnes() throws Exception {
		PersistenceEngineImpl engine = new PersistenceEngineImpl(dir.resolve("c").toString(), 60000L, 60000L);
		try {
			String a = engine.createSessionId(), b = engine.createSessionId();
			assertEquals(PersistenceDefine.SESSION_KEY_LENGTH, a.length());
			assertFalse(a.equals(b));
			assertTrue(engine.containsKey(a));
			// Removing one ID leaves the other issued ID in place.
			engine.remove(a);
			assertFalse(engine.containsKey(a));
			assertTrue(engine.containsKey(b));
		} finally {
			engine.destroy();
		}
	}
}
