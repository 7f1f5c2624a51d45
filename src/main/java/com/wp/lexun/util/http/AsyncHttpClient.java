/*
 * Empty subclass of the loopj AsyncHttpClient that adds no behavior of its own.
 */
package com.wp.lexun.util.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
