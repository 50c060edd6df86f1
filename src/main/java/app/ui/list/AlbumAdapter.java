/*
 * RecyclerView adapter that shows Artist entries as rows with a title and a circle-cropped image
 * loaded through the Glide helper. The caller supplies the list with setItems and a click callback
 * with setOnItemClickListener. Each bind sets the row's background and text, starts the image load
 * and wires the row click to hand the bound Artist to the callback. The list is kept by reference,
 * not copied.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.autolite.R;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;

import playlist.Artist;

import app.imageloader.CircleCropTransform;
import app.imageloader.ImageLoaderHelper;

import app.skin.glide.GlideRequestHelper;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * May be null; loadImage then skips every image request.
     */
    private final GlideRequestHelper imageLoader;
    private final KwRequestOptions requestOptions;
    private List<Artist> items;
    private Consumer<Artist> itemClickListener;

    public AlbumAdapter(Context context) {
        imageLoader = ImageLoaderHelper.getRequestManager(context);
        // Built once and shared by all rows: the playlist_default drawable on error, an override
        // size taken from that same drawable, and a circle crop.
        requestOptions = ImageLoaderHelper.getDefaultRequestOptions()
                .setErrorResId(R.drawable.playlist_default)
                .setOverrideSize(R.drawable.playlist_default)
                .setTransformation(new CircleCropTransform());
    }

    /**
     * Clicks do nothing until a listener has been set.
     */
    private void onItemClick(Artist item, View v) {
        if (itemClickListener != null) {
            itemClickListener.accept(item);
        }
    }

    private void loadImage(String url, ImageView imageView) {
        if (imageLoader == null) {
            return;
        }
        imageLoader.fromPath(url).apply(requestOptions).into(imageView);
    }

    /**
     * Returns null only when no list has been set. Otherwise position must be within the list, or
     * List.get throws.
     */
    public Artist getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        Artist item = getItem(position);
        if (item == null) {
            return;
        }
        holder.itemView.setBackgroundResource(R.drawable.skin_list_topline);
        holder.titleView.setText(item.getName());
        loadImage(item.getImageUrl(), holder.coverView);
        // The lambda captures this bind's item, so a recycled holder reports the artist it was
        // last bound to.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        int layoutResId = R.layout.row_default_list_layout;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setItems(List<Artist> items) {
        this.items = items;
    }

    public void setOnItemClickListener(Consumer<Artist> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Looks up the row's image, title and badge views once per inflated row, so binds avoid
     * repeated findViewById calls.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private final ImageView badgeView;
        private final ImageView coverView;
        private final TextView titleView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.row_image);
            titleView = itemView.findViewById(R.id.title);
            badgeView = itemView.findViewById(R.id.vipPlag);
        }

    }
}
