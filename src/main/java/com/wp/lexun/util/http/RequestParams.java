package com.wp.lexun.util.http;

/**
 * Empty subclass of the loopj RequestParams that adds no behavior of its own.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
