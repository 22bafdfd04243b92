/*
 * Card number field that regroups digit-only input through PaymentCardHolder and reports every
 * text change to one listener. A single TextWatcher does both jobs, and two flags steer it:
 * formatting marks the watcher's own replace so that the nested callback is ignored, and
 * settingCardNumber marks text from setCardNumber so that it is reported unchanged.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import me.nortato.library.other.helpers.PaymentCardHolder;

/**
 * Card number field. Typed digits are kept in the card brand's groups ("4242 4242 4242 4242"),
 * while a number given to setCardNumber (formatted, truncated or masked) is shown as given. Every
 * change, typed or set, reaches the listener once, with the text as it then stands.
 */
public class CreditCardEditText extends AppCompatEditText {

    private OnCardNumberChangedListener listener;
    /**
     * Set only around the watcher's own s.replace, which calls afterTextChanged again; that nested
     * call returns at once, so each change is grouped and reported once.
     */
    private boolean formatting;
    private boolean settingCardNumber;

    public CreditCardEditText(Context context) {
        super(context);
        init();
    }

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String text = s.toString();
                // Only text made wholly of digits and spaces is regrouped; masked text such as
                // asterisks, and empty text (the pattern needs at least one character), go to the
                // listener unchanged.
                if (!settingCardNumber && text.matches("[0-9 ]+")) {
                    PaymentCardHolder holder = new PaymentCardHolder();
                    holder.setCardNumber(text);
                    String grouped = holder.getFormattedCardNumber();
                    // Replacing only when the grouping differs leaves the cursor where the user
                    // put it for text that is already grouped; after a replace the cursor moves to
                    // the end.
                    if (!grouped.equals(text)) {
                        formatting = true;
                        s.replace(0, s.length(), grouped);
                        formatting = false;
                        setSelection(s.length());
                        text = grouped;
                    }
                }
                if (listener != null) {
                    listener.onCardNumberChanged(text);
                }
            }
        });
    }

    /**
     * Shows the number, formatted, truncated or masked as given, with the cursor after it.
     */
    public void setCardNumber(String cardNumber) {
        // The flag is cleared right after setText, whose watcher call runs synchronously inside
        // it, so only that one change skips regrouping.
        settingCardNumber = true;
        setText(cardNumber);
        settingCardNumber = false;
        Editable text = getText();
        if (text != null) {
            setSelection(text.length());
        }
    }

    public void setOnCardNumberChangedListener(OnCardNumberChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCardNumberChangedListener {
        void onCardNumberChanged(String cardNumber);
    }
}
