/*
 * Carries an error with an integer code, using the codes in the class comment; the code travels
 * with the message, and optionally with a cause, through an unchecked exception.
 */
package com.baidu.feedcv.aiphoto.api;

/**
 * AI相册的错误, 带错误码: 1 模型文件缺失, 2 输入参数错误, 3 内部错误
 */
public class AiPhotoException extends RuntimeException {
    private final int code;

    public AiPhotoException(String message, int code) {
        super(message);
        this.code = code;
    }

    public AiPhotoException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
