/*
 * Smack file-transfer listener that hands each incoming request to a new IncomingFileHandler
 * thread, so the callback returns without waiting for the transfer.
 */
package com.gardeto.hangyuntong.smack;

import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

class FileTransferListenerImpl implements FileTransferListener {
    final SmackImpl impl;

    FileTransferListenerImpl(SmackImpl impl) {
        this.impl = impl;
    }

    @Override
    public void fileTransferRequest(FileTransferRequest request) {
        new IncomingFileHandler(this, request).start();
    }
}
