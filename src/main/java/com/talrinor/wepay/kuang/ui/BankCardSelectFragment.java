package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.util.CollectionUtils;
import com.talrinor.wepay.widget.CPActionBar;

import java.util.List;

/**
 * 选择已绑定的银行卡; 从确认页进来时还可以改用新卡
 */
public final class BankCardSelectFragment extends BaseFragment {

    public interface OnCardSelectedListener {
        void onCardSelected(int position);
    }

    /** 从确认页进来: 可以添加新卡 */
    boolean fromConfirm = false;
    OnCardSelectedListener callback = null;
    private ViewGroup table = null;

    public final void clearAddCardFlag() {
        fromConfirm = false;
    }

    public final void setSelectListener(OnCardSelectedListener listener) {
        callback = listener;
    }

    /**
     * 在列表上标出选中的卡
     */
    public final void selectCard(int position) {
        ((WePayUiData) uiData).bankIndex = position;
        for (int i = 0; table != null && i < table.getChildCount(); i++) {
            table.getChildAt(i).findViewById(R.id.img_selected).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final WePayUiData pageData = (WePayUiData) uiData;
        View view = inflater.inflate(R.layout.wepay_fragment_select_bankcard, container, false);
        CPActionBar actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
        actionBar.setTitleText(getString(R.string.wepay_title_bankcard_select));
        actionBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.backRotateFragment(false);
            }
        });
        table = (ViewGroup) view.findViewById(R.id.tableview_jd_bankcard);
        List<BankCard> cards = pageData.processResult.userBindBankCardResDtoList;
        view.findViewById(R.id.txt_no_card).setVisibility(CollectionUtils.isEmpty(cards) ? View.VISIBLE : View.GONE);
        for (int i = 0; cards != null && i < cards.size(); i++) {
            final int position = i;
            View item = inflater.inflate(R.layout.wepay_tableview_basic_item, table, false);
            ((TextView) item.findViewById(R.id.title)).setText(cards.get(i).getCardInfoString());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCardSelected(position);
                    }
                }
            });
            table.addView(item);
        }
        selectCard(pageData.bankIndex);
        TextView newCard = (TextView) view.findViewById(R.id.txt_add_new_bankcard);
        newCard.setVisibility(fromConfirm ? View.VISIBLE : View.GONE);
        newCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageData.bankIndex = -1;
                activity.startFragment(new NewMobileFragment());
            }
        });
        return view;
    }
}
