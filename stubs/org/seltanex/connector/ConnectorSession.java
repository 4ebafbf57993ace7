/*
 * Stand-in for the maker's org.seltanex.connector.ConnectorSession, which cannot be had: a small
 * working replacement with only the members this project calls. A frame is the header, a 4-byte
 * big-endian length of the data that follows, then the data.
 */
package org.seltanex.connector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import org.seltanex.util.ConvertParam;

/**
 * 1接続のフレーム送受信.
 */
public class ConnectorSession implements Closeable {
	// ソケット.
	private final Socket socket;

	// フレームヘッダ.
	private final byte[] header;

	// 入力.
	private final DataInputStream in;

	// 出力.
	private final DataOutputStream out;

	/**
	 * コンストラクタ.
	 * 
	 * @param socket
	 *            接続済みのソケットを設定します.
	 * @param header
	 *            フレームヘッダを設定します.
	 */
	public ConnectorSession(Socket socket, byte[] header) throws IOException {
		this.socket = socket;
		this.header = header;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * 1フレームを送信.
	 * 
	 * @param data
	 *            送信データを設定します.
	 */
	public synchronized void send(byte[] data) throws IOException {
		out.write(header);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	/**
	 * 1フレームを受信.
	 * 
	 * @return byte[] ヘッダと長さを含むフレーム全体が返されます. 相手が閉じた場合はnull.
	 */
	public byte[] receive() throws IOException {
		byte[] head = new byte[header.length + 4];
		try {
			in.readFully(head);
		} catch (EOFException e) {
			return null;
		}
		if (!Arrays.equals(header, Arrays.copyOf(head, header.length))) {
			throw new IOException("フレームヘッダは不正です");
		}
		int len = ConvertParam.convertInt(header.length, head);
		byte[] frame = Arrays.copyOf(head, head.length + len);
		in.readFully(frame, head.length, len);
		return frame;
	}

	/**
	 * クローズ.
	 */
	public void close() throws IOException {
		socket.close();
	}
}
