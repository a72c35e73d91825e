/*
 * Feeds a reorderable grid of picked images, where each cell shows an image loaded from a file
 * path as a square thumbnail half the screen wide, with edit and delete buttons. Edit clears the
 * image loader's caches and opens ImageEditorActivity on that file, with request code 99 on the
 * hosting SelectionListActivity. Delete asks for confirmation in a dialog, removes the file, drops
 * the same position from Utils.createImageList, the grid's items and Utils.myUri, and then
 * relaunches the selection screen. Those three lists are removed from by the same index, so they
 * must stay aligned.
 */
package com.fenmelin.videofxmusicvideomaker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvetra.editorpack.ImageEditorActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.SelectionListActivity;
import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import java.io.File;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {
    /**
     * This scale type is applied to each thumbnail when it is next bound; change it with
     * setScaleType and then call refreshlist.
     */
    ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images are cached in memory and on disk, stretched to the view size, and decoded as RGB_565,
     * which uses two bytes per pixel instead of four.
     */
    DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    Context ctx;
    /**
     * Field initialisers run after the super constructor, so mContext here is the one the base
     * class already holds.
     */
    int imgWidth = dp2px((int) mContext.getResources().getDimension(R.dimen.row_select_imgsize));

    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        ctx = context;
    }

    public void setScaleType(ImageView.ScaleType st) {
        scaleType = st;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheeseViewHolder holder;

        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_lvselect_list, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        // The item's toString is used as the image's file path, so each item must be a path
        // string.
        holder.build(getItem(position).toString(), position);
        return convertView;
    }

    /**
     * Rebinds every visible cell, for example after setScaleType or after the editor has rewritten
     * a file.
     */
    public void refreshlist() {
        notifyDataSetChanged();
    }

    /**
     * Holds one cell's thumbnail and button views, found once when the cell is inflated; build
     * rebinds them to a position each time the cell is shown.
     */
    private class CheeseViewHolder {
        RelativeLayout relative;
        ImageView btnEdit;
        ImageView btnDelete;
        ImageView ivThumb;

        private CheeseViewHolder(View convertView) {
            ivThumb = (ImageView) convertView.findViewById(R.id.ivThumbImg);
            relative = (RelativeLayout) convertView.findViewById(R.id.relative);
            btnEdit = (ImageView) convertView.findViewById(R.id.btnEdit);
            btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
        }

        void build(final String path, final int position) {
            Uri uri = Uri.parse("file://" + path);
            ivThumb.setScaleType(scaleType);
            try {
                int width = Utils.width;

                // The thumbnail is a square half the screen wide, so a Utils.width of 1080 gives
                // 540 by 540 pixels. Any failure while loading is only printed, so the buttons
                // below are still wired.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / 2, width / 2);
                ivThumb.setLayoutParams(lp);
                imageLoader.displayImage(uri.toString(), ivThumb, option);
            } catch (Exception e) {
                e.printStackTrace();
            }

            btnEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int color = PreferenceManager.getBackColor();
                    // Both caches are cleared so that the edited image, saved under the same path,
                    // is read again instead of being served from cache.
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    Intent intent = new Intent(mContext, ImageEditorActivity.class);
                    intent.putExtra("urltype", "gallerypath");
                    // The input and output paths are the same, so the editor writes its result
                    // over the original file. The background colour comes from the stored
                    // preference.
                    intent.putExtra("mpath", "" + path);
                    intent.putExtra("output", "" + path);
                    intent.putExtra("backcolor", color);
                    ((SelectionListActivity) mContext).startActivityForResult(intent, 99);
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.lay_delete_dialog);
                    LinearLayout dialogOk = (LinearLayout) dialog.findViewById(R.id.llYes);
                    LinearLayout dialogCancel = (LinearLayout) dialog.findViewById(R.id.llNo);
                    dialogOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Deletes the file first, then removes the same index from all three
                            // lists; if they held different images or a different order, the wrong
                            // entry would be dropped.
                            deleteImage(Utils.createImageList.get(position));
                            Utils.createImageList.remove(position);
                            getItems().remove(position);
                            Utils.myUri.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "Delete Successfully", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            Intent in = new Intent(mContext, SelectionListActivity.class);
                            // The two flags are separate bits, so adding them is the same as
                            // OR-ing them. CLEAR_TOP returns to an existing SelectionListActivity
                            // and closes the activities above it.
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(in);
                        }
                    });
                    dialogCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * Converts density-independent pixels to physical pixels for the current display; for example,
     * 100 dp at density 2.0 gives 200 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
                .getDisplayMetrics());
    }

    /**
     * Does nothing when no file exists at the path.
     */
    protected void deleteImage(String path) {
        File file = new File(path);

        if (file.exists()) {
            file.delete();
            Log.i("DELETE", "Deleted :" + file);

        }
    }

    /**
     * Asks the content resolver for the DATA column of the given URI and returns the first row's
     * value, or null when the query finds no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = null;
        String[] proj = { MediaStore.MediaColumns.DATA };
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }
}
