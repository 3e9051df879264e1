/*
 * Inflates its own header layout and exposes setters for the junk size, the scan description, the
 * fraction text, and a progress bar with its alpha. onListScroll slides and fades the whole header
 * in step with the list under it.
 */
package app.master.boostmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master37.secure.clean.power.app.R;

/**
 * The header above the junk list: the size found, what is being scanned, and the progress.
 */
public class MainTopLayout extends LinearLayout {

    private final TextView trashSizeText;
    private final TextView descriptionText;
    private final TextView fractionText;
    private final ProgressBar progressBar;

    public MainTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the lookups: until the layout is inflated into this view, findViewById
        // finds nothing.
        inflate(context, R.layout.main_top_layout, this);
        trashSizeText = (TextView) findViewById(R.id.top_trash_size);
        descriptionText = (TextView) findViewById(R.id.top_description);
        fractionText = (TextView) findViewById(R.id.top_fraction);
        progressBar = (ProgressBar) findViewById(R.id.top_progress);
    }

    /** sweep runs from 0 to 1. */
    public void setProgress(float sweep, String description, String fraction) {
        // With a max of 100, a sweep of 0.456 gives 45, because the cast drops the fraction.
        progressBar.setProgress((int) (sweep * progressBar.getMax()));
        descriptionText.setText(description);
        fractionText.setText(fraction);
    }

    /** alpha runs from 0 to 255. */
    public void setProgressAlpha(int alpha) {
        // An alpha of 128 becomes about 0.5 opacity.
        progressBar.setAlpha(alpha / 255f);
    }

    public void setTrashSize(String size, String unit) {
        trashSizeText.setText(size + " " + unit);
    }

    /** Moves up with the list and fades out as its header scrolls away. */
    public void onListScroll(int scrollY, int headerHeight) {
        // A zero height would divide by zero below, so in that case nothing moves.
        if (headerHeight > 0) {
            // Clamped so the header stops once it is fully hidden: scrollY 300 with height 200
            // gives offset 200 and alpha 0, while scrollY 50 gives alpha 0.75.
            int offset = Math.min(scrollY, headerHeight);
            setTranslationY(-offset);
            setAlpha(1 - (float) offset / headerHeight);
        }
    }
}
