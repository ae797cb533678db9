/*
 * Replaces the system soft keyboard with a KeyboardView from the host activity, switching between
 * an ID-card and a number layout for each bound input. Each instance adds a weak reference to a
 * static list, so hideAllKeyboards can reach every live manager without keeping it alive.
 * bindEditText records an input's keyboard type and attaches focus, click and touch listeners
 * built with this manager; showKeyboardFor picks the layout for an input, hides the system IME and
 * restarts hideTimer.
 */
package com.talrinor.wepay.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talrinor.wepay.R;
import com.talrinor.wepay.widget.input.CPEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义键盘管理
 */
@SuppressLint("NewApi")
public final class CustomKeyboardManager implements CPActionBar.ActionItem
{
    /**
     * Entries are added in the constructor and removed in hideAllKeyboards once their manager has
     * been collected.
     */
    private static ArrayList<WeakReference<CustomKeyboardManager>> instances = new ArrayList<WeakReference<CustomKeyboardManager>>();
    // 输入框与键盘类型的映射集合
    private HashMap<EditText, Integer> keyboardTypes = new HashMap<EditText, Integer>();

    // 监听操作事件
    View.OnClickListener clickListener = null;
    // 监听键事件
    View.OnKeyListener keyListener = null;

    // 键盘是否隐藏
    boolean keyboardHidden = false;
    // 当前绑定的输入框
    CPEditText currentEditText = null;

    // 管理系统输入法
    InputMethodManager inputMethodManager = null;
    // 自定义键盘视图
    KeyboardView keyboardView;

    // 自定义身份证号键盘
    private Keyboard idCardKeyboard;

    // 自定义数字键盘
    private Keyboard numberKeyboard;

    // 计时器
    private CountDownTimer hideTimer = null;

    // 自定义键盘状态监听器
    KeyboardStateListener stateListener = null;
    // 键盘绑定监听器
    KeyboardBindingListener bindingListener = null;
    // 键盘绑定活动弱引用
    WeakReference<Activity> activityRef;
    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardListener(this);

    public CustomKeyboardManager(Activity activity, int keyboardViewResId)
    {
        // Only a weak reference to the activity is kept.
        activityRef = new WeakReference<Activity>(activity);

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The KeyboardView must already be in the activity's view tree, so this needs the
        // activity's content to be set first.
        keyboardView = (KeyboardView) activity.findViewById(keyboardViewResId);
       
        //不同类型的定义键盘
        idCardKeyboard = new Keyboard(activity, R.xml.wepay_idcard);
        numberKeyboard = new Keyboard(activity, R.xml.wepay_number);

        // The ID-card layout is the default until showKeyboardFor picks another.
        keyboardView.setKeyboard(idCardKeyboard);
        //关闭按键预览
        keyboardView.setPreviewEnabled(false);
        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyboardActionListener); // 添加键盘事件监听器

        // Keeps the system keyboard hidden for the whole activity window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        hideTimer = new CursorBlinkTimer(this);

        instances.add(new WeakReference<CustomKeyboardManager>(this));
    }

    /**
     * 隐藏所有键盘，并移除已失效的引用
     */
    public static void hideAllKeyboards()
    {
        for (int i = 0; i < instances.size(); i++)
        {
            WeakReference<CustomKeyboardManager> weakReference = instances.get(i);

            // Dead entries are removed in place and i steps back so the element shifted into slot
            // i is not skipped: removing index 2 of 5 rechecks index 2.
            if (weakReference == null || weakReference.get() == null)
            {
                instances.remove(i);
                i--;
            }
            else
            {
                weakReference.get().hideKeyboard();
            }

        }
    }

    /**
     * 设置键盘监听事件
     */
    public final void setClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * 点击哪个输入框，键盘出现
     */
    public final void showKeyboardFor(EditText editText)
    {
        keyboardHidden = false;

        // 按输入框类型切换键盘：0-身份证，1-数字
        if (this.keyboardTypes.containsKey(editText))
        {
            // Types other than 0 or 1, and inputs never bound, keep whatever layout is currently
            // set.
            int type = this.keyboardTypes.get(editText).intValue();

            if (type == 0)
            {
                keyboardView.setKeyboard(idCardKeyboard);
            }
            else if (type == 1)
            {
                keyboardView.setKeyboard(numberKeyboard);
            }
        }

        // If the custom keyboard is already visible only the layout may change; otherwise the IME
        // is dismissed and the timer restarted.
        if (keyboardView.getVisibility() != View.VISIBLE)
        {
            // 隐藏输入法
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            // Cancelling before starting restarts the countdown from its full length instead of
            // letting an earlier run finish.
            hideTimer.cancel();
            hideTimer.start();            
        }
    }

    /**
     * 设置绑定监听器
     */
    public final void setBindingListener(KeyboardBindingListener listener)
    {
        bindingListener = listener;
    }

    /**
     * 绑定输入框到自定义键盘，并监听焦点、点击与触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindEditText(CPEditText editText, int type)
    {
        // Map editText and keyboard
        if (!keyboardTypes.containsKey(editText))
        {
            // The first type bound for an input wins; binding it again with another type keeps the
            // old mapping.
            keyboardTypes.put(editText, type);
        }
        editText.setIsUseCustomKeyBoard(true);
        // Set to the input bound most recently.
        currentEditText = editText; // Update current EditText

        // Setup focus change event
        editText.addFocusChangeListener(new EditTextFocusListener(this));

        // Setup click event
        editText.setOnClickListener(new EditTextClickListener(this));

        // Setup touch event
        editText.setOnTouchListener(new EditTextTouchListener(this, editText));
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard()
    {
        // Also disables the view; keyboardHidden is left as it is.
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public interface KeyboardBindingListener
    {
        /**
         * type follows the values read by showKeyboardFor: 0 for the ID-card layout, 1 for the
         * number layout.
         */
        void onBind(CPEditText editText, int type);
    }

    public interface KeyboardStateListener
    {
    }
}
