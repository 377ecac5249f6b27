package base;

import e.i_2;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends i_2 {
}
