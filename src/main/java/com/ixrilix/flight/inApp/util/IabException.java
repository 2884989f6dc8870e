/*
 * Checked exception carrying an IabResult; each constructor builds or accepts a result, and the
 * exception message is taken from that result's getMessage.
 */
package com.ixrilix.flight.inApp.util;

public class IabException extends Exception {
    /**
     * Package-private, assigned only in the two-argument result constructor, which the other
     * constructors all delegate to.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (and its corresponding response code). */
    public IabResult getResult() {
        return mResult;
    }
}
