/*
 * Sends a voice file on its own thread by passing its fixed arguments to smackImpl.sendFile. Each
 * instance carries one recipient, path, duration, body and message ID.
 */
package com.gardeto.hangyuntong.smack;

class VoiceSendThread extends Thread
{
	final SmackImpl smackImpl;
	private final String toUser;
	private final String filePath;
	private final int duration;
	private final String body;
	private final String messageId;
	
	VoiceSendThread(SmackImpl smackImpl, String toUser, String filePath, int duration, String body, String messageId) {
		this.smackImpl=smackImpl;
		this.toUser=toUser;
		this.filePath=filePath;
		this.duration=duration;
		this.body=body;
		this.messageId=messageId;
	}
	
	public void run()
	{
		// the voice duration is carried in the message type string
		smackImpl.sendFile(this.toUser, this.filePath, "chattypevoice" + this.duration, 1, this.body, this.messageId);
		// The thread was built without a Runnable, so this call does nothing after the send.
		super.run();
	}
}
