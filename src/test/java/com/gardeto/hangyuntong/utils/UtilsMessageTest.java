/*
 * Checks, without a server, how Utils recognises chat message markers and how face codes become
 * image spans. isImage accepts the image marker with an image extension in either case, isVoice
 * only the voice marker with an .amr path, and the isTransfer checks also require the path to lie
 * under the app's transfer folders. formatMessage turns markers into short labels, and XMPPHelper
 * puts an ImageSpan over each known face code while leaving the text itself unchanged.
 */
package com.gardeto.hangyuntong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Chat message markers ([IMG_MSG]-path, [VOI_MSG]-seconds-path) and face codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsMessageTest {

	@Test
	public void imageAndVoiceMarkers() {
		// The received image lies under TRANSFER_IMAGES_PATH, the picked one elsewhere, which is
		// what the isTransferImage checks tell apart.
		String received = "[IMG_MSG]-" + Utils.TRANSFER_IMAGES_PATH + "20240101_p.JPG";
		String picked = "[IMG_MSG]-/sdcard/DCIM/p.png";
		String voice = "[VOI_MSG]-5-" + Utils.TRANSFER_VOICE_PATH + "20240101.amr";
		assertTrue(Utils.isImage(received));
		assertTrue(Utils.isImage(picked));
		assertFalse(Utils.isImage("[IMG_MSG]-/sdcard/notes.txt"));
		// Text without the marker is not an image even when it names a .jpg file.
		assertFalse(Utils.isImage("看图片 p.jpg"));
		assertTrue(Utils.isVoice(voice));
		assertFalse(Utils.isVoice("[VOI_MSG]-5-/sdcard/a.mp3"));
		assertFalse(Utils.isVoice(received));
		// only files in the app's transfer folders are deleted with the chat
		assertTrue(Utils.isTransferImage(received));
		assertFalse(Utils.isTransferImage(picked));
		assertTrue(Utils.isTransferVoice(voice));
		assertFalse(Utils.isTransferVoice("[VOI_MSG]-5-/sdcard/a.amr"));
		assertEquals("[图片]", Utils.formatMessage(picked));
		assertEquals("[语音]", Utils.formatMessage(voice));
		// Plain text containing a face code passes through formatMessage unchanged.
		assertEquals("你好[f001]", Utils.formatMessage("你好[f001]"));
	}

	@Test
	public void faceCodesBecomeImages() {
		assertEquals(Utils.FACE_COUNT, Utils.getFaceMap().size());
		// The face map keeps its keys in order, starting with [f000].
		assertEquals("[f000]", Utils.getFaceMap().keySet().iterator().next());
		Spanned text = (Spanned) XMPPHelper.convertNormalStringToSpannableString(
				RuntimeEnvironment.getApplication(), "hi[f001]x[none]", false);
		assertEquals("hi[f001]x[none]", text.toString());
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// [f001] is six characters starting at index 2, so its span covers 2 to 8; the unknown
		// [none] gets no span.
		assertEquals(2, text.getSpanStart(spans[0]));
		assertEquals(8, text.getSpanEnd(spans[0]));
		// Only the part before the @ is kept.
		assertEquals("bob", XMPPHelper.splitJidAndServer("bob@imserver.example/Smack"));
	}
}
