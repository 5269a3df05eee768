/*
 * Gives each EndCause ordinal a small int for branching: COMPLETED maps to 1, CANCELED to 2, and
 * every other cause stays 0.
 */
package com.belvatia.activity.downloader;

import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * Switch lookup table for {@link EndCause} values.
 */
public final class DownloadEndCauseMapping {
    public static final int[] $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause = new int[EndCause.values().length];

    static {
        $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause[EndCause.COMPLETED.ordinal()] = 1;
        $SwitchMap$com$liulishuo$okdownload$core$cause$EndCause[EndCause.CANCELED.ordinal()] = 2;
    }
}
