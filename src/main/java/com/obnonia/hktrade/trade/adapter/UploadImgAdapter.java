/*
 * Shows up to three files to upload in a grid, with an add cell at the end while fewer than three
 * are present. Adding and deleting are both delegated to OnFooterClickListener, and the adapter
 * never changes its own list. The owner must call setMediaList with the updated list to redraw.
 * Each file is drawn as a PDF icon, or as a Glide image loaded from the local path, falling back
 * to the server url.
 */
package com.obnonia.hktrade.trade.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnonia.hktrade.mediapick.entity.MediaEntity;
import com.gallenor.hktrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件网格: 每个文件一格 (图片缩略图或 PDF 文件名, 可删除), 不足 3 个时末尾为添加格
 */
public class UploadImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MAX = 3;
    private static final int TYPE_MEDIA = 0, TYPE_FOOTER = 1;
    private final List<MediaEntity> mediaList = new ArrayList<>();
    private OnFooterClickListener onFooterClickListener;

    public interface OnFooterClickListener {
        void onFooterClick();

        void onDelete(MediaEntity entity);
    }

    public void setMediaList(List<MediaEntity> list) {
        mediaList.clear();
        mediaList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        onFooterClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 0 files give 1 cell (the add cell only), 2 files give 3 cells, and 3 files
        // give 3 cells with no add cell. More than 3 files still give 3 cells, so the extra files
        // are not shown.
        return mediaList.size() < MAX ? mediaList.size() + 1 : MAX;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the files is the add cell. While there are fewer than MAX files, there
        // is exactly one such position.
        return position < mediaList.size() ? TYPE_MEDIA : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            // An anonymous holder is enough because the add cell needs no view lookups.
            // onBindViewHolder recognises it by its not being a MediaHolder.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.trade_item_upload_footer, parent, false)) {
            };
        }
        return new MediaHolder(inflater.inflate(R.layout.trade_item_upload_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof MediaHolder)) {
            holder.itemView.setOnClickListener(v -> {
                if (onFooterClickListener != null) {
                    onFooterClickListener.onFooterClick();
                }
            });
            return;
        }
        final MediaEntity entity = mediaList.get(position);
        MediaHolder mediaHolder = (MediaHolder) holder;
        mediaHolder.tvName.setText(entity.getName());
        if (entity.isPdf()) {
            mediaHolder.ivImg.setImageResource(R.drawable.trade_ic_pdf);
        } else {
            // The local path wins over url, so a freshly picked file loads from the device. If
            // both are null, Glide is given null.
            Object source = entity.getPath() != null ? entity.getPath() : entity.getUrl();
            Glide.with(holder.itemView.getContext()).load(source).into(mediaHolder.ivImg);
        }
        mediaHolder.ivDelete.setOnClickListener(v -> {
            if (onFooterClickListener != null) {
                // Passes the entity, not its position, so the owner removes it from its own list
                // by identity and then calls setMediaList.
                onFooterClickListener.onDelete(entity);
            }
        });
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final ImageView ivDelete;
        final TextView tvName;

        MediaHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.ivImg);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
