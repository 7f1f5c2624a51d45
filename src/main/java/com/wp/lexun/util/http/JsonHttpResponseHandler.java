/*
 * Empty subclass of the loopj JsonHttpResponseHandler that adds no behavior of its own.
 */
package com.wp.lexun.util.http;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
