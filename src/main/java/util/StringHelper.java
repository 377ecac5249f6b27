package util;

import java.util.List;
import java.util.Locale;

import b1.e_2;
import b1.g_2;
import com.android.billingclient.api.Purchase;
import forms.FormIndex;

/**
 * String helpers shared by the screens. INSTANCE is also the purchases listener that the main
 * screen hands to its billing client: purchases are credited by the purchase screen, so it does
 * nothing with them.
 */
public class StringHelper implements g_2 {

    public static final StringHelper INSTANCE = new StringHelper();

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static StringBuilder toBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String join(String a, String separator, String b) {
        return a + separator + b;
    }

    public static String appendFormat(Locale locale, String format, Object[] args, StringBuilder sb) {
        return sb.append(String.format(locale, format, args)).toString();
    }

    public static int[] formValues() {
        return FormIndex.NUMBERS.clone();
    }

    @Override
    public void j(e_2 result, List<Purchase> purchases) {
    }
}
