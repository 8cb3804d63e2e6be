/*
 * Gift wall fragment that reads gifts synchronously from the GiftManager data source and shows
 * them in two grids. updateGifts splits each query result around a threshold from UpdatePolicy and
 * sets the content or empty state. Refresh, update and data-change notifications rerun the query
 * or switch to the loading state; onCreateView registers for them and onDestroyView unregisters.
 */
package prinolia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import app.query.GiftQuery;

import com.prisario.appwall.GiftEntity;

import app.appwall.GiftDataSource;
import app.equalizer.util.ActivityUtils;
import app.util.ToastUtils;

import res.AnimRes;
import app.equalizer.res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import manager.GiftManager;

import app.source.UpdatePolicy;

import java.util.ArrayList;
import java.util.List;

public class PrinoLiaFragment extends BaseGiftFragment implements GiftDataSource.UpdateCallback, GiftDataSource.DataListener {

    private View contentView;
    private GridView firstGrid;
    private GridView secondGrid;
    private GiftSimpleAdapter firstAdapter;
    private GiftSimpleAdapter secondAdapter;
    private View emptyView;
    private View loadingView;

    private View firstTitle;
    private View secondTitle;

    private void updateGifts(List gifts) {
        List firstGifts = new ArrayList();
        List secondGifts = new ArrayList();
        // Gifts below the threshold are left out; the first grid takes the next six indices and
        // the second takes the rest. With threshold 2, index 1 is dropped, 2 to 7 go first, and 8
        // and up go second.
        int threshold = UpdatePolicy.getThreshold("wall");
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            if (gift.getIndex() < 6 + threshold) {
                if (gift.getIndex() >= threshold) {
                    firstGifts.add(gift);
                }
            } else {
                secondGifts.add(gift);
            }
        }
        firstAdapter.setGifts(firstGifts);
        secondAdapter.setGifts(secondGifts);
        // The empty state depends on the unfiltered list, so if every gift falls below the
        // threshold, the content state shows with both grids empty and both titles hidden.
        showState(gifts.isEmpty() ? 3 : 1);
    }

    // state: 1 = content, 2 = loading, 3 = empty
    private void showState(int state) {
        contentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);

        // Titles show only in the content state above a non-empty grid, so the adapters must exist
        // before any call.
        firstTitle.setVisibility((state == 1 && !firstAdapter.isEmpty()) ? View.VISIBLE : View.GONE);
        secondTitle.setVisibility((state == 1 && !secondAdapter.isEmpty()) ? View.VISIBLE : View.GONE);

        // Clears any running animation and restarts it only while the loading view is visible.
        loadingView.clearAnimation();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(activity, AnimRes.gift_loading));
        }
    }

    @Override
    public void onNeedRefresh() {
        if (!isViewDestroyed()) {
            // Loading state only while both grids are empty; existing tiles stay visible during a
            // refresh.
            showState((firstAdapter.isEmpty() && secondAdapter.isEmpty()) ? 2 : 1);
        }
    }

    @Override
    public void onNeedUpdate() {
        if (!isViewDestroyed()) {
            List gifts = (List) GiftManager.getInstance().getDataSource().query(new GiftQuery());
            updateGifts(gifts);
            // The toast is shown only for an update that returns nothing; onDataChanged updates
            // silently.
            if (gifts.isEmpty()) {
                ToastUtils.show(activity, StringRes.gift_update_empty);
            }
        }
    }

    @Override
    public void onDataChanged() {
        List gifts = (List) GiftManager.getInstance().getDataSource().query(new GiftQuery());
        updateGifts(gifts);
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations made in onCreateView, before the base class marks the view
        // destroyed.
        GiftManager.getInstance().unregister(this);
        GiftManager.getInstance().removeUpdateCallback(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_gift_wall;
    }

    @Override
    protected void onCreateView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        contentView = rootView.findViewById(ViewIds.gift_wall_content);
        loadingView = rootView.findViewById(ViewIds.gift_wall_loading);
        emptyView = rootView.findViewById(ViewIds.gift_wall_empty);

        int numberColumns = ActivityUtils.isTablet(activity) ? 4 : 3;

        secondTitle = rootView.findViewById(ViewIds.gift_wall_second_title);
        firstTitle = rootView.findViewById(ViewIds.gift_wall_first_title);

        firstGrid = contentView.findViewById(ViewIds.gift_wall_first_grid);
        firstGrid.setNumColumns(numberColumns);
        firstAdapter = new GiftSimpleAdapter(activity);
        firstGrid.setAdapter(firstAdapter);

        secondGrid = contentView.findViewById(ViewIds.gift_wall_second_grid);
        secondGrid.setNumColumns(numberColumns);
        secondAdapter = new GiftSimpleAdapter(activity);
        secondGrid.setAdapter(secondAdapter);

        GiftDataSource dataSource = GiftManager.getInstance().getDataSource();
        List gifts = (List) dataSource.query(new GiftQuery());
        // The loading state is shown only when a network task is running and nothing is stored
        // yet; an empty result with no task running shows the empty state instead.
        if (dataSource.isNetTaskRunning() && gifts.isEmpty()) {
            showState(2);
        } else {
            updateGifts(gifts);
        }
        // Registered only after the grids and adapters exist, since every callback reads the
        // adapters.
        GiftManager.getInstance().register(this);
        GiftManager.getInstance().addUpdateCallback(this);
    }
}
