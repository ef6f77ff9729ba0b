/*
 * A Material bottom sheet dialog that blurs or dims what lies behind it while it is shown. show
 * applies the effect after the window exists, and dismiss removes the blur radius before closing.
 */
package info.selmevia.android.TrafficIndicator;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BlurBottomSheetDialog extends BottomSheetDialog{
    public BlurBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // Clear the background blur on dismiss; show() sets it again
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Window window = getWindow();
            if (window != null)
                window.setBackgroundBlurRadius(0);
        }

        super.dismiss();
    }

    @Override
    public void show() {
        // Runs first so that getWindow returns the dialog's window with its content set.
        super.show();

        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Blur radius 15 on API 31 and up; below that, the dim amount is 0.4. The
                // blur-behind flag and the transparent background are applied in both cases.
                window.setBackgroundBlurRadius(15);
            } else {
                window.setDimAmount(0.4f);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND); // enable background blur
            window.setBackgroundDrawableResource(android.R.color.transparent); // for background color transparent
        }
    }
}
