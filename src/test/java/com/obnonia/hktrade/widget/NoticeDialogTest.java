/*
 * Builds the app's main activity and shows a NoticeDialog with a maintenance message. It checks
 * that the message lands in the dialog's message EditText and that tapping the close icon
 * dismisses the dialog.
 */
package com.obnonia.hktrade.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.gallenor.hktrade.R;
import com.obnonia.wealth.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    @Test
    public void showsMessageAndCloseIconDismisses() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setMessage("今晚 23:00 系统维护");
        dialog.show();
        // Runs pending main-looper work so anything the dialog posts while showing is done before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今晚 23:00 系统维护", ((EditText) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }
}
