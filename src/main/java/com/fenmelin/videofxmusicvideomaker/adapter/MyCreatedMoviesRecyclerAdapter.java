/*
 * Lists the user's created videos from a list of content URI strings, showing each thumbnail
 * through the image loader and each file name resolved through the media store. Each row's share
 * button opens a chooser to send the video. Each row's delete button removes the file and its
 * media store entry, then updates the static adapter and path list held by MyCreationActivity. A
 * tap on a whole row is turned into a position by asking the RecyclerView and is passed to the
 * listener given to setOnItemClickListener, which must be set before any row is tapped.
 */
package com.fenmelin.videofxmusicvideomaker.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenmelin.videofxmusicvideomaker.MainActivity;
import com.fenmelin.videofxmusicvideomaker.MyCreationActivity;
import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class MyCreatedMoviesRecyclerAdapter extends RecyclerView.Adapter<MyCreatedMoviesRecyclerAdapter.ViewHolder> {
    /**
     * Receives taps on whole rows; it stays null until setOnItemClickListener is called.
     */
    onItemClickedListener mOnItemClickListener;
    ImageLoader imageLoader;
    Context mContext;
    /**
     * uri and path are overwritten on every bind, so they only hold the values of the row bound
     * last.
     */
    Uri uri;
    String path;
    ArrayList<String> listPAths;
    RecyclerView rv;
    Handler handler;
    int pos = 0;
    boolean isFromlist = false;
    ProgressDialog pd;

    public MyCreatedMoviesRecyclerAdapter(Context c, ImageLoader imgLoader, ArrayList<String> listPaths,
            RecyclerView rv) {
        mContext = c;
        imageLoader = imgLoader;
        listPAths = listPaths;
        this.rv = rv;
        handler = new Handler();
        isFromlist = true;

    }

    @Override
    public int getItemCount() {
        return listPAths.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        imageLoader.displayImage(listPAths.get(position).toString(), holder.ivThumb);

        // Resolves the content URI to a file path through the media store and shows only the last
        // path segment as the name.
        uri = Uri.parse(listPAths.get(position).toString());
        path = getRealPathFromURI(uri);
        holder.vName.setText(getFileNameFromUrl(path));
        // The listeners capture the position at bind time, so each rebind replaces them with
        // listeners for the new position.
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri suri = Uri.parse(listPAths.get(position).toString());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, suri);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "video");
                Intent i = Intent.createChooser(sharingIntent, "Where to Share?");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri u = Uri.parse(listPAths.get(position).toString());
                // The file path is resolved again when the button is tapped, because the shared
                // path field may hold another row's value.
                String npath = getRealPathFromURI(u);
                File videoFile = new File(npath);
                if (videoFile.exists()) {
                    boolean hasdelete = videoFile.delete();

                    if (hasdelete == true) {
                        Toast.makeText(mContext, "File Deleted", Toast.LENGTH_LONG).show();

                        // Once the file is gone, the media store row whose DATA column equals the
                        // deleted path is removed as well, so video listings stop showing it.
                        mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns.DATA + "=?", new String[] { npath });

                        // Updates state owned by MyCreationActivity: its static adapter and its
                        // path list.
                        MyCreationActivity.adapter.notifyDataSetChanged();
                        MyCreationActivity.listPaths.remove(position);

                    }

                    else {
                        // A failed delete is only printed to standard output, and the list is left
                        // as it was.
                        System.out.println("file not Deleted :");
                    }
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);

        // This listener is attached once per created view, so the position is looked up from the
        // RecyclerView at click time instead of being captured.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = rv.getChildPosition(v);
                mOnItemClickListener.itemClicked(pos);

            }
        });
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        FrameLayout frameVidelistPlay;
        TextView vName;
        ImageView deleteBtn;
        ImageView shareBtn;

        public ViewHolder(View view) {
            super(view);

            ivThumb = (ImageView) view.findViewById(R.id.ivVideolistImage);
            frameVidelistPlay = (FrameLayout) view.findViewById(R.id.frameVidelistPlay);

            int width = Utils.width;

            // Frames the video preview as a centred square three quarters of the screen wide with
            // a 24 px bottom margin; for example, a width of 1080 gives 1080 * 3 / 4 = 810 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width * 3 / 4, width * 3 / 4);
            lp.setMargins(0, 0, 0, 24);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            frameVidelistPlay.setLayoutParams(lp);
            vName = (TextView) view.findViewById(R.id.video_name);
            deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
            shareBtn = (ImageView) view.findViewById(R.id.share_btn);

        }
    }

    public void setOnItemClickListener(onItemClickedListener mItemClickedListener) {
        this.mOnItemClickListener = mItemClickedListener;
    }

    /**
     * Callback for taps on a whole row, given that row's adapter position.
     */
    public interface onItemClickedListener {
        public void itemClicked(int position);
    }

    /**
     * Removes any other pending posts of itself from the handler, then opens MainActivity and
     * closes the activities above it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            handler.removeCallbacks(runnable);
            Intent in = new Intent(mContext, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(in);
        }
    };

    /**
     * Returns the media store DATA column of the first row found for the URI, or null when there
     * is no such row.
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

    /**
     * Splits the path on '/' and returns the last piece, so /sdcard/Movies/clip.mp4 gives
     * clip.mp4. A path ending in '/' gives the segment before that slash, because split drops
     * trailing empty strings.
     */
    public String getFileNameFromUrl(String path) {
        String[] pathArray = path.split("/");
        return pathArray[pathArray.length - 1];
    }
}
