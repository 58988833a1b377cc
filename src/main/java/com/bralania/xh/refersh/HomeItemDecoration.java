/*
 * Adds gaps around items in a GridLayoutManager list, sized by how many columns each item spans.
 * Adapter position 0 and lists with other layout managers get no offsets. Items one column wide
 * get a 2-pixel top gap and a 2-pixel left gap except in the first column. Items wider than one
 * column but narrower than the row get the configurable space on top and split it left and right
 * by where they sit. Full-width items get only the top space.
 */
package com.bralania.xh.refersh;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels used for multi-column and full-width items; it defaults to 8.
     */
    private int space;

    public HomeItemDecoration() {
        this(8);
    }

    public HomeItemDecoration(int itemOffsets) {
        this.space = itemOffsets;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A detached or removed view gives -1 here, which the position > 0 test skips.
        int position = parent.getChildAdapterPosition(view);// item position
        if (position > 0 && parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();//column number
            int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
            // Column where the item starts, used to tell the first, last and middle placements
            // apart.
            int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
            if (spanSize < spanCount) {
                if (spanSize == 1) {
                    outRect.top = 2;
                    if (spanIndex > 0) {
                        outRect.left = 2;
                    }
                } else {
                    outRect.top = space;
                    // With spanCount 4 and spanSize 2, spanIndex 0 gets left 8 and right 4, while
                    // spanIndex 2 reaches 2 + 2 >= 4 and gets left 4 and right 8.
                    if (spanIndex == 0) {
                        //left span
                        outRect.left = space;
                        outRect.right = space / 2;
                    } else if (spanIndex + spanSize >= spanCount) {
                        //right span
                        outRect.left = space / 2;
                        outRect.right = space;
                    } else {
                        //middle span
                        outRect.left = space / 2;
                        // A middle item gets half the space on both sides, which matches the
                        // halves given by its neighbours.
                        outRect.right = space / 2;
                    }
                }
            } else {
                // Items spanning the whole row get only the top gap.
                outRect.top = space;
            }
        }
    }

}
