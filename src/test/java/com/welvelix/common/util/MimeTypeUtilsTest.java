/*
 * Checks how MimeTypeUtils finds a MIME type from a Uri. File Uris get their type from the file
 * extension, whatever its case, even with spaces or percent-encoded names. A file with no
 * extension and an unknown content Uri both yield MIME_TYPE_ALL, and a null Uri yields null.
 */
package com.welvelix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MimeTypeUtilsTest {

    @Test
    public void fileUrisTakeTheTypeFromTheExtensionAndUnknownsAreAnyType() {
        Context context = RuntimeEnvironment.getApplication();
        // The extension is in upper case and the folder has a space, and the result must still be
        // video/mp4.
        assertEquals("video/mp4", MimeTypeUtils.getMimeType(context, Uri.fromFile(new File("/sdcard/My Clips/Trip.MP4"))));
        // A percent-encoded space in a parsed file Uri must not stop the extension from being
        // found.
        assertEquals("image/jpeg", MimeTypeUtils.getMimeType(context, Uri.parse("file:///sdcard/a%20b.jpg")));
        assertEquals(MimeTypeUtils.MIME_TYPE_ALL, MimeTypeUtils.getMimeType(context, Uri.fromFile(new File("/sdcard/notes"))));
        // A content Uri whose provider is not found falls back to MIME_TYPE_ALL rather than null.
        assertEquals(MimeTypeUtils.MIME_TYPE_ALL, MimeTypeUtils.getMimeType(context, Uri.parse("content://nobody/1")));
        // Only a null Uri gives null.
        assertNull(MimeTypeUtils.getMimeType(context, null));
    }
}
