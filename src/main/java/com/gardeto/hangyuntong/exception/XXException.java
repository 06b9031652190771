/*
 * Checked exception for chat service failures, built with a message and an optional cause.
 */
package com.gardeto.hangyuntong.exception;

/**
 * 聊天服务的错误 (未连接, 发送失败等).
 */
public class XXException extends Exception {
	private static final long serialVersionUID = 1L;

	public XXException(String message) {
		super(message);
	}

	public XXException(String message, Throwable cause) {
		super(message, cause);
	}
}
