/*
 * Callbacks for editing a list of post items, each one keyed by item position.
 */
package com.dalbevex.fanscircle.chats.interfaces;

public interface EditPostCellDelegate {
    void onEditDesc(int position);

    void onEditImage(int position);

    void onDelete(int position);

    void onAdd(int position);
}
