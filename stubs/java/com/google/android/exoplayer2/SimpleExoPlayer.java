// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.SimpleExoPlayer): plays the MediaSource's clip with
// android.media.MediaPlayer, on the surface of a TextureView when one is given; state (buffering, ready, ended), position,
// buffered share, duration, video size and completion come from the clip as MediaPlayer reads it, and each change goes to
// the listeners. A seek asked for before the clip is ready is made once it is; a LoopingMediaSource loops.
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where MediaPlayer stands in, this player does other than ExoPlayer. While the clip rebuffers
 * mid-play, the state drops back to buffering, and the position reads 0 and the duration
 * TIME_UNSET, where ExoPlayer keeps reporting both. A speed other than 1 takes effect only on
 * Android 6 and later, while ExoPlayer changes speed on every version it runs on. Video size
 * reports always carry rotation 0 and pixel ratio 1 rather than the stream's values. The timeline,
 * tracks and loading callbacks are never raised, though ExoPlayer raises them once a source is
 * prepared.
 */
public class SimpleExoPlayer implements ExoPlayer {
    /** The duration while no clip is ready (ExoPlayer's C.TIME_UNSET). */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float speed = 1f;
    private long pendingSeekMs = -1;
    private int bufferedPercentage;
    private TextureView textureView;
    private Surface surface;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        bufferedPercentage = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playWhenReady) {
                start(mp);
            }
            setState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, "MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            for (EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == STATE_READY) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == STATE_BUFFERING) {
                setState(STATE_READY);
            }
            return false;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (VideoListener listener : videoListeners) {
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        try {
            Uri uri = mediaSource.getUri();
            String scheme = uri.getScheme();
            if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(scheme)) {
                AssetFileDescriptor fd = context.getResources().openRawResourceFd(Integer.parseInt(uri.getLastPathSegment()));
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                bufferedPercentage = 100;
            }
            mediaPlayer.setLooping(mediaSource instanceof LoopingMediaSource);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, "cannot open " + (mediaSource == null ? null : mediaSource.getUri()), e));
        }
    }

    /** Shows the video on the view's surface, now if it has one, else as soon as it has. */
    public void setVideoTextureView(TextureView textureView) {
        if (this.textureView != null) {
            this.textureView.setSurfaceTextureListener(null);
        }
        this.textureView = textureView;
        setSurface(textureView != null && textureView.getSurfaceTexture() != null ? new Surface(textureView.getSurfaceTexture()) : null);
        if (textureView == null) {
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    private void setSurface(Surface newSurface) {
        if (surface != null) {
            surface.release();
        }
        surface = newSurface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(newSurface);
        }
    }

    private void fail(ExoPlaybackException error) {
        releasePlayer();
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /** Starts the clip at the chosen speed (on Android 6 and later, setting a speed starts a paused MediaPlayer). */
    private void start(MediaPlayer mp) {
        if (speed != 1f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } else {
            mp.start();
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && state == STATE_READY) {
            if (playWhenReady) {
                start(mediaPlayer);
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        setState(state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        speed = playbackParameters == null ? 1f : playbackParameters.speed;
        if (mediaPlayer != null && mediaPlayer.isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(new PlaybackParameters(speed));
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED)) {
            mediaPlayer.seekTo((int) positionMs);
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            }
            if (state == STATE_ENDED) {
                setState(STATE_READY);
            }
        } else if (mediaPlayer != null && state == STATE_BUFFERING) {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED) ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (pendingSeekMs >= 0) {
            return pendingSeekMs;
        }
        return mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED) ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return mediaPlayer == null ? 0 : bufferedPercentage;
    }

    @Override
    public void stop() {
        releasePlayer();
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        releasePlayer();
        setVideoTextureView(null);
        listeners.clear();
        videoListeners.clear();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        pendingSeekMs = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
