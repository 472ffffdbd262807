// Stand-in for the Easemob chat SDK (not the real library): the checked error of contact calls.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
