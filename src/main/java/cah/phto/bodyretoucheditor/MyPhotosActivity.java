/*
 * Lists the app's saved pictures as half-screen-wide square thumbnails. LoadImagesTask reads the
 * folder named after the app in external storage on a worker thread and keeps its png files in
 * reverse name order. GalleryAdapter then shows each file through Universal Image Loader. Tapping
 * a thumbnail opens PhotoPreviewActivity and shows a preloaded interstitial if one is ready;
 * InterstitialReloadListener requests the next ad after each close. Whenever the activity
 * restarts, it finishes and relaunches itself, which rescans the folder so deleted photos drop out
 * of the grid.
 */
package cah.phto.bodyretoucheditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyPhotosActivity extends androidx.appcompat.app.AppCompatActivity {
    ArrayList<String> imagePaths;
    GridView imageGrid;
    TextView infoText;



    ImageLoader imageLoader;
    ImageView backButton;
    /**
     * RGB_565 uses half the memory of ARGB_8888 per thumbnail, and WeakMemoryCache lets cached
     * bitmaps be collected under memory pressure; each onCreate calls init again on the singleton
     * loader.
     */
    private void initImageLoader() {

        // create default options and display image aware options
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(displayOptions).build();

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(config);

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    private AdView adView;
    com.google.android.gms.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.activity_my_photos);

        // 1st interstitial add
        com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.app_id));
        this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial));
        // Request for Ads
        com.google.android.gms.ads.AdRequest adRequest1 = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        this.interstitialAd.loadAd(adRequest1);
        // The listener reloads the ad on close, so each interstitial shown from a thumbnail is
        // followed by a fresh request.
        this.interstitialAd.setAdListener(new InterstitialReloadListener(this));





        com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.app_id));

        adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        initImageLoader();

        infoText = (TextView) findViewById(R.id.info_txt);

        imageGrid = (GridView) findViewById(R.id.image_list);

        // The task fills imagePaths off the main thread; the adapter is built only in
        // onPostExecute, after the list is complete.
        new LoadImagesTask().execute();
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new GalleryBackListener(this));
    }




    class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog loadingDialog = null;
        GalleryAdapter adapter;

        @Override
        protected Boolean doInBackground(Void... params) {

            File path = null;
            String createdFolderName = "";

            createdFolderName = getResources().getString(R.string.app_name);

            path = Environment.getExternalStorageDirectory();

            File images = null;
            // The folder is the external storage root plus the app_name string.
            path = new File(path.getPath() + "/" + createdFolderName);
            imagePaths = new ArrayList<String>();
            // A missing folder leaves imagePaths empty, so onPostExecute shows infoText.
            if (path.exists()) {
                String[] files = path.list();

                // Collect the png files of the app folder

                for (int i = 0; i < files.length; i++) {
                    images = new File(path.getPath() + "/" + files[i]);
                    String imageName = images.getName();
                    // Matches any name ending in png, with or without a dot, and is
                    // case-sensitive, so .PNG files are left out.
                    if (imageName.endsWith("png")) {
                        imagePaths.add(images.getPath());
                    }
                }



                // Descending string order; for example, b.png comes before a.png.
                Collections.sort(imagePaths, Collections.reverseOrder());
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            // Pass the result data here
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (imagePaths.size() > 0) {
                infoText.setVisibility(View.GONE);
            } else {
                infoText.setVisibility(View.VISIBLE);
            }
            adapter = new GalleryAdapter(MyPhotosActivity.this,imagePaths, imageLoader);
            imageGrid.setAdapter(adapter);
        }

        protected void onPreExecute() {
            // Things to be done before execution of long running operation. For
            // example showing ProgessDialog
            if (!MyPhotosActivity.this.isFinishing()) {

                loadingDialog = new ProgressDialog(MyPhotosActivity.this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.show();
            }
        }
    }

    public class GalleryAdapter extends BaseAdapter {


        /**
         * The adapter keeps its own copy of the paths, filled by addAll, so later changes to the
         * activity's list do not reach the grid.
         */
        ArrayList<String> imagePaths = new ArrayList<>();
        private LayoutInflater inflater;
        ImageLoader imageLoader;
        final Context context;
        int itemWidth;
        int itemHeight;

        GalleryAdapter(Context context,ArrayList<String> imagePaths, ImageLoader imageLoader) {
            this.context=context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.imagePaths.addAll(imagePaths);
            this.imageLoader = imageLoader;

            // Each cell is a square half the screen width; for example, a 1080-pixel-wide screen
            // gives 540 by 540.
            itemWidth=(context.getResources().getDisplayMetrics().widthPixels/2);
            itemHeight=itemWidth;
        }

        // The activity that owns this adapter.
        MyPhotosActivity getActivity() {
            return MyPhotosActivity.this;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views reuse the holder stored in their tag, which skips another
            // findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.image_view, null);
                holder = new ViewHolder();
                holder.thumbView = (ImageView) view.findViewById(R.id.ivImageThumb);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String imageUri = Uri.parse("file://" + imagePaths.get(position)).toString();


            imageLoader.displayImage(imageUri, holder.thumbView);

            holder.thumbView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
            // A new listener on each bind carries the current position, so a recycled view opens
            // the image it now shows.
            holder.thumbView.setOnClickListener(new ThumbClickListener(this, position));

            return view;
        }

        private class ViewHolder {
            ImageView thumbView;
        }


    }
    /**
     * Restarting finishes this instance and starts a new one with the same intent, so the folder
     * is rescanned after returning from the preview, for example after a delete.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }
}
