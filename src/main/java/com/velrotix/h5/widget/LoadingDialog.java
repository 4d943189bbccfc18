/*
 * A builder creates this progress dialog: it inflates the loading layout, fills or hides the tip
 * text and applies the cancel settings. The builder also publishes the tip text view through a
 * static field, so other code can change the text of the dialog on screen. Each dialog remembers
 * its own view. When it leaves its window it clears the static field only if that field still
 * points at its view, so a newer dialog's view is left in place.
 */
package com.velrotix.h5.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrotix.h5.R;

public class LoadingDialog extends Dialog {

    /**
     * Static, so it points at the text view of the most recently built dialog; each build
     * overwrites it, and it is cleared when that dialog leaves its window.
     */
    public static TextView tipTextView;

    /**
     * This instance's tip view, set by the builder and compared against the static field on
     * detach.
     */
    private TextView ownTipTextView;

    @Override
    public void onDetachedFromWindow() {
        if (tipTextView == ownTipTextView) {
            tipTextView = null;
        }
        ownTipTextView = null;
        super.onDetachedFromWindow();
    }

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{

        private Context context;
        private String message;
        /**
         * Defaults: the message is shown, the back key cancels, and touches outside the dialog are
         * ignored.
         */
        private boolean showMessage = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog build(){
            // Inflated with no parent, so the layout params declared on the XML root are dropped.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading,null);
            LoadingDialog customDialog = new LoadingDialog(context, R.style.MyCustomerDialogStyle);
            // The static field is overwritten before the dialog is shown, so building a second
            // dialog redirects it even while the first is still on screen.
            tipTextView  = (TextView) view.findViewById(R.id.tipTextView);
            customDialog.ownTipTextView = tipTextView;
            // When hidden, the view is GONE and takes no space, and the stored message is never
            // used.
            if (showMessage){
              tipTextView.setText(message);
            }else {
                tipTextView.setVisibility(View.GONE);
            }
            customDialog.setContentView(view);
            customDialog.setCancelable(cancelable);
            customDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return customDialog;
        }

    }
}
