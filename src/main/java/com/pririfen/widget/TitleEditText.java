/*
 * Compound form row holding a title label, an optional icon and an EditText, inflated from one
 * layout into this RelativeLayout. Only the two-argument constructor used for XML inflates the
 * children and applies the styleable attributes. The other constructors leave the view fields
 * unset. The public methods pass through to the inner EditText and title, and setTime fills in the
 * current date and opens a date picker on touch.
 */
package com.pririfen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.pririfen.R;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.util.DateUtil;
import com.pririfen.util.DialogUtil;

/**
 * 自定义编辑框
 * 
 */
public class TitleEditText extends RelativeLayout {
    private Context contexts;
    private TextView textView;
    private EditText editText;
    private ImageView imageView;

    public TitleEditText(Context context) {
        super(context);
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint({ "NewApi", "ResourceAsColor" })
    public TitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.contexts = context;
        // attachToRoot is true, so the returned view is this layout, and the children are found
        // through it.
        View view = LayoutInflater.from(context).inflate(R.layout.fast_edittext_layout, this, true);
        // Default row background; the lineStyle attribute replaces it.
        setBackgroundResource(R.drawable.list_line_white_drawable);
        textView = (TextView) view.findViewById(R.id.title_edittext_title);
        editText = (EditText) view.findViewById(R.id.title_edittext_edit);
        imageView = (ImageView) view.findViewById(R.id.title_edittext_img);
        // 取得所有的自定义参数值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleEditText);
        // getIndexCount counts only the attributes actually set, so any attribute left unset keeps
        // the value from the layout file.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // 属性下标对应 R.styleable.TitleEditText 中的顺序
            switch (attr) {
            case R.styleable.TitleEditText_titleImg:
                int res = typedArray.getResourceId(attr, 0);
                if (res != 0) {
                    // An icon with no title attribute hides the title text. The title is read
                    // directly because the title case may not have been visited yet.
                    String tt = typedArray.getString(R.styleable.TitleEditText_title);
                    if (tt == null || "".equals(tt)) {
                        textView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(res);
                }
                break;
            case R.styleable.TitleEditText_title:
                String title = typedArray.getString(attr);
                textView.setText(title);
                break;
            case R.styleable.TitleEditText_textHint:
                String hint = typedArray.getString(attr);
                editText.setHint(hint);
                break;
            case R.styleable.TitleEditText_editable:
                editText.setFocusable(false);
                break;
            case R.styleable.TitleEditText_textGrivity:
                // CENTER_HORIZONTAL applies only when the value cannot be read as an int.
                int gravity = typedArray.getInt(attr, Gravity.CENTER_HORIZONTAL);
                editText.setGravity(gravity);
                break;
            case R.styleable.TitleEditText_inputType:
                // XML value 0 means numbers, 1 means a hidden password and 2 means a phone number.
                // Any other value leaves the input type unchanged.
                switch (typedArray.getInteger(attr, 0)) {
                case 0:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 1:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    // Caps input at 11 characters, the same length AddAddressActivity requires.
                    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                    break;
                default:
                    break;
                }
                break;
            case R.styleable.TitleEditText_textColor:
                // Reads a color resource reference, not a literal color value.
                int contentColor = typedArray.getResourceId(attr, 0);
                editText.setTextColor(getResources().getColor(contentColor));
                break;
            case R.styleable.TitleEditText_textSize:
                int textSize = typedArray.getResourceId(attr, 0);
                // The dimension is already in pixels, so it is applied as px to avoid scaling it a
                // second time.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
                break;
            case R.styleable.TitleEditText_titleColor:
                int titleColor = typedArray.getResourceId(attr, 0);
                textView.setTextColor(getResources().getColor(titleColor));
                break;
            case R.styleable.TitleEditText_titleSize:
                int titleSize = typedArray.getResourceId(attr, 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(titleSize));
                break;
            case R.styleable.TitleEditText_maxLength:
                int maxLength = typedArray.getInteger(attr, 0);
                // setFilters replaces every filter. Attributes apply in index order, so a
                // maxLength visited after inputType 2 removes the 11-character cap, and one
                // visited before it is removed by that cap.
                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                break;
            case R.styleable.TitleEditText_multiLine:
                // Sets the minimum number of lines, defaulting to 1. Setting gravity to TOP here
                // overrides any earlier textGrivity.
                int num = typedArray.getInt(attr, 1);
                editText.setMinLines(num);
                editText.setGravity(Gravity.TOP);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setSingleLine(false);
                editText.setHorizontallyScrolling(false);
                break;
            case R.styleable.TitleEditText_lineStyle:
                int lineDrawable = typedArray.getResourceId(attr, 0);
                setBackgroundResource(lineDrawable);
                break;
            case R.styleable.TitleEditText_drawableRight:
                Drawable img = getContext().getResources().getDrawable(
                        typedArray.getResourceId(attr, 0));
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case R.styleable.TitleEditText_textHintColor:
                // Falls back to black when the attribute holds no resource.
                int hintColor = typedArray.getResourceId(attr, R.color.black);
                editText.setHintTextColor(getResources().getColor(hintColor));
                break;
            default:
                break;
            }
        }
        // Returns the TypedArray to the framework once all attributes have been read.
        typedArray.recycle();
    }

    /**
     * 得到内嵌的编辑框
     * @return 编辑框
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 取编辑框文本内容
     * @return
     */
    public String getText() {
        // Returns a String built from the EditText's current text, so blank input reads as an
        // empty string.
        return editText.getText().toString();
    }

    /**
     * 设置编辑框文本内容
     * @param text
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * 设置是否可编辑
     * @param bool
     */
    public void setEditable(boolean bool) {
        // Changes only focusability. Click and touch listeners still fire, which is how the picker
        // fields stay tappable.
        editText.setFocusable(bool);
    }

    /**
     * 动态设置编辑框标题
     * @param titles
     */
    public void setTitle(String titles) {
        textView.setText(titles);
    }

    /**
     * 动态设置编辑框的提示内容
     * @param content
     */
    public void setHint(String content) {
        editText.setHint(content);
    }

    /**
     * 获取标题控件
     * @return
     */
    public TextView getTitleView() {
        return textView;
    }

    /**
     * 设置当前时间，点击时弹出日期选择框
     */
    public void setTime() {
        // Fills in today's date first; touching the field then opens a picker, which receives the
        // EditText.
        setText(DateUtil.getNowDateString());
        getEditText().setOnTouchListener(new OnTouchListener() {
            @SuppressLint({ "NewApi", "ClickableViewAccessibility" })
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the picker only on ACTION_DOWN so one tap opens a single dialog. Returning
                // false lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogUtil.getDatePickerDialog(FastBaseActivity.getCurrentActivity(),
                            getEditText());
                }
                return false;
            }
        });
    }

    /**
     * Only 1 is handled here, and it selects numbers, unlike the XML mapping where 0 means
     * numbers. Any other value does nothing.
     */
    public void setInputType(int type) {
        if (type == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }
}
