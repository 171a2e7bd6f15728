/*
 * Uniform response envelope: success wraps the data with code 200 and a fixed message, while fail
 * carries code 500 and the given message with data left null.
 */
package com.yd.common.result;

import lombok.Data;

/**
 * @Title: Result 通用返回结果
 */
@Data
public class Result<T> {

    private Integer code;

    private String msg;

    private T data;

    public static <T> Result<T> success(T data) {
        Result<T> result = new Result<>();
        result.setCode(200);
        result.setMsg("成功");
        result.setData(data);
        return result;
    }

    public static <T> Result<T> fail(String msg) {
        Result<T> result = new Result<>();
        result.setCode(500);
        result.setMsg(msg);
        return result;
    }
}
