/*
 * Declares a callback that receives a GiftEntity once it has loaded.
 */
package app.image;

import com.prisario.appwall.GiftEntity;

public interface GiftCallback {

    void onGiftLoaded(GiftEntity gift);
}
