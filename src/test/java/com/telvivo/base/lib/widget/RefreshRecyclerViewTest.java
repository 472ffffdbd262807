package com.telvivo.base.lib.widget;

import android.support.v7.widget.RecyclerView;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.fragment.NaviHomeFragment;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.base.lib.base.BaseAdapter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class RefreshRecyclerViewTest extends AppTestBase {

    /** The home feed (30 a page) asks for the next page after a full page and stops after a short one. */
    @Test
    public void pagingEndsOnAShortPage() throws Exception {
        NavigationActivity nav = start();
        NaviHomeFragment home = fragment(nav, NaviHomeFragment.class);
        RefreshRecyclerView list = home.getView().findViewById(R.id.rrv_refresh_recycleview);
        RecyclerView rv = list.getRecyclerView();
        List<Integer> asked = recordLoadMore(list);

        rv.scrollBy(0, 100000); // the seed's 4 posts: a short first page
        settle();
        assertEquals(Collections.emptyList(), asked);

        PostVO seen = ((BaseAdapter<PostVO>) rv.getAdapter()).getData(1);
        home.respListData(new ArrayList<>(Collections.nCopies(30, seen))); // a full first page
        rv.scrollBy(0, 100000);
        settle(); // page 2 comes back from the stand-in empty
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(Arrays.asList(2), asked);
    }

    /** Records the pages the list asks for, handing each on to the app's own load-more action. */
    private static List<Integer> recordLoadMore(LoadRecyclerView list) throws Exception {
        Field field = LoadRecyclerView.class.getDeclaredField("mLoadMoreAction");
        field.setAccessible(true);
        final LoadRecyclerView.Action app = (LoadRecyclerView.Action) field.get(list);
        final List<Integer> asked = new ArrayList<>();
        list.setLoadMoreAction(new LoadRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                asked.add(page);
                app.onAction(page);
            }
        });
        return asked;
    }
}
