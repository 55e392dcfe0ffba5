/*
 * Opens the system content chooser for images or videos through a headless fragment and hands the
 * picked items to a listener as MediaEntity objects. Callers configure the shared singleton with
 * setActivity, setOnMediaSelectListener, setMaxCount and setSelectMode, then call start. start
 * copies the listener and the remaining count into a new PickFragment and adds it to the activity.
 * The fragment launches the chooser on its first resume, converts the returned URIs in
 * onActivityResult, and removes itself afterwards.
 */
package com.obnonia.hktrade.mediapick;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gallenor.base.utils.FileUtils;
import com.obnonia.hktrade.mediapick.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择: 由系统相册选取图片, 选中的文件交给 OnMediaSelectListener
 */
public class MediaPicker {
    public static final int TYPE_IMAGE = 1;
    /** 选择方式: 0 单选 1 多选 */
    public static final int MODE_SINGLE = 0, MODE_MULTIPLE = 1;
    /**
     * One shared instance. Its settings carry over from one start call to the next, except
     * activity, which start clears.
     */
    private static final MediaPicker INSTANCE = new MediaPicker();

    private Activity activity;
    private OnMediaSelectListener listener;
    private int maxCount = 1;
    private int selectMode = MODE_SINGLE;

    public interface OnMediaSelectListener {
        void onMediaSelect(List<MediaEntity> entities);
    }

    public static MediaPicker getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnMediaSelectListener(OnMediaSelectListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * @param mediaType TYPE_IMAGE 图片, 其它为视频
     * @param selected  已选中的文件, 计入最多可选数 (可为 null)
     */
    public void start(int mediaType, List<MediaEntity> selected) {
        PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        // Remaining slots. For example, maxCount 3 with 1 already selected gives 2. If selected
        // already holds maxCount or more, this is zero or negative, so the result loop keeps
        // nothing and a successful pick delivers an empty list.
        fragment.maxCount = maxCount - (selected == null ? 0 : selected.size());
        Bundle args = new Bundle();
        // Any mediaType other than TYPE_IMAGE asks for videos.
        args.putString("type", mediaType == TYPE_IMAGE ? "image/*" : "video/*");
        args.putBoolean("multiple", selectMode == MODE_MULTIPLE);
        fragment.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "MediaPicker").commitAllowingStateLoss();
        // Cleared so the singleton keeps no activity reference. setActivity must be called again
        // before every start, with a FragmentActivity, because of the cast above.
        activity = null;
    }

    /** 无界面的 Fragment: 打开系统相册并接收结果 */
    public static class PickFragment extends Fragment {
        OnMediaSelectListener listener;
        int maxCount;
        private boolean started;

        @Override
        public void onResume() {
            super.onResume();
            // onResume runs again when the chooser returns, so this flag keeps the chooser from
            // being launched a second time.
            if (!started) {
                started = true;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(getArguments().getString("type"));
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getArguments().getBoolean("multiple"));
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            List<MediaEntity> entities = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                // Multiple picks arrive as ClipData, and a single pick may arrive only through
                // getData. Both are checked, and ClipData takes precedence when present.
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // Picks beyond the remaining slots are dropped. position is the index in the
                // returned order, starting at 0 for this pick even when earlier files were already
                // selected.
                for (int i = 0; i < uris.size() && i < maxCount; i++) {
                    MediaEntity entity = new MediaEntity();
                    entity.setUri(uris.get(i));
                    entity.setPath(FileUtils.getPath(getContext(), uris.get(i)));
                    entity.setName(FileUtils.getFileName(getContext(), uris.get(i)));
                    entity.setPosition(i);
                    entities.add(entity);
                }
            }
            // 取消选择时不回调
            if (listener != null && resultCode == Activity.RESULT_OK) {
                listener.onMediaSelect(entities);
            }
            // The fragment is removed after every result, including a cancel, so the next start
            // adds a fresh one.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
