// Stand-in for com.zhihu.matisse.Matisse (Matisse library): instead of its own gallery it opens the system
// picker (ACTION_GET_CONTENT) for a result; obtainResult reads the picked Uris from the result Intent.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(MimeType mimeType) {
        return new SelectionCreator(activity, mimeType);
    }

    /** The Uris the picker returned (one or several); empty when there are none. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** Picker options. The system picker has no counters, grid or image loader: those only are accepted. */
    public static final class SelectionCreator {
        private final Activity activity;
        private final MimeType mimeType;
        private int maxSelectable = 1;

        SelectionCreator(Activity activity, MimeType mimeType) {
            this.activity = activity;
            this.mimeType = mimeType;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        /** More than one allows picking several files. */
        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator spanCount(int spanCount) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType.type);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
