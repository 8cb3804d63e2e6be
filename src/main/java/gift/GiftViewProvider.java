/*
 * Supplies the view to show for a gift in the given orientation.
 */
package gift;

import android.view.View;

public interface GiftViewProvider {
    View getView(boolean landscape);
}
