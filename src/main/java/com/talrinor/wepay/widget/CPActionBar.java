/*
 * Builds the cashier title bar from an inflated layout with a left back-or-close icon, a title and
 * a right-hand operate button. Clicks on both buttons go through fixed internal listeners that
 * forward to whichever external listener is stored at click time, so callers can swap listeners
 * later without rebinding views. The left icon and leftButtonState always change together in
 * setBackEnabled, driven by whichever of setBackClickListener or setCloseClickListener was called
 * last. The operate button's enabled and visible flags survive view recreation through SavedState,
 * and playOperateAnimation chains expand, shrink and reset animations through two listener
 * classes.
 */
package com.talrinor.wepay.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付收银台标题栏
 */
public class CPActionBar extends FrameLayout
{
    // 操作项目接口
    public interface ActionItem
    {
    }

    // 操作项目列表
    private List<ActionItem> items = null;
    // 操作按钮事件监听
    View.OnClickListener operateClickListener = null;
    // 返回按钮事件监听
    View.OnClickListener backClickListener = null;
    // 左边按钮图标
    private ImageView backButton = null;
    // 标题
    private TextView titleView = null;
    // 操作按钮
    TextView operateButton = null;
    // 按钮状态：关闭-0，返回-1
    private int leftButtonState = 1;

    /**
     * 操作按钮单击事件监听
     */
    private View.OnClickListener operateListener = new OnClickListener()
    {
        // Reads operateClickListener when the click happens, so a null listener turns the tap into
        // a no-op.
        @Override
        public void onClick(View v)
        {
            // 调用外部指定的监听器
            if (operateClickListener != null)
            {
                operateClickListener.onClick(v);
            }
        }
    };

    /**
     * 返回按钮单击事件监听
     */
    private View.OnClickListener backListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Back and close taps both land here; which one the user saw depends only on the icon
            // chosen in setBackEnabled.
            if (backClickListener != null)
            {
                backClickListener.onClick(v);
            }
        }
    };

    /**
     * Each constructor runs initView after super, so the child views exist before any setter can
     * be called.
     */
    public CPActionBar(Context context)
    {
        super(context);
        initView();
    }

    public CPActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public CPActionBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化操作按钮、返回按钮、标题文本各组件及直接的父容器
     */
    private void initView()
    {
        // With attachToRoot true, inflate returns this FrameLayout itself, so the touch listener
        // is set on the bar and findViewById searches the inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wepay_cp_actionbar_new, this, true);
        //防止点击穿透
        rootView.setOnTouchListener(new ActionBarTouchListener(this));
        // Setup other elements
        backButton = (ImageView) rootView.findViewById(R.id.img_bar_back);
        backButton.setOnClickListener(backListener);
        titleView = (TextView) rootView.findViewById(R.id.txt_bar_title);
        // The bar starts in close mode, so leftButtonState is 0 until setBackClickListener is
        // called.
        setBackEnabled(false);

        operateButton = (TextView) rootView.findViewById(R.id.txt_bar_operate);
        operateButton.setOnClickListener(operateListener);
    }

    /**
     * 设置左边按钮为返回（true）或关闭（false）
     */
    private void setBackEnabled(boolean enabled)
    {
        // If backButton hasn't been found yet, neither the icon nor leftButtonState changes.
        if (backButton != null)
        {
            if (enabled)
            {
                backButton.setImageResource(R.drawable.wepay_btn_back);
                // 1 marks back and 0 below marks close, the values getLeftButtonState returns.
                leftButtonState = 1;
            }
            else
            {
                backButton.setImageResource(R.drawable.wepay_btn_close);
                leftButtonState = 0;
            }
        }
    }

    /**
     * 显示操作按钮
     */
    public final void showOperateButton()
    {
        if (!CollectionUtils.isEmpty(items))
        {
            for (ActionItem item : items)
            {
            }
        }
        // Only visibility and the enabled flag change here; the enabled or disabled text color is
        // set only by setOperateEnabled.
        if (operateButton != null)
        {
            operateButton.setVisibility(View.VISIBLE);
            operateButton.setEnabled(true);
        }

    }

    /**
     * 添加操作项目
     */
    public final void addItem(ActionItem action)
    {
        // The list is created on the first add, and items are appended as given, duplicates
        // included.
        if (items == null)
        {
            items = new ArrayList<ActionItem>();
        }
        items.add(action);
    }

    /**
     * 添加键盘管理为操作项目
     */
    public final void setKeyboardManager(CustomKeyboardManager manager)
    {
        // The manager can be stored as an item because CustomKeyboardManager implements
        // ActionItem.
        addItem(manager);
    }

    /**
     * 播放操作按钮的水波纹动画
     */
    public final void playOperateAnimation()
    {
        if (operateButton != null)
        {
            // Fill-after is turned off on expand and shrink so each step's end transform drops
            // before the next step starts; reset keeps the fill setting it was loaded with.
            Animation expandAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wepay_wave_scale_expand);
            expandAnim.setFillAfter(false);
            Animation resetAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wepay_wave_scale_reset);
            Animation shrinkAnim = AnimationUtils.loadAnimation(getContext(), R.anim.wepay_wave_scale_shrink);
            shrinkAnim.setFillAfter(false);

            // Setup listeners
            expandAnim.setAnimationListener(new ExpandAnimationListener(this, shrinkAnim));
            // Reset gets no listener, so the chain runs expand, then shrink, then reset, then
            // stops.
            shrinkAnim.setAnimationListener(new ShrinkAnimationListener(this, resetAnim));

            operateButton.startAnimation(expandAnim);
        }
    }

    /**
     * 返回操作按钮是否可用
     */
    public final boolean isOperateEnabled()
    {
        // Relies on initView having set operateButton.
        return operateButton.isEnabled();
    }

    /**
     * 返回左边按钮的状态
     */
    public int getLeftButtonState()
    {
        return leftButtonState;
    }

    /**
     * 重新恢复原实例的状态逻辑
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // The cast expects the state object produced by onSaveInstanceState below.
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());

        // Restore our state
        setOperateEnabled(saved.operateEnabled);
        // Any saved non-visible state comes back as INVISIBLE.
        setOperateVisibility(saved.operateVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 保存实例的可用及显示状态
     */
    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState saved = new SavedState(superState);
        // Only the operate button's enabled and visible flags are saved; the title text and
        // leftButtonState are not.
        saved.operateEnabled = operateButton.isEnabled();
        saved.operateVisible = operateButton.getVisibility() == View.VISIBLE;
        return saved;
    }

    /**
     * 为返回按钮加入监听事件
     */
    public void setBackClickListener(OnClickListener listener)
    {
        backClickListener = listener;
        // Back and close share the single backClickListener field; each setter only decides which
        // icon and state value are shown.
        setBackEnabled(true);
    }

    /**
     * 为关闭按钮加入监听事件
     */
    public void setCloseClickListener(OnClickListener listener)
    {
        backClickListener = listener;
        setBackEnabled(false);
    }

    /**
     * Changing visibility leaves leftButtonState and the stored listener untouched.
     */
    public void setLeftButtonVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    /**
     * 为操作按钮加入监听事件
     */
    public void setOperateClickListener(OnClickListener listener)
    {
        // Takes effect on the next click, because operateListener reads this field each time.
        operateClickListener = listener;
    }

    /**
     * 设置操作按钮的可用状态
     */
    public void setOperateEnabled(boolean enabled)
    {
        if (operateButton != null)
        {
            operateButton.setEnabled(enabled);
            if (enabled)
            {
                // The enabled and disabled states use different color resources, so the color
                // always follows the flag.
                operateButton.setTextColor(getResources().getColor(R.color.wepay_txt_operate));
            }
            else
            {
                operateButton.setTextColor(getResources().getColor(R.color.wepay_txt_operate_unenable));
            }
        }
    }

    /**
     * 设置操作按钮显示文本
     */
    public void setOperateText(String text)
    {
        if (operateButton != null)
        {
            operateButton.setText(text);
        }
    }

    /**
     * 设置操作按钮显示状态
     */
    public void setOperateVisibility(int visibility)
    {
        if (operateButton != null)
        {
            operateButton.setVisibility(visibility);
        }
    }

    /**
     * 设置标题显示文本
     */
    public void setTitleText(SpannableString text)
    {
        if (titleView != null)
        {
            // Every title setter forces the title visible, even if it was hidden before.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    /**
     * 设置标题显示文本
     */
    public void setTitleText(Spanned text)
    {
        if (titleView != null)
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    /**
     * 设置标题显示文本
     */
    public void setTitleText(String text)
    {
        if (titleView != null)
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    /**
     * 保存实例对象的信息对象
     */
    public static class SavedState extends BaseSavedState
    {
        /**
         * Parcel reconstruction goes through SavedStateCreator.
         */
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();

        boolean operateEnabled = false;
        boolean operateVisible = false;

        private SavedState(Parcel superState)
        {
            super(superState);
            // Reads the two ints in the order writeToParcel writes them; any nonzero value means
            // true.
            operateEnabled = superState.readInt() != 0;
            operateVisible = superState.readInt() != 0;
        }

        /**
         * The byte argument is ignored; this overload only delegates to the parcel constructor.
         */
        SavedState(Parcel source, byte b)
        {
            this(source);
        }

        /**
         * Used when saving; both flags keep their false defaults until onSaveInstanceState fills
         * them.
         */
        SavedState(Parcelable superState)
        {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // Booleans go in as 1 or 0 after the superclass data, the layout the parcel
            // constructor reads back.
            dest.writeInt(operateEnabled ? 1 : 0);
            dest.writeInt(operateVisible ? 1 : 0);
        }
    }
}
