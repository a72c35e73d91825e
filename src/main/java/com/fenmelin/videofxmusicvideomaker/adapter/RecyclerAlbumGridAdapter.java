/*
 * Shows the images of one album bucket, picked by bucketPos in Utils.imageUri, as a grid of square
 * thumbnails a third of the screen wide, loaded with Picasso. Selection state is kept in two
 * shared places: Utils.myUri holds the file paths of the chosen images, and each image entry's
 * imgPos holds its selection order, or a negative value when it is not selected. Binding marks a
 * cell as selected when its resolved path is in Utils.myUri. A tap toggles the image's membership,
 * and a new selection takes the next order number from PreferenceManager's counter.
 */
package com.fenmelin.videofxmusicvideomaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

public class RecyclerAlbumGridAdapter extends RecyclerView.Adapter<RecyclerAlbumGridAdapter.ViewHolder> {
    private LayoutInflater infalter;
    /**
     * Shared by all instances and reset to zero by each constructor; binds and taps move it up and
     * down.
     */
    public static int count = 0;
    ImageLoader imageLoader;
    Context c;
    String bucket;
    int imgWidth;
    String id;
    int bucketPos = 0;

    public RecyclerAlbumGridAdapter(Context c, int bucketPos, ImageLoader imageloder) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        count = 0;
        this.bucketPos = bucketPos;
        imageLoader = imageloder;
        this.c = c;
        // One third of the screen width, used as the Picasso resize target so each decoded image
        // matches a cell; for example, 1080 / 3 = 360 px.
        imgWidth = Utils.width / 3;
    }

    @Override
    public int getItemCount() {
        // Falls back to zero when looking up the bucket throws, for example when bucketPos is out
        // of range, so the grid shows nothing instead of failing.
        int count = 0;
        try {
            count = Utils.imageUri.get(bucketPos).imgUri.size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Starts from the unselected frame because the holder may be recycled from a cell that was
        // selected.
        holder.ivImgSelection.setImageResource(R.drawable.album_gridimage_frame);
        String uri = Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri.toString();

        // The cell is marked selected when any stored path equals this image's path, and that path
        // is queried again for each stored entry.
        int c2 = Utils.myUri.size();
        for (int i = 0; i < c2; i++) {
            if (Utils.myUri.get(i).equals(getRealPathFromURI(Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri))) {
                count++;
                holder.ivImgSelection.setImageResource(R.drawable.select_image);
            }
        }

        // Resizing to a square of imgWidth keeps the memory used by each thumbnail bounded.
        Picasso.with(c).load(uri.toString()).resize(imgWidth, imgWidth).into(holder.ivThumb);

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // imgPos is the selection order stored on the image entry itself.
                int pos = Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos;
                // A non-negative position means the image is already selected: deselect it
                if (pos >= 0) {
                    holder.ivImgSelection.setImageResource(R.drawable.album_gridimage_frame);
                    int c = Utils.myUri.size();
                    // c is lowered after each removal so that i never runs past the end of the
                    // shortened list.
                    for (int i = 0; i < c; i++) {
                        if (Utils.myUri.get(i).equals(
                                getRealPathFromURI(Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri))) {
                            Utils.myUri.remove(i);
                            c--;
                        }
                    }
                    Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = -1;
                    count--;
                } else {
                    // Even when imgPos is negative, a path already in Utils.myUri is treated as
                    // selected and removed, so this tap never adds the same path twice.
                    int c = Utils.myUri.size();
                    boolean found = false;
                    for (int i = 0; i < c; i++) {
                        if (Utils.myUri.get(i).equals(
                                getRealPathFromURI(Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri))) {
                            Utils.myUri.remove(i);
                            holder.ivImgSelection.setImageResource(R.drawable.album_gridimage_frame);
                            found = true;
                            c--;
                        }
                    }
                    if (!found) {
                        count = 0;
                        Utils.myUri.add(getRealPathFromURI(Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri));
                        holder.ivImgSelection.setImageResource(R.drawable.select_image);
                        // Each new selection takes the stored counter as its order and saves
                        // counter + 1; for example, a counter of 3 gives this image an imgPos of 3
                        // and stores 4.
                        int counter = PreferenceManager.getCounter();
                        Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = counter;
                        counter++;
                        PreferenceManager.setCounter(counter);
                        count++;
                    }
                }
            }
        });
    }

    /**
     * Looks up the media store DATA column for the URI and returns the first row's value, or null
     * when no row matches.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = null;
        String[] proj = { MediaStore.MediaColumns.DATA };
        Cursor cursor = c.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumb;
        ImageView ivImgSelection;

        public ViewHolder(View convertView) {
            super(convertView);
            ivThumb = (ImageView) convertView.findViewById(R.id.ivThumbImg);
            ivImgSelection = (ImageView) convertView.findViewById(R.id.ivImgSelection);
            // The thumbnail and the selection overlay are both as tall as a third of the screen
            // width, which matches a three-column grid.
            ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.width / 3));
            ivImgSelection.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.width / 3));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = infalter.inflate(R.layout.row_gvalbum_list, null);
        ViewHolder holder = new ViewHolder(convertView);

        return holder;
    }

}
