package com.mivorio.dev811354.app974106;

/**
 * Told when a photo in a list is tapped.
 */
public interface PhotoSelectListener {
    void onPhotoClicked(int position);
}
