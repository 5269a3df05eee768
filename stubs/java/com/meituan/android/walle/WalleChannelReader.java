// Stand-in for Walle 1.1 (com.meituan.android.walle.WalleChannelReader), which no registry here serves: reads
// the channel that a packaging step wrote into the APK Signing Block of the installed APK (the block's Walle
// entry holds JSON with a "channel" value). Null when the APK has no such entry.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(String apkPath) throws IOException {
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long length = apk.length();
            if (length < 22) {
                return null;
            }
            // The end-of-central-directory record: at the end, after a comment of up to 64 KiB.
            int tail = (int) Math.min(length, 22 + 0xffff);
            byte[] buf = new byte[tail];
            apk.seek(length - tail);
            apk.readFully(buf);
            ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (b.getInt(i) == 0x06054b50 && (b.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = b.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirOffset < 32) {
                return null;
            }
            // The signing block ends just before the central directory: size (8), magic (16).
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (valueLength < 0 || valueLength > pairs.remaining()) {
                    return null;
                }
                byte[] value = new byte[valueLength];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
