/*
 * Shows a focusable panel under an anchor view. When the panel closes, the activity's status bar
 * is set to the colour the caller passed to show. One helper is kept per Context; show builds a
 * fresh popup each time, and isShowing and dismiss act on the latest one.
 */
package app.master.boostmaster.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.master37.secure.clean.power.app.R;

import master.app.libcleaner.utils.UiUtils;

/**
 * The popup panel under the ad icon. Closing it gives the status bar back the colour it had.
 */
public class MenuPopupHelper {

    private static MenuPopupHelper instance;

    private final Context context;
    private PopupWindow popupWindow;

    private MenuPopupHelper(Context context) {
        this.context = context;
    }

    public static MenuPopupHelper getInstance(Context context) {
        // Compares by reference, so a different Context, such as a new activity, replaces the
        // helper and drops the old popup reference.
        if (instance == null || instance.context != context) {
            instance = new MenuPopupHelper(context);
        }
        return instance;
    }

    public void show(final Activity activity, View anchor, int x, int y, final int statusBarColor) {
        View panel = new View(activity);
        panel.setBackgroundColor(activity.getResources().getColor(R.color.pop_view_bg_start_color));
        // Full width and 200 dp high. The last argument makes the popup focusable, so it takes the
        // back key and closes on it.
        popupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dipToPx(200), true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // setStatusBarColor exists only from API 21, so older devices keep their current
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(statusBarColor);
                }
            }
        });
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        // Needs an earlier show; before one, popupWindow is null.
        popupWindow.dismiss();
    }
}
