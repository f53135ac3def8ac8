/*
 * The constructor builds and shows the popup in one step, so a new LoadingPop is made each time
 * the spinner is needed, and Dismiss hides it.
 */
package com.zenrazo.bike.wbike.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * A loading spinner shown at once over the centre of parent.
 */
public class LoadingPop {
    private PopupWindow popupWindow;

    public LoadingPop(Activity activity, View parent) {
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        popupWindow = new PopupWindow(progressBar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // parent must already be attached to a window, or showing fails.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void Dismiss() {
        // A second call does nothing once the popup is gone.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
