/*
 * Drives the header of the actionbar pull-to-refresh library. As the user pulls, a progress bar
 * fills; when a refresh starts, the label switches and the bar spins; on reset both return to
 * idle. The text view and progress bar are either handed in by the caller or looked up in the
 * library's header view in onViewCreated. Only looked-up views get the header content sized to the
 * action bar height. The header fields set in onViewCreated are shared by every later callback,
 * and each callback null-checks them.
 */
package at.sms.android.apps.mlc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.sms.android.apps.mlc.library.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class PullToRefreshHeaderTransformer extends PullToRefreshAttacher.HeaderTransformer {

    private CharSequence refreshLabel;
    private CharSequence refreshingLabel;
    private int textColor;

    private TextView textView;
    private ProgressBar progressBar;
    private boolean doRefresh = true;

    private final Interpolator mInterpolator = new AccelerateInterpolator();

    /**
     * Uses views supplied by the caller, which makes configurationChanged skip resizing. doRefresh
     * keeps its default of true.
     */
    public PullToRefreshHeaderTransformer(final TextView textView, final ProgressBar progressBar, final CharSequence refreshLabel, final CharSequence refreshingLabel, final int textColor) {
        super();
        this.textColor = textColor;
        this.refreshLabel = refreshLabel; 
        this.refreshingLabel = refreshingLabel;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Finds the views in the header instead. Passing false for doRefresh stops the bar from going
     * indeterminate when a refresh starts.
     */
    public PullToRefreshHeaderTransformer(final CharSequence refreshLabel, final CharSequence refreshingLabel, final int textColor, boolean doRefresh) {
        super();
        this.textColor = textColor;
        this.refreshLabel = refreshLabel;
        this.refreshingLabel = refreshingLabel;
        this.doRefresh = doRefresh;
    }

    @Override
    public void onViewCreated(Activity activity, View headerView) {
        // A view supplied by the caller wins over the one in the header layout.
        mHeaderProgressBar = (progressBar != null ? progressBar : (ProgressBar) headerView.findViewById(R.id.ptr_progress));
        mHeaderTextView = (textView != null ? textView : (TextView) headerView.findViewById(R.id.ptr_text));
        
        mHeaderTextView.setTextColor(textColor);
       
        mHeaderTextView.setText(refreshLabel);
        
        this.headerView = headerView;

        mContentLayout = (ViewGroup) headerView.findViewById(R.id.ptr_content);

        // Applies the action bar height straight away, not only after a later configuration
        // change.
        configurationChanged(activity);
    }

    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;

    private View headerView;

    private ViewGroup mContentLayout;

    @Override
    public void onReset() {
        if (mHeaderProgressBar != null) {
            mHeaderProgressBar.setVisibility(View.GONE);
            mHeaderProgressBar.setProgress(0);
            mHeaderProgressBar.setIndeterminate(false);

        }

        if (mHeaderTextView != null && this.refreshLabel != null) {
            mHeaderTextView.setVisibility(View.VISIBLE);
            mHeaderTextView.setText(this.refreshLabel);
        }

        if (mContentLayout != null) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPulled(float percentagePulled) {
        if (mHeaderProgressBar != null) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            // AccelerateInterpolator with its default factor squares its input. A half pull gives
            // 0.25, so a bar with a max of 100 shows 25.
            final float progress = mInterpolator.getInterpolation(percentagePulled);
            mHeaderProgressBar.setProgress(Math.round(mHeaderProgressBar.getMax() * progress));
        }
    }

    @Override
    public void onRefreshStarted() {
        if (mHeaderTextView != null && this.refreshingLabel != null) {
            mHeaderTextView.setText(this.refreshingLabel);
        }

        // With doRefresh false the bar keeps the progress it had from the pull instead of
        // spinning.
        if (mHeaderProgressBar != null && doRefresh) {
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setIndeterminate(true);
        }
    }

    @Override
    public void onReleaseToRefresh() {
        if (mHeaderProgressBar != null) {
            // Fills the bar completely once releasing would start a refresh.
            mHeaderProgressBar.setProgress(mHeaderProgressBar.getMax());
        }
    }

    @Override
    public void onRefreshMinimized() {
        
    }

    @Override
    public void setBackground(Drawable background) {
        if (mHeaderTextView != null) {
            mHeaderTextView.setVisibility(View.VISIBLE);
            mHeaderTextView.setBackgroundDrawable(background);
        }
        // Resetting after the background change puts the bar and the label back into their idle
        // state.
        onReset();
    }

    @Override
    public void configurationChanged(Activity activity) {
        // Resizes only when both views came from the header, since supplied views sit in the
        // caller's own layout.
        if (mContentLayout != null && progressBar == null && textView == null) {
            mContentLayout.getLayoutParams().height = getActionBarSize(activity);
            mContentLayout.requestLayout();
        }
    }

    protected int getActionBarSize(Context context) {
        // From API 14 this reads the theme's actionBarSize attribute and returns 0 if the theme
        // lacks it. Older versions use the app's actionBarHeight dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final int[] attrs = new int[]{
                android.R.attr.actionBarSize
            };
            final TypedArray values = context.getTheme().obtainStyledAttributes(attrs);
            try {
                return values.getDimensionPixelSize(0, 0);
            } finally {
                // Recycled in finally, so the TypedArray goes back to its pool even if reading
                // throws.
                values.recycle();
            }
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
        }
    }

}
