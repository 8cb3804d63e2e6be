/*
 * Base for gifts shown as a view inside a dialog. The factory picks the poster helper when the
 * entity has an enabled poster with a loaded bitmap, and the plain helper otherwise. Subclasses
 * build the view, and getView builds it once and reuses it.
 */
package gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.prisario.appwall.GiftEntity;

import app.image.ImageLoader;
import app.util.AppLogger;

public abstract class GiftViewHelper implements GiftViewProvider {
    protected Context context;
    protected GiftEntity entity;
    protected View view;

    public GiftViewHelper(Context context, GiftEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    public static GiftViewHelper create(Context context, GiftEntity entity) {
        if (AppLogger.DEBUG) {
            Log.v("BaseGiftDialogHelper", "iconPath:" + entity.getIconPath());
            Log.v("BaseGiftDialogHelper", "posterPath:" + entity.getPosterPath());
        }
        // A null bitmap falls back to the plain helper.
        if (entity.getPosterPath() != null && entity.isPosterEnabled()) {
            Bitmap posterBitmap = ImageLoader.getBitmap(entity.getPosterPath());
            if (posterBitmap != null) {
                return new PosterGiftViewHelper(context, entity, posterBitmap);
            }
        }
        return new PlainGiftViewHelper(context, entity);
    }

    protected abstract View createView(boolean landscape);

    public View getView(boolean landscape) {
        // The landscape flag of the first call decides the layout. Later calls return the same
        // view whatever flag they pass, for example true first and then false still returns the
        // landscape-built view.
        if (this.view == null) {
            this.view = createView(landscape);
        }
        return this.view;
    }
}
