/*
 * Signals a remote session failure; as an IOException it passes through I/O throws clauses.
 */
package org.seltanex.session.client.net.protocol;

import java.io.IOException;

/**
 * リモートセッションの例外処理.
 */
public class RemoteSessionException extends IOException {
	private static final long serialVersionUID = -9093870192303963872L;

	/** コンストラクタ. **/
	public RemoteSessionException() {
	}

	public RemoteSessionException(String msg) {
		super(msg);
	}
}
