package com.mivorio.dev811354.app974106;

/**
 * Playback states carried by the audio service's broadcasts.
 */
public final class AudioPlayer {
    public enum PlaybackState {
        Preparing,
        Playing,
        Paused,
        Stopped
    }

    private AudioPlayer() {
    }
}
