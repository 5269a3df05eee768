// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.upstream.RawResourceDataSource): opens a raw resource named by a
// rawresource:///id uri, failing for an id the app doesn't have.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

/**
 * Unlike ExoPlayer's class, open checks no uri scheme, closes the descriptor at once and keeps no
 * stream, and the class offers no read, so it only measures a resource's length.
 */
public final class RawResourceDataSource implements DataSource {
    public static final String RAW_RESOURCE_SCHEME = "rawresource";

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }

    private final Context context;
    private Uri uri;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    public long open(DataSpec dataSpec) throws RawResourceDataSourceException {
        uri = dataSpec.uri;
        try {
            int id = Integer.parseInt(uri.getLastPathSegment());
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(id);
            if (fd == null) {
                throw new RawResourceDataSourceException("Resource is compressed: " + uri);
            }
            long length = fd.getLength();
            fd.close();
            return length;
        } catch (NumberFormatException | Resources.NotFoundException e) {
            throw new RawResourceDataSourceException("Resource not found: " + uri);
        } catch (IOException e) {
            throw new RawResourceDataSourceException(e.getMessage());
        }
    }

    public Uri getUri() {
        return uri;
    }

    public void close() throws RawResourceDataSourceException {
        uri = null;
    }
}
