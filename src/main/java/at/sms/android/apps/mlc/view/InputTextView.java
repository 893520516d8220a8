/*
 * Builds a labelled text field from a layout and sets its title, text, background position, field
 * kind and enabled state from XML attributes. Callers can later set the text, reach the EditText,
 * or switch editing on and off. The field kind decides how toggleEditText treats focus.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.sms.android.apps.mlc.library.R;

public class InputTextView extends RelativeLayout {

    /**
     * TextField is typed into directly, while toggleEditText leaves the focusability of a Dialog
     * field alone.
     */
    public static enum InputType {
        TextField, Dialog
    }

    /**
     * Indexed by the type attribute: 0 is top, 1 is middle and 2 is bottom, so the attribute must
     * stay in that range.
     */
    private static int[] backgrounds = {
            R.drawable.input_top, R.drawable.input_middle, R.drawable.input_bottom
    };

    private TextView title;
    private EditText text;
    private InputType fieldType;

    public InputTextView(Context context) {
        this(context, null);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.input_text_view, this, true);

        title = (TextView) findViewById(R.id.title);
        text = (EditText) findViewById(R.id.text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputTextView, defStyle, 0);
        title.setText(typedArray.getText(R.styleable.InputTextView_inputTextTitle));
        text.setText(typedArray.getText(R.styleable.InputTextView_text));
        // Defaults to 1, so a field with no type attribute gets the middle background.
        int type = typedArray.getInt(R.styleable.InputTextView_type, 1);
        setBackgroundResource(backgrounds[type]);
        typedArray.getBoolean(R.styleable.InputTextView_clickable, false);
        typedArray.getBoolean(R.styleable.InputTextView_isInClickableGroup, false);
        // Only 0 maps to TextField; every other value, including 1, gives Dialog.
        int field = typedArray.getInt(R.styleable.InputTextView_fieldType, 0);
        fieldType = field == 0 ? InputType.TextField : InputType.Dialog;
        // One enabled attribute, defaulting to false, drives all four flags, so a field without it
        // starts uneditable.
        text.setEnabled(typedArray.getBoolean(R.styleable.InputTextView_enabled, false));
        text.setFocusable(typedArray.getBoolean(R.styleable.InputTextView_enabled, false));
        text.setFocusableInTouchMode(typedArray.getBoolean(R.styleable.InputTextView_enabled, false));
        text.setClickable(typedArray.getBoolean(R.styleable.InputTextView_enabled, false));
        // Returns the TypedArray to its pool, so no attribute may be read after this line.
        typedArray.recycle();
    }

    public void setText(CharSequence text) {
        this.text.setText(text);
    }

    public EditText getEdit() {
        return text;
    }

    /**
     * Enabled and clickable always follow active. A Dialog field keeps the focusability the
     * constructor gave it, so enabling one does not let it take keyboard focus.
     */
    public void toggleEditText(boolean active) {
        text.setEnabled(active);
        if (fieldType != InputType.Dialog) {
            text.setFocusable(active);
            text.setFocusableInTouchMode(active);
        }
        text.setClickable(active);

    }

    public InputType getFieldType() {
        return fieldType;
    }

}
