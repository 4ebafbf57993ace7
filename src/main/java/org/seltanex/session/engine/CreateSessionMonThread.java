package org.seltanex.session.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seltanex.util.thread.LoopThread;

/**
 * 未使用のセッションを破棄する為のスレッド.
 * 
 */
class CreateSessionMonThread extends LoopThread {
	/** ログ出力. **/
	private static final Log LOG = LogFactory.getLog(CreateSessionMonThread.class);

	/** 有効期限. **/
	private long timeout = -1;

	/** 管理セッション[key=sessionId]. **/
	private Map<String, Long> map = null;

	/** コンストラクタ. **/
	private CreateSessionMonThread() {
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param map
	 *            管理セッション[key=sessionId]
	 * @param timeout
	 *            有効期限
	 */
	public CreateSessionMonThread(Map<String, Long> map, long timeout) throws Exception {
		this.map = map;
		this.timeout = timeout;
		startThread();
	}

	/**
	 * 解放処理.
	 */
	protected void clear() {
		map = null;
	}

	/**
	 * スレッド実行.
	 * 
	 * @return boolean [true]の場合、実行を終えます.
	 */
	protected boolean execution() throws Exception {
		// セッションキーが登録されている場合.
		if (map.size() > 0) {
			// 走査中の登録・削除と競合しないよう、マップをロックしてキーの写しを走査する.
			Iterator<String> keys;
			synchronized (map) {
				keys = new ArrayList<String>(map.keySet()).iterator();
			}
			String key;
			Long time;
			while (keys.hasNext()) {
				// There is a 50 ms pause per key, which paces the scan.
				Thread.sleep(50L);
				// セッションキーを取得.
				key = keys.next();
				// 時間を取得.
				time = map.get(key);
				// タイムアウトチェック(走査中に削除されたキーは対象外).
				if (time != null && (time + timeout) <= System.currentTimeMillis()) {
					// A key is removed once time + timeout <= now. Registered at 5000 with a 30000
					// timeout, it can go from 35000 on.
					if (LOG.isDebugEnabled()) {
						LOG.debug(new StringBuilder("## 生成セッション管理から[").append(key).append("]を削除").toString());
					}
					// The entry is removed from the shared map itself, not from the copy.
					map.remove(key);
				}
			}
		}
		// セッションが未登録の場合は、500ミリ秒待機する.
		else {
			Thread.sleep(500L);
		}
		return false;
	}
}
