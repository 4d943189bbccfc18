/*
 * Builds a white, full-width popup whose content is a vertical LinearLayout with a button bar on
 * top and a WheelView below it. The bar places the cancel and confirm TextViews at its two ends,
 * with a weighted spacer between them. The popup attaches no click handlers of its own. Callers
 * reach the two buttons and the wheel through the getters, set their listeners and the wheel's
 * items, and show the popup where they choose.
 */
package com.velrotix.h5.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrotix.h5.utils.DensityUtils;

/**
 * A bottom popup holding a WheelView under a bar with 取消 and 确定. The caller wires both
 * buttons and reads the wheel's selected item on confirm.
 */
public class WheelPickerPopup extends PopupWindow {

    private final TextView cancelView;
    private final TextView confirmView;
    private final WheelView wheelView;

    public WheelPickerPopup(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        int padding = DensityUtils.dp2px(context, 15);
        cancelView = createButton(context, "取消", padding);
        confirmView = createButton(context, "确定", padding);
        bar.addView(cancelView);
        // A spacer 0 px wide with weight 1 takes all the free width, which pushes confirm to the
        // right edge; its 1 px height only applies to the spacer.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirmView);
        content.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelView = new WheelView(context);
        // WRAP_CONTENT lets the wheel measure itself at its own five-row height.
        content.addView(wheelView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        // The popup spans the full width, and its height is the bar plus the wheel.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so back and a touch outside close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Shared styling for both bar buttons; the same padding on all sides gives them equal tap
     * areas.
     */
    private static TextView createButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public WheelView getWheelView() {
        return wheelView;
    }
}
