/*
 * One photo viewer page, built from its argument bundle: asset path, title, caption and a
 * caption-visibility flag. onCreateView fills the texts, applies the stored visibility and shows
 * the photo. The photo comes from the AppSettings cache, or later from the ImageLoadTask that a
 * miss starts. setCaptionVisibility writes the flag back into the arguments so the choice survives
 * rebuilds.
 */
package com.mivorio.dev811354.app974106;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Set only by newInstance. A page the system re-creates gets back just its arguments, so this
     * field is null there.
     */
    private AppSettings settings;
    /**
     * Null until onCreateView runs, which is why setCaptionVisibility checks it.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, AppSettings settings) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.settings = settings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No fade on the first build; the panel simply starts in the stored state.
        setCaptionVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        // Long presses on the photo open the host activity's context menu.
        getActivity().registerForContextMenu(photo);
        // A page restored by the pager was not built by newInstance.
        if (settings == null) {
            settings = AppSettings.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before the lookup, so ImageLoadTask.onPostExecute finds the path it
        // expects and sets the drawable.
        photo.setTag(assetPath);
        // On a miss, this starts the task and returns null; the photo then appears when the task
        // finishes.
        BitmapDrawable drawable = settings.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit, clearing the tag stops any load task still running for this view from
            // replacing the drawable just set.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page built or restored later starts in it.
     */
    public void setCaptionVisibility(boolean visible, boolean animate) {
        // The flag is stored before the null check, so a page whose view is not built yet still
        // starts in the new state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
