// Stand-in for Skeleton (com.ethanhua:skeleton, not served): puts a placeholder layout in the place of a view until hide() (no shimmer animation).
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View actualView;
    private final int layoutId;
    private final int colorRes;
    private View skeletonView;

    private ViewSkeletonScreen(Builder builder) {
        actualView = builder.view;
        layoutId = builder.layoutId;
        colorRes = builder.colorRes;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        if (parent == null || layoutId == 0) return;
        skeletonView = LayoutInflater.from(actualView.getContext()).inflate(layoutId, parent, false);
        // The library uses this colour for the shimmer highlight, but here it is the placeholder's
        // plain background.
        if (colorRes != 0) {
            skeletonView.setBackgroundColor(ContextCompat.getColor(actualView.getContext(), colorRes));
        }
        int index = parent.indexOfChild(actualView);
        parent.removeView(actualView);
        parent.addView(skeletonView, index, actualView.getLayoutParams());
    }

    @Override
    public void hide() {
        if (skeletonView == null) return;
        ViewGroup parent = (ViewGroup) skeletonView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(skeletonView);
            parent.removeView(skeletonView);
            parent.addView(actualView, index);
        }
        skeletonView = null;
    }

    public static class Builder {
        private final View view;
        private int layoutId;
        private int colorRes;

        Builder(View view) {
            this.view = view;
        }

        public Builder load(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /**
         * This is ignored here, while the library animates the placeholder with a shimmer unless
         * this is false.
         */
        public Builder shimmer(boolean shimmer) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
