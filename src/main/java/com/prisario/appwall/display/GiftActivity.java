/*
 * Opens the app wall by placing a PrinoLiaFragment over the whole activity content.
 */
package com.prisario.appwall.display;

import android.os.Bundle;

import com.prisario.appwall.BaseGiftActivity;

import prinolia.PrinoLiaFragment;

/**
 * The app wall: a screen holding the gift grid.
 */
public class GiftActivity extends BaseGiftActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrinoLiaFragment()).commit();
        }
    }
}
