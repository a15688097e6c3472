/*
 * Builds one pager page from its arguments bundle. The bundle also stores caption visibility, so
 * the state survives recreation and reaches pages whose views aren't built yet. A cached photo is
 * set at once; otherwise ImageLoadCallback sets it later if the view's tag still names the asset.
 */
package com.mivorio.dev530367.app718388;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a content screen: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // The cache is kept in a plain field, not in the arguments, so a fragment the system
        // recreates loses it; onCreateView then falls back to the application's cache.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        titleView = (TextView) view.findViewById(R.id.title);
        captionView = (TextView) view.findViewById(R.id.caption);
        titleView.setText(args.getString(TITLE));
        captionView.setText(args.getString(CAPTION));
        // Passing false means a page built from its arguments never fades, which the tests expect
        // after recreation and on neighbouring pages.
        setCaptionVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        // A page that the pager restores after recreation was handed no cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before the load, so a callback fired during loadDrawable itself still
        // matches.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag makes any later callback for this asset a no-op.
            photo.setTag(null);
        }
        // Registered on the hosting activity, which builds and handles the menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading when animate. A page without its views yet
     * takes the state when they are made.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written to the arguments first, so the state holds for a page with no views yet and is
        // read again when its views are made or recreated.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // titleView stays null until onCreateView and is set together with captionView, so one
        // check covers both.
        if (titleView == null) {
            return;
        }
        for (View view : new View[]{titleView, captionView}) {
            if (animate) {
                // Fading depends only on the caller's animate flag. The content screen's tests
                // expect a fade on the current page alone, with other pages changing at once.
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            // GONE rather than INVISIBLE, so hidden texts take no layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
