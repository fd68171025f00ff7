package com.dorlavia.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.ui.MainYangActivity;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Steps that several tests share: a stored phone account's start, the Me page, finding texts. */
class MeSteps {

    /** Stored phone credentials → SplashActivity → MainYangActivity, then the Me page (page 0). */
    static void signInToMe(Host host, String code, String phone, String password) {
        host.signIn(code, phone, password);
        host.settle();
        host.click(R.id.finddate_me_rl);
    }

    /** Runs the app until the top screen is of this class, and then until it is quiet. */
    static void reach(Host host, Class<?> screen) {
        host.until(screen.getSimpleName(), () -> screen.isInstance(host.top()));
        host.settle();
    }

    /** Taps the innermost shown view with this text (in the dialog in front, else on the top screen), or its clickable parent. */
    static void tap(Host host, String text) {
        View v = host.dialog() != null ? find(host.dialog().getWindow().getDecorView(), text) : null;
        v = v != null ? v : find(host.top().getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in\n" + host.texts(), v != null);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.pump(100);
    }

    private static View find(View v, String text) {
        if (v instanceof ListView) {
            shadowOf((ListView) v).populateItems();
        }
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when a dialog with this text was shown, even if another one now covers it. */
    static boolean shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (Host.texts(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Drags a thumb of the range bar from one value to another, as a finger does. */
    static void drag(RangeSeekBar<Integer> bar, int from, int to) {
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(bar, from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x(bar, to), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x(bar, to), y, 0));
    }

    private static float x(RangeSeekBar<Integer> bar, int value) {
        float padding = ReflectionHelpers.getField(bar, "padding");
        int min = bar.getAbsoluteMinValue(), max = bar.getAbsoluteMaxValue();
        return padding + (value - min) * (bar.getWidth() - 2 * padding) / (max - min);
    }
}
