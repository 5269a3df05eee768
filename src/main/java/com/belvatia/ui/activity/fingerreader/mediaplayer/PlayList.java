/*
 * Holds an ordered list of track audio with a current index and a play mode that decides where
 * next and last move. NO_POSITION means nothing is selected: setAudioList and setAudio reset to
 * it, and prepare then selects the first entry. audioSize is a cached count that each mutator
 * updates after changing the list.
 */
package com.belvatia.ui.activity.fingerreader.mediaplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PlayList {

    public static final int NO_POSITION = -1;

    private List<TrackAudio> audioList = new ArrayList<>();
    private int audioSize;
    private int playingIndex = NO_POSITION;
    private PlayMode playMode = PlayMode.LIST;

    public PlayList() {
    }

    public PlayList(@Nullable List<TrackAudio> audioList) {
        setAudioList(audioList);
    }

    public int getAudioSize() {
        return audioSize;
    }

    @NonNull
    public List<TrackAudio> getAudioList() {
        if(audioList == null) {
            audioList = new ArrayList<>();
        }
        return audioList;
    }

    /**
     * The elements are copied into the owned list, so later changes to the argument list are not
     * seen here. null counts as an empty list.
     */
    public void setAudioList(@Nullable List<TrackAudio> audioList) {
        if(audioList == null) {
            audioList = new ArrayList<>();
        }
        this.audioList.clear();
        this.audioList.addAll(audioList);
        this.audioSize = audioList.size();
        playingIndex = NO_POSITION;
    }

    public void setAudio(@Nullable TrackAudio trackAudio) {
        audioList.clear();
        audioList.add(trackAudio);
        audioSize = audioList.size();
        playingIndex = NO_POSITION;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int index) {
        this.playingIndex = index;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public void addSong(@Nullable TrackAudio song) {
        if(song != null) {
            audioList.add(song);
            audioSize = audioList.size();
        }
    }

    public void addSong(@Nullable TrackAudio song, int index) {
        if(song != null) {
            audioList.add(index, song);
            audioSize = audioList.size();
        }
    }

    public void addSong(@Nullable List<TrackAudio> songs, int index) {
        if(songs != null && !songs.isEmpty()) {
            audioList.addAll(index, songs);
            audioSize = audioList.size();
        }
    }

    /**
     * Removes the first entry equal to song or, if none is equal, the first entry whose uri equals
     * song's uri. It returns whether anything was removed.
     */
    public boolean removeSong(TrackAudio song) {
        boolean isDeleted = false;
        if(song != null) {
            int pos = audioList.indexOf(song);
            if(pos == -1) {
                // not found by equality, fall back to matching the uri
                for(Iterator<TrackAudio> iter = audioList.iterator(); iter.hasNext(); ) {
                    TrackAudio songTmp = iter.next();
                    if(song.uri.equals(songTmp.uri)) {
                        iter.remove();
                        audioSize = audioList.size();
                        isDeleted = true;
                        break;
                    }
                }
            } else {
                if(audioList.remove(pos) != null) {
                    audioSize = audioList.size();
                    isDeleted = true;
                }
            }
        }
        return isDeleted;
    }

    /**
     * Returns false for an empty list. Otherwise it keeps the current index, or starts at 0 when
     * nothing is selected.
     */
    public boolean prepare() {
        if(!audioList.isEmpty()) {
            if(playingIndex == NO_POSITION) {
                playingIndex = 0;
            }
            return true;
        } else {
            return false;
        }
    }

    public TrackAudio getCurrentSong() {
        return playingIndex != NO_POSITION ? audioList.get(playingIndex) : null;
    }

    /**
     * Gives the entry before the current one without moving the index. It returns null when
     * nothing is selected or the first entry is current.
     */
    public TrackAudio getLastSong() {
        return playingIndex == NO_POSITION || playingIndex == 0 ? null : audioList.get(playingIndex - 1);
    }

    /**
     * Selects the first entry instead of clearing the selection.
     */
    public void reset() {
        playingIndex = 0;
    }

    public boolean hasLast() {
        return !(audioList == null || audioList.size() == 0);
    }

    /**
     * LOOP and LIST both wrap here, so from index 0 of 3 the index moves to 2. The list must not
     * be empty.
     */
    public TrackAudio last() {
        switch(playMode) {
            case LOOP:
            case LIST:
                int index = playingIndex - 1;
                if(index < 0) {
                    index = audioList.size() - 1;
                }
                playingIndex = index;
                break;

            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;

        }

        return audioList.get(playingIndex);
    }

    /**
     * Before completion, any non-empty list has a next entry, and after completion only LIST mode
     * stops at the end. With 3 entries at index 2, LIST gives false, while LOOP or SHUFFLE gives
     * true.
     */
    public boolean hasNext(boolean isCompleted) {
        return !audioList.isEmpty() && (!isCompleted || playMode != PlayMode.LIST || playingIndex + 1 < audioList.size());
    }

    /**
     * From index 2 of 3 the index wraps to 0, and from NO_POSITION it also goes to 0. The list
     * must not be empty.
     */
    public TrackAudio next() {
        switch(playMode) {
            case LOOP:
            case LIST:
                int index = playingIndex + 1;
                if(index >= audioList.size()) {
                    index = 0;
                }
                playingIndex = index;
                break;

            case SHUFFLE:
                playingIndex = randomPlayIndex();
                break;

        }

        return audioList.get(playingIndex);
    }

    /**
     * With a single entry it returns 0. Otherwise it draws again until the result differs from the
     * current index.
     */
    private int randomPlayIndex() {
        int playingIndexTmp = (new Random()).nextInt(audioList.size());
        // avoid picking the current track again when there is a choice
        if(audioList.size() > 1 && playingIndexTmp == playingIndex) {
            playingIndexTmp = randomPlayIndex();
        }
        return playingIndexTmp;
    }

    public boolean isEmpty() {
        return audioList == null ? true : audioList.size() == 0;
    }
}
