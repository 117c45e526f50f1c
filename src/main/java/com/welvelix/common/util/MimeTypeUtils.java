package com.welvelix.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welvelix.common.ThLog;

public class MimeTypeUtils {

    public static final String MIME_TYPE_VIDEO_ALL = "video/*";
    public static final String MIME_TYPE_AUDIO_ALL = "audio/*";
    public static final String MIME_TYPE_IMAGE_ALL = "image/*";
    public static final String MIME_TYPE_ALL = "*/*";
    public static final String MIME_TYPE_IMAGE_JPG = "image/jpeg";
    public static final String MIME_TYPE_IMAGE_PNG = "image/png";
    public static final String MIME_TYPE_VIDEO_MP4 = "video/mp4";

    private static final ThLog gDebug = ThLog.createCommonLogger(MimeTypeUtils.class.getSimpleName());

    public static boolean isVideo(String mimeType) {
        // A case-insensitive prefix test with no slash, so "VIDEO/mp4" matches, as does any string
        // starting with "video". A null type gives false.
        return mimeType != null && mimeType.toLowerCase().startsWith("video");
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("image");
    }

    public static boolean isGif(String mimeType) {
        // An exact match after lower-casing, unlike the prefix checks. "image/GIF" matches, but
        // "image/gif;x" does not.
        return mimeType != null && mimeType.toLowerCase().equals("image/gif");
    }

    public static boolean isAudio(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("audio");
    }

    public static String getMimeType(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        ContentResolver cr = context.getContentResolver();
        String mimeType = null;
        try {
            mimeType = cr.getType(uri);
        } catch (IllegalStateException e) {
            // The provider may fail to read the type column
            gDebug.e(e);
        }

        if (TextUtils.isEmpty(mimeType) || mimeType.equals(MIME_TYPE_ALL)) {
            String uriString = uri.toString();
            if (uriString.startsWith("file://")) {
                String pathWithQuery = uriString.substring(7);
                String decodedPath = Uri.decode(pathWithQuery);
                mimeType = FileUtils.getMimeType(decodedPath);
            }
        }

        // A non-null uri therefore always yields a non-null type.
        return mimeType != null ? mimeType : MIME_TYPE_ALL;
    }
}
