/*
 * Base class for a gift shown inside its own activity. The factory picks a poster variant when the
 * entity has an enabled poster whose bitmap loads, and the plain variant otherwise. Subclasses
 * supply the layout id and wire their views to the shared click handler. That handler either just
 * finishes the activity or opens the gift and logs the open.
 */
package gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.prisario.appwall.GiftEntity;

import app.appwall.AppWallLog;
import app.image.ImageLoader;
import manager.GiftManager;
import app.query.GiftQuery;
import res.ViewIds;

public abstract class GiftActivityDialog implements View.OnClickListener {
    protected Activity activity;
    protected GiftEntity entity;
    protected boolean landscape;

    public GiftActivityDialog(Activity activity, GiftEntity entity, boolean landscape) {
        this.activity = activity;
        this.entity = entity;
        this.landscape = landscape;
    }

    public static GiftActivityDialog create(Activity activity, GiftEntity entity, boolean landscape) {
        if (entity.getPosterPath() != null && entity.isPosterEnabled()) {
            Bitmap bitmap = ImageLoader.getBitmap(entity.getPosterPath());
            // A null bitmap, for example one not yet loaded, falls back to the plain dialog.
            if (bitmap != null) {
                return new PosterGiftActivityDialog(activity, entity, landscape, bitmap);
            }
        }
        return new PlainGiftActivityDialog(activity, entity, landscape);
    }

    public abstract int getLayoutId();

    public abstract void bindViews();

    public void onClick(View view) {
        // The close button only finishes the activity; every other registered view opens the gift.
        if (view.getId() == ViewIds.dialogClose) {
            activity.finish();
        } else {
            // Looks the entity up again in the data source and uses the stored copy when found,
            // otherwise the entity passed in.
            GiftEntity gift = (GiftEntity) GiftManager.getInstance().getDataSource().query(new GiftQuery(entity));
            if (gift == null) {
                gift = entity;
            }
            // The activity is finished before the gift is opened.
            activity.finish();
            GiftManager.getInstance().openGift(gift);
            AppWallLog.logGiftCount(activity, 1, 1);
        }
    }
}
