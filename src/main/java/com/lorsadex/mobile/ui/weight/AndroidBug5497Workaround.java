package com.lorsadex.mobile.ui.weight;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In full-screen windows adjustResize does not shrink the content for the soft keyboard. This
 * checks the visible frame on each global layout: while the keyboard covers more than a quarter of
 * the window, the content view ends at the keyboard's top edge; otherwise it keeps its own height.
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final int originalHeight;

    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        new AndroidBug5497Workaround(content.getChildAt(0));
    }

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        originalHeight = childOfContent.getLayoutParams().height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mChildOfContent.getRootView().getHeight();
        int height = originalHeight;
        if (rootHeight - visible.bottom > rootHeight / 4) {
            // The keyboard is up: end the content where the keyboard starts.
            int[] parentOnScreen = new int[2];
            ((View) mChildOfContent.getParent()).getLocationOnScreen(parentOnScreen);
            height = visible.bottom - parentOnScreen[1];
        }
        ViewGroup.LayoutParams layoutParams = mChildOfContent.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            mChildOfContent.requestLayout();
        }
    }
}
