/*
 * Confirmation page where the user enters an SMS code or a pay password, plus a birthday when
 * required, to complete a card payment. onCreateView binds widgets and listeners, and
 * onViewStateRestored calls refreshView to set the mode from pageData.processResult.processResDto.
 * submit validates the visible inputs and sends the pay request with PayResultHandler as callback.
 * requestSwitchCheckCode asks the server for the other mode and reports back through
 * ConfirmResultHandler; chooseBankCard opens the card chooser with BankCardChooseListener as
 * callback. The SMS countdown lives in the shared Analytics.smsTimer, so its state outlives this
 * fragment.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.cache.SmsCountdownTimer;
import com.talrinor.wepay.fragment.BaseFragment;
import com.talrinor.wepay.kuang.bankcard.BankCard;
import com.talrinor.wepay.kuang.bankcard.ProcessCodeChecks;
import com.talrinor.wepay.kuang.request.CardSignApi;
import com.talrinor.wepay.util.AmountFormatter;
import com.talrinor.wepay.util.CollectionUtils;
import com.talrinor.wepay.util.TextStyler;
import com.talrinor.wepay.widget.CPActionBar;
import com.talrinor.wepay.widget.CPAmountTextView;
import com.talrinor.wepay.widget.CPPayPasswdCheckCode;
import com.talrinor.wepay.widget.CPSmsCheckCode;
import com.talrinor.wepay.widget.CPToast;
import com.talrinor.wepay.widget.CustomKeyboardManager;
import com.talrinor.wepay.widget.input.CPBirthDayMsgInput;

public final class ConfirmFragment extends BaseFragment {
	CPActionBar actionBar;
	private CPAmountTextView amountText;
	private TextView bankTipText;
	CPBirthDayMsgInput birthdayInput;
	ViewGroup birthdayLayout;
	private TextView chooseBankText;
	CPPayPasswdCheckCode payPwdInput;
	CPSmsCheckCode smsInput;
	/**
	 * Package-private so ConfirmResultHandler can disable it while a switch request is in flight.
	 */
	TextView checkCodeSwitchText;
	private ViewGroup switchLayout;
	private SmsCountdownTimer.CountdownListener smsCountListener;
	private android.view.View.OnClickListener nextClickListener;
	private TextWatcher textWatcher;

	/**
	 * Shared flow state cast from uiData in onCreateView; the methods that read it must not run
	 * before onCreateView.
	 */
	WePayUiData pageData;
	private android.view.View.OnClickListener smsClickListener;
	private android.view.View.OnClickListener switchClickListener;
	private android.view.View.OnClickListener chooseBankClickListener;

	public ConfirmFragment() {
		actionBar = null;
		amountText = null;
		bankTipText = null;
		birthdayInput = null;
		switchLayout = null;
		checkCodeSwitchText = null;
		chooseBankText = null;
		pageData = null;
		smsCountListener = new SmsCountDownListener(this);
		nextClickListener = new FragmentClickListener(this);
		textWatcher = new ButtonEnableWatcher(this);
		smsClickListener = new BankCardBindClickListener(this);
		switchClickListener = new PayConfirmClickListener(this);
		chooseBankClickListener = new PayPasswordClickListener(this);

	}

	/**
	 * Rebuilds the page from pageData, starting with the amount and bank tip and then choosing one
	 * of two modes by process code. Pay-password mode shows the password field and offers SMS in
	 * the switch text. SMS mode shows the code field with the mobile hint and offers pay password
	 * instead. If the code matches neither mode, the field visibilities stay as they were.
	 */
	final void refreshView() {
		amountText.setAmount(AmountFormatter
				.format(pageData.tradeInfo.tradeAmount));
		bankTipText.setText(pageData.processResult.processResDto.bankCardMessage);
		if (ProcessCodeChecks.isPayPwdConfirm(pageData.processResult.processResDto.processCode)) {
			smsInput.setVisibility(View.GONE);
			payPwdInput.setVisibility(View.VISIBLE);
			actionBar.setTitleText(getString(R.string.wepay_title_pwd_confirm));
			payPwdInput.setHint(getString(R.string.wepay_hint_paypwd), null);
			checkCodeSwitchText
					.setText(getString(R.string.wepay_switch_checkcode_sms));
			// Only the birthday field itself is made visible, and birthdayLayout keeps its current
			// visibility; nothing in this class shows the layout again once it is hidden.
			if (pageData.processResult.processResDto.needInputBirthday)
				birthdayInput.setVisibility(View.VISIBLE);
			else
				birthdayLayout.setVisibility(View.GONE);
		} else if (ProcessCodeChecks
				.isSmsConfirm(pageData.processResult.processResDto.processCode)) {
			payPwdInput.setVisibility(View.GONE);
			smsInput.setVisibility(View.VISIBLE);
			actionBar.setTitleText(getString(R.string.wepay_title_sms_confirm));
			smsInput.setHint(getString(R.string.wepay_hint_sms),
							pageData.processResult.processResDto.mobileMessage);
			checkCodeSwitchText
					.setText(TextStyler
							.style(getString(R.string.wepay_switch_checkcode_paypwd)));
			if (pageData.processResult.processResDto.needInputBirthday) {
				birthdayInput.setVisibility(View.VISIBLE);
			} else {
				birthdayLayout.setVisibility(View.GONE);
			}
		}
		// The switch row appears only when the server allows pay-password use.
		if (pageData.processResult.processResDto.canUsePayPwd) {
			switchLayout.setVisibility(View.VISIBLE);
		} else {
			switchLayout.setVisibility(View.GONE);
		}
		if (pageData.processResult.processResDto.needInputBirthday) {
			String s = Analytics.sAppContext
					.getString(R.string.wepay_hint_msg_birthday);
			// Same split at the first '(' as the other hints, so the birthday resource must
			// contain '('.
			birthdayInput.setHint(s.substring(0, s.indexOf('(')),
					s.substring(s.indexOf('(')));
		} else {
			birthdayLayout.setVisibility(View.GONE);
		}
		// needVerify is a one-shot flag set by the result handlers. On the first refresh after a
		// new SMS-mode result, both code fields are cleared and the countdown restarts. The flag
		// is then reset, so later refreshes keep the entered code and the running timer.
		if (ProcessCodeChecks
				.isSmsConfirm(pageData.processResult.processResDto.processCode)
				&& pageData.needVerify) {
			smsInput.getCheckCodeEdit().setText("");
			payPwdInput.getPayCodeEdit().setText("");
			pageData.needVerify = false;
			if (ProcessCodeChecks
					.isSmsConfirm(pageData.processResult.processResDto.processCode)) {
				// Stops any running countdown before starting a new one.
				smsInput.stopCountDown();
				smsInput.startCountDown();
			}
		}
	}

	/**
	 * Focuses the first visible field that fails its check, in the order pay password, SMS code,
	 * birthday; does nothing when all pass.
	 */
	private void focusInvalidInput() {
		if (payPwdInput.getVisibility() == View.VISIBLE
				&& !payPwdInput.isPayCodeValid()) {
			payPwdInput.getPayCodeEdit().requestFocus();
		} else if (smsInput.getVisibility() == View.VISIBLE
				&& !smsInput.isCheckCodeValid()) {
			smsInput.getCheckCodeEdit().requestFocus();
		} else if (birthdayLayout.getVisibility() == View.VISIBLE
				&& !birthdayInput.isBirthDayValid()) {
			birthdayInput.requestFocus();
		}
	}

	// Asks the server to switch between SMS and pay password confirmation.
	final void requestSwitchCheckCode() {
		// bankIndex -1 means no bound card is selected. In that case, or when the list is empty,
		// null is passed and pageData.cardInfo is the card data sent.
		BankCard bankcard = pageData.bankIndex != -1
				&& !CollectionUtils
						.isEmpty(pageData.processResult.userBindBankCardResDtoList)
				? pageData.processResult.userBindBankCardResDtoList
						.get(pageData.bankIndex) : null;
		new CardSignApi(activity).resign(pageData, bankcard,
				pageData.cardInfo, pageData.tradeInfo,
				new ConfirmResultHandler(this));
	}

	// Opens the bank card chooser with a callback back to this page.
	final void chooseBankCard() {
		BankCardSelectFragment chooseBankFragment = new BankCardSelectFragment();
		// Both are set before the fragment starts, so the chooser has them when it is shown.
		chooseBankFragment.fromConfirm = true;
		chooseBankFragment.callback = new BankCardChooseListener(this,
				chooseBankFragment);
		activity.startRotateFragment(true, chooseBankFragment);
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		pageData = (WePayUiData) uiData;
		// Records a screen view tagged with the process type.
		String confirmTag = getString(R.string.wepay_bury_pay_confirm);
		String signFailMessage = pageData.signFailMessage;
		Analytics.trackScreenWithDimension(confirmTag, pageData.processType);
		View view = layoutInflater.inflate(
				R.layout.wepay_fragment_confirm_new, viewGroup, false);

		CustomKeyboardManager customKeyboardManager = new CustomKeyboardManager(
				activity, R.id.keyboard_view);

		actionBar = (CPActionBar) view.findViewById(R.id.bar_title);
		// The title starts in SMS mode until refreshView sets the real mode. The Next action
		// starts disabled and runs nextClickListener when tapped.
		actionBar.setTitleText(getString(R.string.wepay_title_sms_confirm));
		actionBar.setOperateText(getString(R.string.wepay_title_next));
		actionBar.setOperateVisibility(View.VISIBLE);
		actionBar.setOperateEnabled(false);
		actionBar.setCloseClickListener(new BackDialogClickListener(this));
		actionBar.setOperateClickListener(nextClickListener);

		amountText = (CPAmountTextView) view.findViewById(R.id.txt_amount);
		bankTipText = (TextView) view.findViewById(R.id.txt_bank_tip);
		chooseBankText = (TextView) view.findViewById(R.id.txt_choose_bankcard);
		chooseBankText.setOnClickListener(chooseBankClickListener);

		payPwdInput = (CPPayPasswdCheckCode) view
				.findViewById(R.id.input_pay_passwd);
		// The same text watcher is attached to the pay password, SMS code and birthday fields.
		payPwdInput.getPayCodeEdit().addTextChangedListener(textWatcher);
		customKeyboardManager.bindEditText(payPwdInput.getPayCodeEdit(), 1);

		smsInput = (CPSmsCheckCode) view.findViewById(R.id.input_sms);
		smsInput.getCheckCodeEdit().addTextChangedListener(textWatcher);
		// Analytics.smsTimer is shared across pages, so its listener is re-pointed at this
		// fragment. A countdown still running from an earlier page keeps the send button disabled
		// and shows its remaining seconds; with 42 seconds left, wepay_common_sms_send_click is
		// formatted with 42.
		Analytics.smsTimer.setListener(smsCountListener);
		smsInput.setCountDowner(Analytics.smsTimer);
		if (Analytics.smsTimer.isRunning()) {
			long l1 = Analytics.smsTimer.getSecondsLeft();
			// With zero seconds left the button stays as created.
			if (l1 != 0L) {
				smsInput.setSmsBtnTxt(String.format(
						getString(R.string.wepay_common_sms_send_click),
						new Object[] { Long.valueOf(l1) }));
				smsInput.setSmsBtnEnable(false);
			}
		}
		smsInput.setOnClickListener(smsClickListener);

		customKeyboardManager.bindEditText(smsInput.getCheckCodeEdit(), 1);
		birthdayLayout = (ViewGroup) view.findViewById(R.id.layout_birthday);
		birthdayInput = (CPBirthDayMsgInput) view.findViewById(R.id.input_birthday);
		birthdayInput.addTextChangedListener(textWatcher);
		customKeyboardManager.bindEditText(birthdayInput, 1);

		switchLayout = (ViewGroup) view.findViewById(R.id.layout_switch);
		checkCodeSwitchText = (TextView) view.findViewById(R.id.txt_choose_checkcode);
		checkCodeSwitchText.setOnClickListener(switchClickListener);
		
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Runs after onViewStateRestored, so field visibilities already match the current mode.
		focusInvalidInput();
	}

	@Override
	public final void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
		// pageData and the views exist by now because onCreateView runs first.
		refreshView();
	}

	/**
	 * Checks the visible inputs in the order SMS code, pay password, birthday and stops at the
	 * first failure. Every failure shows the same wepay_verify toast, and a value that is present
	 * but invalid also warns its field. When all pass, the entered values go into
	 * pageData.bankCardInfo and the pay request is sent; otherwise focus moves to the first
	 * failing field.
	 */
	public final void submit() {
		BankCard bankcard;
		boolean flag;
		bankcard = null;
		flag = true;
		if (smsInput.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(smsInput.getCheckCode())) {
				CPToast.createNearView(getString(R.string.wepay_verify),
						getView()).show();
				flag = false;
			} else if (!smsInput.isCheckCodeValid()) {
				smsInput.getCheckCodeEdit().isWarning();
				CPToast.createNearView(getString(R.string.wepay_verify),
						getView()).show();
				flag = false;
			}
		}
		if (flag && payPwdInput.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(payPwdInput.getPayCode())) {
				CPToast.createNearView(getString(R.string.wepay_verify),
						getView()).show();
				flag = false;
			} else if (!payPwdInput.isPayCodeValid()) {
				payPwdInput.getPayCodeEdit().isWarning();
				CPToast.createNearView(getString(R.string.wepay_verify),
						getView()).show();
				flag = false;
			}
		}
		if (flag && birthdayLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(birthdayInput.getText())) {
				CPToast.createNearView(getString(R.string.wepay_verify),
						getView()).show();
				flag = false;
			} else if (!birthdayInput.isBirthDayValid()) {
				birthdayInput.isWarning();
				CPToast.createNearView(getString(R.string.wepay_verify),
						getView()).show();
				flag = false;
			}
		}
		if (flag) {
			// bankCardInfo must already exist; CompleteInfoResultHandler creates a fresh one
			// before opening this page. Only the code for the current mode is stored.
			if (ProcessCodeChecks
					.isPayPwdConfirm(pageData.processResult.processResDto.processCode)) {
				pageData.bankCardInfo.payPwd = payPwdInput.getPayCode();
			} else if (ProcessCodeChecks
					.isSmsConfirm(pageData.processResult.processResDto.processCode)) {
				pageData.bankCardInfo.checkcode = smsInput.getCheckCode();
			}
			if (pageData.processResult.processResDto.needInputBirthday) {
				pageData.bankCardInfo.birthday = birthdayInput.getBirthDay();
			} else {
				// The birthday is set to null when not required, so an earlier value is not sent.
				pageData.bankCardInfo.birthday = null;
			}
			// Same bound-card lookup as requestSwitchCheckCode: the card stays null when bankIndex
			// is -1 or the list is empty.
			if (pageData.bankIndex != -1
					&& !CollectionUtils
							.isEmpty(pageData.processResult.userBindBankCardResDtoList)) {
				bankcard = pageData.processResult.userBindBankCardResDtoList
						.get(pageData.bankIndex);
			}
			new CardSignApi(activity).pay(pageData.signFailMessage, bankcard,
					pageData.name, pageData.idNo, pageData.cardInfo,
					pageData.bankCardInfo, pageData.tradeInfo,
					new PayResultHandler(this));
		} else {
			focusInvalidInput();
		}
	}
}
