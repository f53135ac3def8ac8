package com.zenrazo.bike.wbike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts where the user starts: signed in, on the home screen, at the centre of the city. */
public abstract class HomeTestCase extends AppTestCase {

    protected MainActivity home() throws Exception {
        signIn();
        standAt(30.55, 114.33);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Opens a nearby list from the home screen's button and waits for its rows. */
    protected ListPointActivity openList(int button) throws Exception {
        MainActivity main = home();
        main.findViewById(button).performClick();
        ActivityController<ListPointActivity> c =
                Robolectric.buildActivity(ListPointActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        c.windowFocusChanged(true);
        ListPointActivity list = c.get();
        idleUntil(() -> rows(list).getChildCount() > 0);
        return list;
    }

    protected static RecyclerView rows(ListPointActivity list) {
        return (RecyclerView) list.findViewById(R.id.list);
    }

    /** The titles of the rows shown, top down. */
    protected static List<String> titles(ListPointActivity list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getChildCount(); i++) {
            out.add(((TextView) rows(list).getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** Taps a row; the detail screen it starts. */
    protected static Intent tap(ListPointActivity list, int row) {
        rows(list).getChildAt(row).performClick();
        return shadowOf(list).getNextStartedActivity();
    }
}
