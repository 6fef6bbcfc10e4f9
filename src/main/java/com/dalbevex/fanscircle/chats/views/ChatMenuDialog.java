/*
 * Wraps a centred list dialog of menu titles and passes the tapped position on to an
 * AdapterView-style click listener. The titles and the listener can be set at any time, and show()
 * builds a fresh dialog from the current titles on each call.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ChatMenuDialog {
    private String[] menuTitles;
    private MaterialDialog dialog;
    private Context context;
    private AdapterView.OnItemClickListener l;

    public ChatMenuDialog(Context context) {
        this.context = context;
        // The field is always null at this point, so menus start empty, and calling show() before
        // setMenuTitles gives a dialog with no items.
        if (this.menuTitles == null) {
            this.menuTitles = new String[]{};
        }
    }

    public void setonMenuClickListener(AdapterView.OnItemClickListener listener) {
        this.l = listener;
    }

    public void setMenuTitles(String[] menuTitles) {
        this.menuTitles = menuTitles;
        // Only a dialog already built by show() is updated; otherwise the new titles take effect
        // on the next show().
        if (dialog != null) {
            dialog.setItems(menuTitles);
        }
    }

    public void show() {
        dialog = new MaterialDialog.Builder(context)
                .items(this.menuTitles)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (l != null) {
                            // The listener gets a null parent and a null view, and the position is
                            // passed as both position and id.
                            l.onItemClick(null, null, position, position);
                        }
                    }
                })
                .show();

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
