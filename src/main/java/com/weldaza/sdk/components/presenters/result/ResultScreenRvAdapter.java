/*
 * Binds a list of ResultObject rows into a RecyclerView, each row showing a left label, a right
 * value and an optional bottom line under the value. onBindViewHolder sets the texts and theme
 * colors, then waits for the right value's first layout pass; if the value wraps past one line,
 * lineBreakHandle moves every word after the first into the bottom line. setupRightBottomLine is
 * the one place that reveals the bottom line. After its own layout pass it calls addMargin, which
 * lifts the line with a negative top margin and offsets that with a bottom margin based on the
 * line's measured height.
 */
package com.weldaza.sdk.components.presenters.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;

import java.util.List;

public class ResultScreenRvAdapter extends RecyclerView.Adapter<ResultScreenRvAdapter.ViewHolder>{

    private final List<ResultObject> values;
    /**
     * Read only by addMargin, to get the display density.
     */
    private final Context context;

    public ResultScreenRvAdapter(Context context, List<ResultObject> values) {
        this.context = context;
        this.values = values;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewLeft;
        TextView textViewRight;
        TextView textViewRightBottom;
        LinearLayout viewRightBottom;

        ViewHolder(@NonNull View view) {
                super(view);
                textViewLeft = view.findViewById(R.id.textViewLeft);
                textViewRight = view.findViewById(R.id.textViewRight);
                viewRightBottom = view.findViewById(R.id.rightBottomContainer);
                textViewRightBottom = view.findViewById(R.id.textViewRightBottom);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ecmp_result_items_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder viewHolder, int i) {
        final ViewHolder holder = viewHolder;

        ResultObject resultObject = this.values.get(i);

        // A null or empty left text hides the label instead of setting it; the right value follows
        // the same rule below. A recycled holder shows them again.
        if (resultObject.getLeft() != null && !resultObject.getLeft().isEmpty()) {
            viewHolder.textViewLeft.setText(resultObject.getLeft());
            viewHolder.textViewLeft.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.textViewLeft.setVisibility(View.GONE);
        }

        if (resultObject.getRight() != null && !resultObject.getRight().isEmpty()) {
            viewHolder.textViewRight.setText(resultObject.getRight());
            viewHolder.textViewRight.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.textViewRight.setVisibility(View.GONE);
        }

        // A recycled holder drops the bottom line of its earlier row; a bottom value shows it again.
        if (viewHolder.viewRightBottom != null) viewHolder.viewRightBottom.setVisibility(View.GONE);
        // Runs after the reset above, so a row without a bottom value keeps the line hidden unless
        // lineBreakHandle later fills it from the right value.
        setupRightBottomLine(viewHolder.viewRightBottom, resultObject.getRightBottom(), viewHolder.textViewRightBottom);

        viewHolder.textViewLeft.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        viewHolder.textViewRight.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        // Wrapping must be allowed so getLineCount after layout can report it; the listener runs
        // once and removes itself, so each bind leaves no listener behind on a recycled view.
        viewHolder.textViewRight.setSingleLine(false);
        viewHolder.textViewRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineBreakHandle(holder.textViewRight, holder.viewRightBottom, holder.textViewRightBottom);
                viewHolder.textViewRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

    /**
     * Example: a wrapped value "1234 5678 9012" keeps "1234" in the right view and sends
     * "56789012" to the bottom line, because the remaining words are appended with no separator. A
     * non-empty remainder replaces any bottom value set during binding. A single wrapped word
     * leaves an empty remainder, which setupRightBottomLine ignores.
     */
    private void lineBreakHandle(TextView cardNumberValue, LinearLayout viewRightBottom, TextView textViewRightBottom) {
        if(cardNumberValue.getLineCount() > 1) {
            String cardNumber = cardNumberValue.getText().toString();
            String[] words = cardNumber.split(" ");
            String formattedCardNumberValue = " ";
            if (words.length > 0) {
                formattedCardNumberValue = words[0];
            }
            cardNumberValue.setText(formattedCardNumberValue);

            final StringBuilder value = new StringBuilder();
            for (int i = 1; i < words.length; i++) {
                value.append(words[i]);
            }

            setupRightBottomLine(viewRightBottom, value.toString(), textViewRightBottom);
        }
    }

    /**
     * Returns without change when the container is missing or the value is null or empty.
     * Otherwise it shows the container, which binding may have hidden, and defers the margin until
     * the text is measured. The listener removes itself first, so it fires once.
     */
    private void setupRightBottomLine(LinearLayout viewRightBottom, String value, TextView textViewRightBottom) {
        if (viewRightBottom == null || value == null || value.equals("")) {
            return;
        }

        viewRightBottom.setVisibility(View.VISIBLE);
        textViewRightBottom.setVisibility(View.VISIBLE);
        textViewRightBottom.setText(value);
        textViewRightBottom.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        textViewRightBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textViewRightBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Integer height = textViewRightBottom.getMeasuredHeight();
                addMargin(height, viewRightBottom);
            }
        });

    }

    /**
     * Shift in dp, converted to pixels in addMargin: density 2.0 gives a top margin of -20 px, and
     * a 40 px line then gets a bottom margin of 20 px.
     */
    private final int SHIFT_TEXT_VIEW = -10;
    /**
     * Sets fresh fill-width, wrap-height params, so earlier margins are replaced, not added to.
     * The (int) cast truncates toward zero, e.g. density 1.5 gives -15 px.
     */
    private void addMargin(Integer height, LinearLayout linearLayout) {
        final float scale = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = (int) (SHIFT_TEXT_VIEW * scale);
        int bottomMargin = height + topMargin;

        layoutParams.setMargins(0,topMargin, 0, bottomMargin);
        linearLayout.setLayoutParams(layoutParams);
    }
}
