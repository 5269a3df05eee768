/*
 * Holds an ordered track list, the index of the playing track and a PlayMode, and moves that index
 * for next and previous steps. playingIndex stays NO_POSITION until prepare, setPlayingIndex or
 * reset gives it a value, and setAudioList and setAudio set it back to NO_POSITION. Insert and
 * remove calls shift playingIndex so it keeps pointing at the same track where it can, and
 * audioSize is updated to the list size after each change. In LOOP and LIST modes, next and last
 * wrap around the ends; in SHUFFLE they pick a random index that differs from the current one when
 * there is more than one track.
 */
package com.belvatia.activity.ui.fingerreader.stage.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PlayList {
    public static final int NO_POSITION = -1;

    private List<TrackAudio> audioList =new ArrayList<>();
    private PlayMode playMode;
    private int playingIndex = NO_POSITION;
    private int audioSize;

    public PlayList() {
        playMode = PlayMode.getDefault();
    }

    public PlayList(@Nullable List<TrackAudio> list) {
        playMode = PlayMode.getDefault();
        setAudioList(list);
    }

    public int getAudioSize() {
        return audioSize;
    }

    @NonNull
    public List<TrackAudio> getAudioList() {
        if (audioList == null) {
            audioList = new ArrayList<>();
        }
        return audioList;
    }

    /**
     * The elements are added to the playlist's own list, so later changes to the argument list do
     * not affect it.
     */
    public void setAudioList(@Nullable List<TrackAudio> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        audioList.clear();
        audioList.addAll(list);
        audioSize = audioList.size();
        playingIndex = NO_POSITION;
    }

    /**
     * Unlike addSong, a null audio is stored as given.
     */
    public void setAudio(@Nullable TrackAudio audio) {
        audioList.clear();
        audioList.add(audio);
        audioSize = audioList.size();
        playingIndex = NO_POSITION;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    public void addSong(@Nullable TrackAudio song) {
        if (song != null) {
            audioList.add(song);
            audioSize = audioList.size();
        }
    }

    public void addSong(@Nullable TrackAudio song, int index) {
        if (song != null) {
            audioList.add(index, song);
            audioSize = audioList.size();
            // Example: if track 3 is playing, inserting at index 3 pushes it to 4, and the index
            // follows it.
            if (playingIndex != NO_POSITION && index <= playingIndex) {
                playingIndex++;
            }
        }
    }

    public void addSong(@Nullable List<TrackAudio> list, int index) {
        if (list != null && !list.isEmpty()) {
            audioList.addAll(index, list);
            audioSize = audioList.size();
            // The shift equals the number of inserted tracks, so the playing track stays selected.
            if (playingIndex != NO_POSITION && index <= playingIndex) {
                playingIndex += list.size();
            }
        }
    }

    public boolean removeSong(TrackAudio song) {
        if (song != null) {
            int index = audioList.indexOf(song);
            // indexOf returns -1 when nothing is equal, which is the same value as NO_POSITION.
            if (index==NO_POSITION) {
                // Not found by equality, fall back to matching the uri
                Iterator<TrackAudio> iterator = audioList.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    TrackAudio track = iterator.next();
                    // song.uri is dereferenced here, so it must not be null on this path.
                    if (song.uri.equals(track.uri)) {
                        iterator.remove();
                        audioSize= audioList.size();
                        onSongRemoved(i);
                        return true;
                    }
                    i++;
                }
                return false;
            } else {
                boolean remove = (audioList.remove(index) != null);
                audioSize= audioList.size();
                onSongRemoved(index);
                return remove;
            }
        }
        return false;
    }

    /**
     * Example: with track 4 playing, removing track 2 moves the index to 3. Removing the playing
     * track keeps the index, which now points at the following track. If it was the last track,
     * the index is clamped to the new last index, which is -1 when the list becomes empty.
     */
    private void onSongRemoved(int index) {
        if (playingIndex == NO_POSITION) {
            return;
        }
        if (index < playingIndex) {
            playingIndex--;
        } else if (playingIndex >= audioList.size()) {
            playingIndex = audioList.size() - 1;
        }
    }

    /**
     * Returns false for an empty list; otherwise it starts at the first track unless an index is
     * already set.
     */
    public boolean prepare() {
        if (!audioList.isEmpty()) {
            if (playingIndex== NO_POSITION) {
                this.playingIndex = 0;
            }
            return true;
        }
        return false;
    }

    public TrackAudio getCurrentSong() {
        return playingIndex != NO_POSITION ? audioList.get(playingIndex) : null;
    }

    /**
     * Returns null when nothing is playing or the first track is playing, and unlike last it does
     * not move the index.
     */
    public TrackAudio getLastSong() {
        return playingIndex != NO_POSITION && playingIndex != 0? audioList.get(playingIndex-1) : null;
    }

    public void reset() {
        playingIndex = 0;
    }

    /**
     * True for any non-empty list, because last always wraps to the end.
     */
    public boolean hasLast() {
        return audioList != null && audioList.size() != 0;
    }

    public TrackAudio last() {
        switch (playMode) {
            case LOOP:
            case LIST:
                // From NO_POSITION the index becomes -2 and wraps to the last track.
                int index = playingIndex - 1;
                if (index < 0) {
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
     * When isCompletion is false, any non-empty list has a next track. On completion only LIST
     * mode stops, at the last index. Example: with 3 tracks and track 2 playing, LIST gives false
     * and LOOP gives true.
     */
    public boolean hasNext(boolean isCompletion) {
        return !audioList.isEmpty()
                && (!isCompletion
                || playMode != PlayMode.LIST || playingIndex + 1 < audioList.size());
    }

    public TrackAudio next() {
        switch (playMode) {
            case LOOP:
            case LIST:
                // From NO_POSITION this yields 0, the first track.
                int index = playingIndex + 1;
                if (index >= audioList.size()) {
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

    private int randomPlayIndex() {
        // Draws again, by recursion, until the index differs from the current one; a single track
        // is returned even though it repeats, since there is no other choice.
        int index = new Random().nextInt(audioList.size());
        if (audioList.size() > 1 && index == playingIndex) {
            return randomPlayIndex();
        }
        return index;
    }

    public boolean isEmpty() {
        return audioList == null || audioList.size() == 0;
    }
}
