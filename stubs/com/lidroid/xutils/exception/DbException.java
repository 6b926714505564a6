// Working replacement for xUtils' database part (not served here): what a failed call throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
