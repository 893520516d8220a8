/*
 * A filter row holding a checkable label and an integer type tag set by its owner. The label is
 * found in onFinishInflate; until then the label setters and toggle do nothing because of their
 * null checks.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import at.sms.android.apps.mlc.library.R;

public class FeedFilterEntryView extends LinearLayout
{
    private CheckedTextView label;
    /**
     * Stored only for callers to read back; this view does not interpret it.
     */
    private int type;

    public FeedFilterEntryView(Context context)
    {
        super(context);
    }

    public FeedFilterEntryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        label = (CheckedTextView) findViewById(R.id.label);
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setLabel(CharSequence text)
    {
        if (label != null)
        {
            label.setText(text);
        }
    }

    public void setLabel(int resId)
    {
        if (label != null)
        {
            label.setText(resId);
        }
    }

    public void toggle()
    {
        if (label != null)
        {
            // Flips the checked state shown by the label.
            label.toggle();
        }
    }
}
