/*
 * An immutable result value created only through the static factories; overloads without a detail
 * code set it to 0, and overloads without a message leave it null.
 */
package com.ixrorio.hsp;

/**
 * The result of an HSP call: code 0 is success.
 */
public class HSPResult {
    private final String service;
    private final int code;
    private final int detailCode;
    private final String message;

    private HSPResult(String service, int code, int detailCode, String message) {
        this.service = service;
        this.code = code;
        this.detailCode = detailCode;
        this.message = message;
    }

    public static HSPResult getResult(String service, int code) {
        return new HSPResult(service, code, 0, null);
    }

    public static HSPResult getResult(String service, int code, String message) {
        return new HSPResult(service, code, 0, message);
    }

    public static HSPResult getResult(String service, int code, int detailCode, String message) {
        return new HSPResult(service, code, detailCode, message);
    }

    public static HSPResult getSuccessResult(String service) {
        return new HSPResult(service, 0, 0, null);
    }

    /**
     * Only the code decides success: code 0 with detail 7 succeeds, while code 16385 with detail 0
     * fails.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints every field, e.g. HSPResult[LOGINSERVICE code=0 detail=0 message=null] for a
        // successful login.
        return "HSPResult[" + service + " code=" + code + " detail=" + detailCode + " message=" + message + "]";
    }
}
