package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

/**
 * Decodes a photo asset through Glide off the main thread, caches it in AppSettings and shows it
 * on its view, unless the view has since been bound to another photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext().getApplicationContext();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            Bitmap bitmap = Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + assetPath))
                    .asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        AppSettings.getInstance(context).putDrawable(assetPath, drawable);
        // The tag names the photo the view waits for; a recycled view waits for another one.
        ImageView view = viewRef.get();
        if (view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
