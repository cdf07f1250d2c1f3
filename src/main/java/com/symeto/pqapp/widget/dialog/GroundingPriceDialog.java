/*
 * Collects price input in one of two layouts and passes it to
 * GroundingFragment.UploadListener.onPriceSet. Type 3 shows only a buyer price. Any other type
 * shows a seller price, an initial price and a shipping fee, and a free-shipping toggle that locks
 * the fee. showForType records the type that the submit button later reads, so the dialog is
 * expected to be shown through it.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poji.grouding.GroundingFragment;
import com.symeto.pqapp.widget.CustomEditText;

public class GroundingPriceDialog extends Dialog {
    private CustomEditText sellerPriceInput;
    private CustomEditText initPriceInput;
    private CustomEditText feeInput;
    private CustomEditText buyerPriceInput;
    private GroundingFragment.UploadListener listener;
    private Activity activity;
    private View freeShippingView;
    /**
     * Set by showForType; until then it holds 0, which takes the seller path on submit.
     */
    private int selectedType;

    public GroundingPriceDialog(@NonNull Activity context, GroundingFragment.UploadListener listener) {
        super(context, R.style.AppDialogLoadingTheme);
        this.activity = context;
        // The window resizes when the soft keyboard opens, so the inputs stay on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.app_dialog_grouding_price);
        this.listener = listener;
        this.sellerPriceInput = (CustomEditText) findViewById(R.id.dialog_edit_price);
        this.initPriceInput = (CustomEditText) findViewById(R.id.dialog_edit_init_price);
        this.feeInput = (CustomEditText) findViewById(R.id.dialog_edit_fee);
        this.freeShippingView = findViewById(R.id.dialog_tv_baoyou);
        this.buyerPriceInput = (CustomEditText) findViewById(R.id.buyer_price);
        View.OnClickListener clickListener = this::onButtonClick;
        this.freeShippingView.setOnClickListener(clickListener);
        findViewById(R.id.seller_btn).setOnClickListener(clickListener);
    }

    private void onButtonClick(View view) {
        if (view.getId() == R.id.dialog_tv_baoyou) {
            // Turning free shipping off re-enables the fee field and clears it. Turning it on
            // disables the field and its label and fills in "0.00".
            if (this.freeShippingView.isSelected()) {
                this.freeShippingView.setSelected(false);
                this.feeInput.setEnabled(true);
                this.feeInput.setText("");
                findViewById(R.id.dialog_edit_fee_txt).setEnabled(true);
                return;
            }
            this.feeInput.setEnabled(false);
            findViewById(R.id.dialog_edit_fee_txt).setEnabled(false);
            this.feeInput.setText("0.00");
            this.freeShippingView.setSelected(true);
        } else if (view.getId() == R.id.seller_btn) {
            if (this.listener != null) {
                hideKeyboard();
                // Type 3 reports only the buyer price. With free shipping on, the fee is passed as
                // null instead of the "0.00" shown in the field.
                if (3 == this.selectedType) {
                    this.listener.onPriceSet(this.buyerPriceInput.getTextString(), null, null);
                } else if (!this.freeShippingView.isSelected()) {
                    this.listener.onPriceSet(this.sellerPriceInput.getTextString(), this.initPriceInput.getTextString(), this.feeInput.getTextString());
                } else {
                    this.listener.onPriceSet(this.sellerPriceInput.getTextString(), this.initPriceInput.getTextString(), null);
                }
            }
            // The dialog closes after a submit even when no listener is set.
            dismiss();
        }
    }

    /**
     * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The seller price field only provides the
     * window token to hide against.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.sellerPriceInput.getWindowToken(), 2);
    }

    /**
     * Shows the dialog first and then swaps the visible layout and puts focus on its main price
     * field.
     */
    public void showForType(int i) {
        super.show();
        this.selectedType = i;
        if (3 == i) {
            findViewById(R.id.seller_layout).setVisibility(View.GONE);
            findViewById(R.id.buyer_layout).setVisibility(View.VISIBLE);
            this.buyerPriceInput.setFocusable(true);
            this.buyerPriceInput.setFocusableInTouchMode(true);
            this.buyerPriceInput.requestFocus();
            return;
        }
        findViewById(R.id.buyer_layout).setVisibility(View.GONE);
        findViewById(R.id.seller_layout).setVisibility(View.VISIBLE);
        this.sellerPriceInput.setFocusable(true);
        this.sellerPriceInput.setFocusableInTouchMode(true);
        this.sellerPriceInput.requestFocus();
    }
}
