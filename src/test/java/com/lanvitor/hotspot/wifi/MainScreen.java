package com.lanvitor.hotspot.wifi;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.lanvitor.hotspot.wifi.TestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

/**
 * MainActivity as the user meets it, with the screen on top of its stack and the drawer's rows.
 */
final class MainScreen {

    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The view of the screen on top, once that screen is of the given type.
     */
    View show(Class<? extends Fragment> type) throws InterruptedException {
        assertTrue(type.getSimpleName(), idleUntil(() -> type.isInstance(top()) && top().getView() != null));
        return top().getView();
    }

    /**
     * Taps a row of the drawer (0 Wallet, 1 My Hotspots, 2 Notifications, 3 Invite Friends).
     */
    void openDrawerRow(int position) throws InterruptedException {
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null));
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Answers the dialog on show, which must start with the given message, with its positive button.
     */
    static void confirmDialog(String message) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
    }
}
