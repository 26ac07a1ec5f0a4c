package com.belvivo.rxretrofit;

import java.io.Serializable;

/**
 * The envelope of every backend answer: a business code (0 is success), its message and the data.
 */
public class BaseEntity<T> implements Serializable {

    public int code;

    public String message;

    public T data;
}
