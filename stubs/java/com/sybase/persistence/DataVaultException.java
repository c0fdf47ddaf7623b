// Stand-in for the SAP/Sybase persistence library: error of a data vault, with a numeric error code (unchecked).
package com.sybase.persistence;

public class DataVaultException extends RuntimeException {
    private final int errorCode;

    public DataVaultException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
