package com.weldaza.sdk.components.presenters.result;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenRvAdapterTest {

    @Test
    public void recycledRowShowsItsOwnTextOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultScreenRvAdapter adapter = new ResultScreenRvAdapter(activity, List.of(
                new ResultObject("", "", "1111"), new ResultObject("Payment ID", "pay-1")));
        ResultScreenRvAdapter.ViewHolder holder = adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.textViewLeft.getVisibility());
        assertEquals(View.VISIBLE, holder.textViewRight.getVisibility());
        assertEquals(View.GONE, holder.viewRightBottom.getVisibility());
    }
}
