// Stand-in for RongCloud IMKit (not served by the registry): an action of the multi-select bar.
package io.rong.imkit.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public interface IClickActions {

    Drawable obtainDrawable(Context context);

    void onClick(Fragment currentFragment);
}
