package org.draravo.utils;

/**
 * Single callback asking the implementer to tear down its media player.
 */
public interface MediaPlayerStopListener {
    void destroyMediaPlayer();
}
