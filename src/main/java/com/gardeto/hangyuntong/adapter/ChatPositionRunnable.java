/*
 * Defers marking one chat message as read: run() calls the adapter's markAsRead with the position
 * captured at construction.
 */
package com.gardeto.hangyuntong.adapter;

class ChatPositionRunnable implements Runnable {
	final ChatAdapter adapter;

	private final int position;

	ChatPositionRunnable(ChatAdapter adapter,int pos) {
		this.adapter = adapter;
		position = pos;
	}

	@Override
	public void run() {
		adapter.markAsRead(position);			
	}
}
