/*
 * Stand-in for the maker's org.seltanex.connector.ConnectorCallback, which cannot be had: a small
 * working replacement with only the members this project calls.
 */
package org.seltanex.connector;

/**
 * コネクタの受信コールバック.
 */
public interface ConnectorCallback {

	/**
	 * 受信データの処理.
	 * 
	 * @param cs
	 *            対象のセッションが設定されます.
	 * @param receive
	 *            受信したフレーム全体（ヘッダ、4バイトの長さ、データ）が設定されます.
	 * @exception Exception
	 *                例外.
	 */
	public void execution(ConnectorSession cs, byte[] receive) throws Exception;
}
