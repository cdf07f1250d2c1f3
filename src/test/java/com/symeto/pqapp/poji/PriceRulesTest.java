/*
 * Checks two price rules under Robolectric. NumberUtils turns yuan text into integer cents and
 * turns cents back into yuan text with two decimals. DecimalInputFilter limits how many digits an
 * EditText accepts after the decimal point. The filter test builds each EditText through input,
 * which makes the filter its only InputFilter. It then enters text through type, so the filter
 * judges each character on its own, the way keystrokes arrive.
 */
package com.symeto.pqapp.poji;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import com.symeto.pqapp.utils.common.DecimalInputFilter;
import com.symeto.pqapp.utils.common.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 价格规则：金额以分传输（NumberUtils），价格输入最多两位小数（DecimalInputFilter） */
@RunWith(RobolectricTestRunner.class)
public class PriceRulesTest {

    @Test
    public void yuanTextBecomesCentsAndBack() {
        assertEquals(1234, NumberUtils.parseDoubleToCents("12.34"));
        assertEquals(1999, NumberUtils.parseDoubleToCents("19.99"));
        // A single decimal digit means tenths, so 0.1 yuan is 10 cents, not 1.
        assertEquals(10, NumberUtils.parseDoubleToCents("0.1"));
        // Text that is not a number and null input both give 0 instead of throwing.
        assertEquals(0, NumberUtils.parseDoubleToCents("十块"));
        assertEquals(0, NumberUtils.parseDoubleToCents(null));

        // The output always has two decimals and a leading zero, so 5 cents reads 0.05 and 50
        // cents reads 0.50.
        assertEquals("0.05", NumberUtils.formatCentsAsYuan(5));
        assertEquals("0.50", NumberUtils.formatCentsAsYuan(50));
        assertEquals("1.00", NumberUtils.formatCentsAsYuan(100));
        assertEquals("12.34", NumberUtils.formatCentsAsYuan(1234));
        assertEquals("299.00", NumberUtils.formatCentsAsYuan(NumberUtils.parseDoubleToCents("299")));
    }

    @Test
    public void priceInputKeepsAtMostTwoDecimals() {
        EditText price = input(new DecimalInputFilter());
        // Typed one key at a time, the third decimal digit, the letter and the second point are
        // each refused, which leaves 12.34.
        type(price, "12.345a.");
        assertEquals("12.34", price.getText().toString());
        // Inserting at the front is accepted because it adds no digit after the point.
        price.getText().insert(0, "9");
        assertEquals("912.34", price.getText().toString());

        price.setText("123");
        // One append of .456 would leave three decimals, so the whole chunk is refused and nothing
        // is trimmed. The later .45 fits and is kept.
        price.getText().append(".456");
        assertEquals("123", price.getText().toString());
        price.getText().append(".45");
        assertEquals("123.45", price.getText().toString());

        EditText oneDecimal = input(new DecimalInputFilter(1));
        // With a limit of one decimal, the second 5 is refused and 0.5 remains.
        type(oneDecimal, "0.55");
        assertEquals("0.5", oneDecimal.getText().toString());
    }

    private static EditText input(DecimalInputFilter filter) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{filter});
        return editText;
    }

    /** 逐个字符输入，如同用户敲键盘 */
    private static void type(EditText editText, String keys) {
        // Each one-character append passes the filter separately, unlike a multi-character append,
        // which the filter accepts or refuses as a whole.
        for (char c : keys.toCharArray()) {
            editText.getText().append(String.valueOf(c));
        }
    }
}
