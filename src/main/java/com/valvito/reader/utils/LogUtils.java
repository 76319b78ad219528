package com.valvito.reader.utils;

import android.util.Log;

/**
 * 此类中的内容仅用于调试
 */
public class LogUtils {

	/**
	 * Compared against android.util.Log constants (VERBOSE=2, DEBUG=3, WARN=5). Verbose checks <=
	 * VERBOSE and debug checks <= DEBUG, so at DEBUG the debug and error methods print.
	 */
	public static int logLevel = Log.DEBUG;

	public static String logTag = "bookreader";

	/**
	 * Send a verbose debug message.
	 * 
	 * @param message
	 *            Message output
	 */
	public static void verbose(String message) {
		if (logLevel <= Log.VERBOSE) {
			message = prefixWithCaller(message);
			Log.v(logTag, message);
		}
	}

	/**
	 * Send a verbose debug message and log the exception.
	 * 
	 * @param message
	 *            Message output
	 * @param throwable
	 *            The exception to log
	 */
	public static void verboseWithThrowable(String message, Throwable throwable) {
		// Unlike verbose, this goes through Log.e and carries no caller prefix.
		if (logLevel <= Log.VERBOSE) {
			Log.e(logTag, message, throwable);
		}
	}

	/**
	 * Send a debug message.
	 * 
	 * @param message
	 *            Message output
	 */
	public static void debug(String message) {
		if (logLevel <= Log.DEBUG) {
			message = prefixWithCaller(message);
			Log.d(logTag, message);
		}
	}



	/**
	 * Send an error message.
	 * 
	 * @param message
	 *            Message output
	 */
	public static void error(String message) {
		if (logLevel <= Log.WARN) {
			message = prefixWithCaller(message);
			Log.e(logTag, message);
		}

	}

	/**
	 * Send an error message and log the exception.
	 * 
	 * @param message
	 *            Message output
	 * @param throwable
	 *            The exception to log
	 */
	public static void errorWithThrowable(String message, Throwable throwable) {
		if (logLevel <= Log.WARN) {
			Log.e(logTag, message, throwable);
		}
	}

	/**
	 * Send a verbose debug message.
	 * 
	 * @param tag
	 *            ID
	 * @param message
	 *            Message output
	 */
	public static void verboseWithTag(String tag, String message) {
		if (logLevel <= Log.VERBOSE) {
			message = prefixWithCaller(message);
			Log.v(tag, message);
		}
	}

	/**
	 * Send a debug message.
	 * 
	 * @param tag
	 *            ID
	 * @param message
	 *            Message output
	 */
	public static void debugWithTag(String tag, String message) {
		if (logLevel <= Log.DEBUG) {
			message = prefixWithCaller(message);
			Log.d(tag, message);
		}
	}

	/**
	 * The message is left unchanged when no caller frame is found.
	 */
	private static String prefixWithCaller(String message) {
		String caller = getCallerInfo();
		return caller != null ? caller + " - " + message : message;
	}

	/**
	 * Skips native frames, Thread frames and frames whose file is "LogUtils.java". The first
	 * remaining frame supplies the file and line, along with the current thread name and id.
	 */
	private static String getCallerInfo() {
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();

		if (trace == null) {
			return null;
		}
		String className = Thread.class.getName();

		for (StackTraceElement t : trace) {
			if (t.isNativeMethod()) {
				continue;
			}
			if (t.getClassName().equals(className)) {
				continue;
			}
			if (t.getFileName().equals("LogUtils.java")) {
				continue;
			}
			return "[" + Thread.currentThread().getName()
					+ "(" + Thread.currentThread().getId()
					+ "): " + t.getFileName() + ":" + t.getLineNumber()
					+ "]";
		}
		return null;
	}
}
