/*
 * Maps a form number to its position in NUMBERS by linear scan, or to -1 when it isn't listed: 11
 * gives 3.
 */
package forms;

/**
 * The numbers the details form takes, in order. A saved state keeps a number's position here.
 */
public class FormIndex {

    public static final int[] NUMBERS = {1, 4, 10, 11, 12, 13};

    public static int ordinal(int formNumber) {
        for (int i = 0; i < NUMBERS.length; i++) if (NUMBERS[i] == formNumber) return i;
        return -1;
    }
}
