/*
 * Gift wall fragment that loads its gifts off the main thread and splits them into two grids.
 * loadGifts reads the list from GiftRepository on the shared executor and posts it to the UI
 * thread. There showGifts drops hidden gifts, fills the first grid with indices below 6 and the
 * second with the rest, and picks the content or empty state. Refresh, update and data-change
 * notifications drive reloads and the loading state; onCreateView registers for them and
 * onDestroyView removes them.
 */
package prinolia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.prisario.appwall.GiftEntity;

import app.appwall.GiftDataSource;
import app.util.ScreenUtils;

import res.AnimRes;
import res.LayoutIds;
import res.ViewIds;

import manager.GiftManager;

import repository.GiftRepository;
import thread.ThreadExecutors;

import java.util.ArrayList;
import java.util.List;

public class PrinoLiaAsyncFragment extends BaseGiftFragment implements GiftDataSource.UpdateCallback, GiftDataSource.GiftDataListener {

    private View contentView;
    private GridView firstGrid;
    private GridView secondGrid;
    private GiftAdapter firstAdapter;
    private GiftAdapter secondAdapter;
    private View emptyView;
    private View loadingView;
    /**
     * Not reset when the view is recreated, so the empty-list check in showGifts happens once per
     * fragment instance.
     */
    private boolean firstLoad = true;
    private View firstTitle;
    private View secondTitle;

    private void showGifts(List gifts) {
        if (firstLoad) {
            firstLoad = false;
            if (gifts.isEmpty()) {
                // An empty first result asks the data source to resume updating.
                GiftManager.getInstance().getDataSource().resumeUpdate();
            }
        }
        List firstGifts = new ArrayList();
        List secondGifts = new ArrayList();
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            if (gift.isHidden()) {
                continue;
            }
            // Index 5 goes to the first grid, index 6 to the second.
            if (gift.getIndex() < 6) {
                firstGifts.add(gift);
            } else {
                secondGifts.add(gift);
            }
        }

        firstAdapter.setGifts(firstGifts);
        secondAdapter.setGifts(secondGifts);
        // Emptiness is judged after hidden gifts are dropped, so a list whose gifts are all hidden
        // shows the empty state.
        showState((firstGifts.isEmpty() && secondGifts.isEmpty()) ? 3 : 1);
    }

    private void loadGifts() {
        ThreadExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List gifts = GiftRepository.getInstance().loadGifts(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after onDestroyView are dropped, since the views
                        // they would fill are gone.
                        if (!isViewDestroyed()) {
                            showGifts(gifts);
                        }
                    }
                });
            }
        });
    }

    // state: 1 = content, 2 = loading, 3 = empty
    private void showState(int state) {
        contentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);

        // Reads the adapters, so they must exist before any call; titles appear only in the
        // content state and only above a non-empty grid.
        firstTitle.setVisibility((state == 1 && !firstAdapter.isEmpty()) ? View.VISIBLE : View.GONE);
        secondTitle.setVisibility((state == 1 && !secondAdapter.isEmpty()) ? View.VISIBLE : View.GONE);

        // Any running animation is cleared and restarted only while the loading view is visible.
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
            loadGifts();
        }
    }

    @Override
    public void onDataChanged() {
        // No view check here; loadGifts drops the result on the UI thread if the view is gone by
        // then.
        loadGifts();
    }

    @Override
    public void onDestroyView() {
        GiftManager.getInstance().removeDataListener(this);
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
        firstTitle = rootView.findViewById(ViewIds.gift_wall_first_title);
        secondTitle = rootView.findViewById(ViewIds.gift_wall_second_title);
        loadingView = rootView.findViewById(ViewIds.gift_wall_loading);
        emptyView = rootView.findViewById(ViewIds.gift_wall_empty);

        int numberColumns = ScreenUtils.isTablet(activity) ? 4 : 3;

        firstGrid = contentView.findViewById(ViewIds.gift_wall_first_grid);
        firstGrid.setNumColumns(numberColumns);
        firstAdapter = new GiftAdapter(activity);
        firstGrid.setAdapter(firstAdapter);

        secondGrid = contentView.findViewById(ViewIds.gift_wall_second_grid);
        secondGrid.setNumColumns(numberColumns);
        secondAdapter = new GiftAdapter(activity);
        secondGrid.setAdapter(secondAdapter);

        // showState(2) reads the adapters, so it must follow their creation above.
        if (GiftManager.getInstance().isLoading()) {
            showState(2);
        } else {
            loadGifts();
        }
        GiftManager.getInstance().addDataListener(this);
        GiftManager.getInstance().addUpdateCallback(this);
    }
}
