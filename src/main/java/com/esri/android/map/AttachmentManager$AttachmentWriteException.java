/*
 * Checked exception for attachment bytes that could not be written, keeping the manager that
 * raised it.
 */
package com.esri.android.map;

class AttachmentManager$AttachmentWriteException extends Exception {

	private static final long serialVersionUID = 1L;
	final AttachmentManager manager;

	AttachmentManager$AttachmentWriteException(AttachmentManager mgr, String msg) {
		super(msg);
		manager = mgr;
	}
}
