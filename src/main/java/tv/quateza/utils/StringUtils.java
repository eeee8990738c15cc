/*
 * Reads trimmed EditText input, converts money between yuan strings and integer fen, and computes
 * the 2% withdrawal fee and the amount left after it. The fee path first rounds the yuan through
 * fen, so digits past the second decimal are cut off before the rate applies. Also shortens counts
 * to k or w units and checks http links.
 */
package tv.quateza.utils;

import android.widget.EditText;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具: amounts are yuan with two decimals in the views and integer fen on the wire.
 */
public class StringUtils {
	/** 提现手续费 2% */
	private static final BigDecimal FEE_RATE = new BigDecimal("0.02");

	public static String getEditText(EditText editText) {
		return getEditText(editText, "");
	}

	public static String getEditText(EditText editText, String defValue) {
		String text = editText.getText() == null ? "" : editText.getText().toString().trim();
		return text.length() == 0 ? defValue : text;
	}

	public static int fromYuanToFenInt(String yuan) {
		try {
			// Truncates past the second decimal: "12.349" becomes 1234; unparsable or null input
			// is caught and gives 0.
			return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String fromYuanToFen(String yuan) {
		return String.valueOf(fromYuanToFenInt(yuan));
	}

	public static String fromFenToYuan(String fen) {
		try {
			// A whole fen value always fits two decimals: "1234" gives "12.34". A fen string with
			// its own decimals needs rounding, so setScale throws and the result is "0.00".
			return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static boolean num1IsBigger(String num1, String num2) {
		// Throws NumberFormatException on non-numeric input, unlike the converters above.
		return new BigDecimal(num1).compareTo(new BigDecimal(num2)) > 0;
	}

	/** 手续费(元) */
	public static String calcuFee(String yuan) {
		return fee(yuan).toPlainString();
	}

	/** 到账金额(元) */
	public static String calcuReal(String yuan) {
		// Subtracts the rounded-up fee from the truncated amount: 10.01 yuan gives 10.01 minus
		// 0.21, that is 9.80.
		return new BigDecimal(fromFenToYuan(fromYuanToFen(yuan))).subtract(fee(yuan)).toPlainString();
	}

	private static BigDecimal fee(String yuan) {
		// Rounds the fee up to the next fen: 10.01 times 0.02 is 0.2002, which becomes 0.21.
		return new BigDecimal(fromFenToYuan(fromYuanToFen(yuan))).multiply(FEE_RATE).setScale(2, BigDecimal.ROUND_UP);
	}

	public static String formatNumToK(int num) {
		// Cuts to one decimal, never rounding up: 1999 gives "1.9k", 1000 gives "1.0k".
		return num < 1000 ? String.valueOf(num) : new BigDecimal(num).movePointLeft(3).setScale(1, BigDecimal.ROUND_DOWN) + "k";
	}

	public static String formatNumToW(int num) {
		// Same cut for ten-thousands: 12345 gives "1.2w".
		return num < 10000 ? String.valueOf(num) : new BigDecimal(num).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN) + "w";
	}

	public static boolean isURL(String url) {
		// The whole string must be http or https, then "://", then one or more non-space
		// characters.
		return url != null && Pattern.matches("^https?://\\S+$", url);
	}
}
