package com.prisario.base.activity;

/**
 * The dialog whose button was pressed, handed to its button callbacks.
 */
public interface DialogActionListener {
    /**
     * Lets a button callback close its dialog without knowing the dialog's type.
     */
    void dismiss();
}
