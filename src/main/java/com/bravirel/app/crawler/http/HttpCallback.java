package com.bravirel.app.crawler.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** The answer of one gateway call, on the main thread; T is the type the reply's data is read into. */
public abstract class HttpCallback<T> {
    protected abstract void onFailure(Rong360AppException e);

    public abstract void onSuccess(T result) throws Exception;

    Type resultType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
