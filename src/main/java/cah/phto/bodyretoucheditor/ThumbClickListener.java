/*
 * Opens the tapped gallery picture in PhotoPreviewActivity, passing its path as the ImagePath
 * extra. It then shows the gallery's interstitial if one has finished loading; otherwise it only
 * writes a debug log line.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class ThumbClickListener implements View.OnClickListener {
    final MyPhotosActivity.GalleryAdapter adapter;
    final int position;

    ThumbClickListener(MyPhotosActivity.GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoPreviewActivity.class);
        intent.putExtra("ImagePath", adapter.imagePaths.get(position));
        adapter.context.startActivity(intent);
        if (adapter.getActivity().interstitialAd.isLoaded()) {
            adapter.getActivity().interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
