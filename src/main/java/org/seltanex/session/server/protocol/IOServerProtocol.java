/*
 * Decodes one request frame, calls the matching engine method and wraps the return value in a
 * reply object. From pos, the frame holds a 4-byte type followed by fields, each with a length
 * prefix, read in order. Any exception becomes an SvErrorProtocol that carries the exception's
 * message, so the caller gets an error reply rather than a throw. This covers an unknown type, a
 * frame that is too short, and a refusal from the engine.
 */
package org.seltanex.session.server.protocol;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.seltanex.session.client.net.protocol.ClientProtocol;
import org.seltanex.session.engine.PersistenceEngine;
import org.seltanex.session.engine.SessionCache;

/**
 * 受信データを解析し、永続化エンジンを呼び出してServerプロトコルを返す.
 */
public class IOServerProtocol {
	/** ログ出力. **/
	private static final Log LOG = LogFactory.getLog(IOServerProtocol.class);

	/** コンストラクタ. **/
	private IOServerProtocol() {
	}

	/**
	 * プロトコル処理.
	 *
	 * @param pse
	 *            session永続化エンジンが設定されます.
	 * @param receive
	 *            受信データが設定されます.
	 * @param pos
	 *            要求データの開始位置が設定されます.
	 * @return ServerProtocol 処理結果が返されます. 例外の場合はSvErrorProtocolになります.
	 * @exception Exception
	 *                例外.
	 */
	public static ServerProtocol execution(PersistenceEngine pse, byte[] receive, int pos) throws Exception {
		try {
			// ByteBuffer reads big-endian by default. Reading past the end throws
			// BufferUnderflowException, which turns into an error reply.
			ByteBuffer buf = ByteBuffer.wrap(receive, pos, receive.length - pos);
			int type = buf.getInt();
			// A request type carries the client's 0x0100 bit.
			if ((type & ClientProtocol.TYPE_MASK) == 0) {
				throw new IllegalArgumentException("不正なプロトコルタイプです:" + type);
			}
			ServerProtocol sv;
			// ret stays null for requests whose reply carries only the type; those reply classes
			// ignore their argument.
			Object ret = null;
			// After masking, the request type is matched against the server's type codes.
			switch (type & ServerProtocol.TYPE_MASK) {
			case ServerProtocol.TYPE_CREATE_SESSION:
				sv = new SvCreateSessionProtocol();
				ret = pse.createSessionId();
				break;
			case ServerProtocol.TYPE_USE_SESSION_ID:
				sv = new SvUseSessionIdProtocol();
				ret = pse.containsKey(readString(buf));
				break;
			case ServerProtocol.TYPE_DELETE_SESSION_ID:
				sv = new SvDeleteSessionIdProtocol();
				pse.remove(readString(buf));
				break;
			case ServerProtocol.TYPE_UPDATE_SESSION_ID:
				sv = new SvUpdateSessionIdProtocol();
				ret = pse.getLastUpdateTime(readString(buf));
				break;
			case ServerProtocol.TYPE_USE_TO_SESSOIN_ID:
				sv = new SvUseToSessionIdProtocol();
				// This checks only the mdbm base key, so an ID that was issued but holds no data
				// gives false here, while USE_SESSION_ID also consults CreateSession.
				ret = pse.getMDbm().containsKey(SessionCache.BASE_KEY + readString(buf));
				break;
			case ServerProtocol.TYPE_DELETE_SESSION_TIME:
				sv = new SvDeleteSessionTimeProtocol();
				ret = pse.getDeleteSessionTime();
				break;
			case ServerProtocol.TYPE_PUT_VALUE:
				sv = new SvPutSessionKeyProtocol();
				// Java evaluates arguments left to right, so the session ID, the key and the value
				// are read in frame order.
				pse.put(readString(buf), readString(buf), readBinary(buf));
				break;
			case ServerProtocol.TYPE_REMOVE_VALUE:
				sv = new SvRemoveSessionKeyProtocol();
				pse.remove(readString(buf), readString(buf));
				break;
			case ServerProtocol.TYPE_GET_VALUE:
				sv = new SvGetSessionKeyProtocol();
				ret = pse.get(readString(buf), readString(buf));
				break;
			default:
				throw new IllegalArgumentException("不正なプロトコルタイプです:" + type);
			}
			sv.setResult(ret);
			return sv;
		} catch (Exception e) {
			// Refused requests are logged only at debug level, because the client receives the
			// message.
			LOG.debug("## protocol-error", e);
			return new SvErrorProtocol(e.getMessage());
		}
	}

	// 4バイトの長さとバイナリを読み込む.
	private static byte[] readBinary(ByteBuffer buf) {
		// A negative length throws NegativeArraySizeException, and a length beyond the remaining
		// bytes throws BufferUnderflowException; both become error replies.
		byte[] ret = new byte[buf.getInt()];
		buf.get(ret);
		return ret;
	}

	// 4バイトの長さとUTF-8文字列を読み込む.
	private static String readString(ByteBuffer buf) throws Exception {
		return new String(readBinary(buf), "UTF8");
	}
}
