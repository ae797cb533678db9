package com.talrinor.wepay.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrinor.wepay.R;
import com.talrinor.wepay.kuang.bankcard.BankCardInfo;
import com.talrinor.wepay.kuang.bankcard.BankInfo;
import com.talrinor.wepay.kuang.bankcard.CardTypeUtil;
import com.talrinor.wepay.widget.picker.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择卡类型（信用卡/储蓄卡）和银行的滚轮组件
 */
public class BankCardPicker extends LinearLayout implements BankPickerCallback, View.OnClickListener {
    private WheelView typePicker = null;
    private WheelView bankPicker = null;
    private List<BankInfo> bankList = null;
    // 当前卡类型下可选的银行，及其卡类型：0-信用卡，1-储蓄卡
    private List<BankInfo> shownBanks = new ArrayList<BankInfo>();
    private int shownType = -1;
    private OnBankCardChangeListener changeListener = null;
    private OnBankCardSelectListener selectListener = null;

    public BankCardPicker(Context context) {
        super(context);
        initView(context);
    }

    public BankCardPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.wepay_bankcard_select, this, true);
        typePicker = (WheelView) view.findViewById(R.id.picker_bankcard_type);
        bankPicker = (WheelView) view.findViewById(R.id.picker_bank);
        view.findViewById(R.id.txt_select_bank).setOnClickListener(this);

        String[] types = { context.getString(R.string.wepay_bankcard_cc_string), context.getString(R.string.wepay_bankcard_dc_string) };
        typePicker.setViewAdapter(createAdapter(types));
        typePicker.setVisibleItems(3);
        typePicker.addChangingListener(this);
        bankPicker.setVisibleItems(3);
        bankPicker.addChangingListener(this);
    }

    private WheelAdapter<String> createAdapter(String[] items) {
        WheelAdapter<String> adapter = new WheelAdapter<String>(getContext(), items);
        adapter.setItemResource(R.layout.wepay_cp_picker_bank);
        adapter.setItemTextResource(R.id.txt_picker);
        return adapter;
    }

    /**
     * 卡类型改变时刷新银行列表；选择改变时通知监听器
     */
    @Override
    public void onBankTypeSelected(int index) {
        if (typePicker.getCurrentItem() != shownType) {
            shownType = typePicker.getCurrentItem();
            shownBanks = new ArrayList<BankInfo>();
            for (int i = 0; bankList != null && i < bankList.size(); i++) {
                if (shownType == 0 ? bankList.get(i).supportCredit : bankList.get(i).supportDebit) {
                    shownBanks.add(bankList.get(i));
                }
            }
            String[] names = new String[shownBanks.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = shownBanks.get(i).bankName;
            }
            bankPicker.setViewAdapter(createAdapter(names));
            bankPicker.setCurrentItem(0);
        } else if (changeListener != null && !shownBanks.isEmpty()) {
            changeListener.onBankCardChanged(getSelectedBankCard());
        }
    }

    /**
     * 确认选择
     */
    @Override
    public void onClick(View v) {
        if (selectListener != null && !shownBanks.isEmpty()) {
            selectListener.onBankCardSelected(getSelectedBankCard());
        }
    }

    private BankCardInfo getSelectedBankCard() {
        BankInfo bank = shownBanks.get(bankPicker.getCurrentItem());
        BankCardInfo card = new BankCardInfo();
        card.bankName = bank.bankName;
        card.bankCodeEn = bank.bankCodeEn;
        card.bankCardType = shownType == 0 ? CardTypeUtil.CREDIT : CardTypeUtil.DEBIT;
        card.setBankInfo(bank);
        return card;
    }

    public void setBankList(List<BankInfo> bankList) {
        this.bankList = bankList;
        shownType = -1;
    }

    /**
     * 滚轮定位到已选的卡类型和银行
     */
    public void setDefaultWheelPosition(BankCardInfo card) {
        typePicker.setCurrentItem(CardTypeUtil.isDebitCard(card.bankCardType) ? 1 : 0);
        for (int i = 0; i < shownBanks.size(); i++) {
            if (shownBanks.get(i).bankCodeEn.equals(card.bankCodeEn)) {
                bankPicker.setCurrentItem(i);
            }
        }
    }

    public void showPicker() {
        setVisibility(VISIBLE);
        typePicker.setCurrentItem(typePicker.getCurrentItem());
    }

    public void hidePicker() {
        setVisibility(GONE);
    }

    public void setonBankCardChangeListener(OnBankCardChangeListener listener) {
        changeListener = listener;
    }

    public void setOnBankCardSelectListener(OnBankCardSelectListener listener) {
        selectListener = listener;
    }

    public interface OnBankCardChangeListener {
        void onBankCardChanged(BankCardInfo bankCardInfo);
    }

    public interface OnBankCardSelectListener {
        void onBankCardSelected(BankCardInfo bankCardInfo);
    }
}
