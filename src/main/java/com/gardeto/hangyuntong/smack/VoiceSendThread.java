package com.gardeto.hangyuntong.smack;

/**
 * Sends one voice message off the caller's thread. All arguments are fixed at construction.
 */
class VoiceSendThread extends Thread
{
	final SmackImpl smackImpl;
	private final String toUser;
	private final String filePath;
	private final int duration;
	private final String fromUser;
	private final String messageId;
	
	VoiceSendThread(SmackImpl paramSmackImpl, String paramString1, String paramString2, int paramInt, String paramString3, String paramString4) {
		smackImpl=paramSmackImpl;
		this.toUser=paramString1;
		this.filePath=paramString2;
		this.duration=paramInt;
		this.fromUser=paramString3;
		this.messageId=paramString4;
	}
	
	public void run()
	{
		// the voice duration is carried in the message type string
		smackImpl.sendFile(this.toUser, this.filePath, "chattypevoice" + this.duration, 1, this.fromUser, this.messageId);
		// No Runnable target is given, so this does nothing.
		super.run();
	}
}
