package com.renvivo.pmp.core;

import java.net.HttpURLConnection;

/**
 * One HTTP(S) POST to the PMP server: connectToPMP opens and sets it up, getConnect hands it out
 * for writing the message and reading the reply, destory closes it.
 */
public interface IConnection {

	void connectToPMP(String url);

	void destory();

	HttpURLConnection getConnect();

	void setConnect(HttpURLConnection connect);
}
