/*
 * Ensures one local HTTP server serves the stubs directory on a fixed loopback port, and reuses
 * one that already answers. It is started lazily, is killed by a shutdown hook, and is awaited
 * before start returns.
 */
package com.solvefen.whatsapp.moreapps;

import java.io.IOException;
import java.net.Socket;

/**
 * Starts the stand-in for the app wall and the store (stubs/ served by Python's http.server on
 * 127.0.0.1) once per test JVM, unless it already answers, and stops it when the JVM exits.
 */
public class StubServer {

	private static final int PORT = 18765;

	public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

	public static synchronized void start() throws Exception {
		// Lets several test classes in one JVM call start and share one server.
		if (answers()) {
			return;
		}
		// The stubs path is relative to the working directory. Output is discarded so that a full
		// pipe can't stall the server.
		final Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(PORT), "--bind", "127.0.0.1", "--directory", "stubs")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.destroy();
			}
		});
		// Waits at most 100 times 100 ms, that is 10 s, and then returns whether or not the server
		// answers.
		for (int i = 0; i < 100 && !answers(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers() {
		try {
			// A successful connect counts as answering; nothing is sent.
			new Socket("127.0.0.1", PORT).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
