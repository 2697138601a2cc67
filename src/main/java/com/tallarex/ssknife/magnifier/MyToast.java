/*
 * Builds Toasts with a custom view. makeText inflates mytoast_layout, puts the text in
 * tv_toast_msg, anchors the toast at the bottom with zero offsets and sets the duration. The
 * resource-id overload resolves the string and delegates to the text version. Neither overload
 * shows the toast, so callers must call show().
 */
package com.tallarex.ssknife.magnifier;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MyToast {

    /**
     * The values 0 and 1 equal Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so they pass straight to
     * setDuration.
     */
    @IntDef({LENGTH_SHORT, LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    /**
     * Private, so the class is used only through its static factories.
     */
    private MyToast() {
    }

    public static Toast makeText(Context context, CharSequence text, @Duration int duration) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);

        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.mytoast_layout, null);
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_toast_msg);
        tv_msg.setText(text);

        toast.setView(v);
        toast.setDuration(duration);
        return toast;
    }
    

    public static Toast makeText(Context context, @StringRes int resId, @Duration int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
