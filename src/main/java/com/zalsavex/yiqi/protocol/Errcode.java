/*
 * Integer result codes; 0 is the success value the parsers test errcode against.
 */
package com.zalsavex.yiqi.protocol;

public class Errcode {
    public static final int HTTP_GET_RESULT_SUCCESS = 0;
    public static final int HTTP_ERROR_REQUEST_DATA = 101;
    public static final int HTTP_NO_MORE_DATA = 100;
    public static final int HTTP_OPERATION_FAIL = 102;
    /**
     * HTTP_INLLIGAL_REQUEST and HTTP_NOT_FOUND share 404, so they cannot both be case labels in
     * one switch.
     */
    public static final int HTTP_INLLIGAL_REQUEST = 404;
    public static final int HTTP_REPEAT_DATA=103;
    public static final int HTTP_UPLOAD_PIC_FAIL=104;
    
    public static final int HTTP_NOT_FOUND=404;
}
